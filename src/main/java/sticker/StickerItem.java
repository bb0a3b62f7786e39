package sticker;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * One item of a frame, overlay, background or sticker list: a drawable resource or a file/asset path, and its kind.
 * Kinds used by the sticker code: 2 a file on disk, 3 a bitmap held in memory (or an asset path).
 */
public class StickerItem {
    public int index;
    public int resourceId;
    public String filePath;
    // A drawable id that goes with the item
    public int drawableId;
    private int type;
    private Bitmap bitmap;

    public StickerItem() {
    }

    public StickerItem(int resourceId) {
        this.resourceId = resourceId;
    }

    public StickerItem(int resourceId, String filePath) {
        this.resourceId = resourceId;
        this.filePath = filePath;
    }

    /**
     * A file on disk (kind 2). The other three strings describe a shop item; nothing here reads them.
     */
    public StickerItem(String filePath, String name, String iconUrl, String link) {
        this.filePath = filePath;
        this.type = 2;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The path the item was made with: for a pack of the strip, its thumbnail.
     */
    public String getIconPath() {
        return filePath;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * The bitmap given to setBitmap, else the file at filePath decoded (null when it can't be read).
     */
    public Bitmap loadBitmap() {
        if (bitmap != null || filePath == null) {
            return bitmap;
        }
        return BitmapFactory.decodeFile(filePath);
    }

    /** Where the item can be downloaded from when its file is not on the device. */
    public String url;

    public String getUrl() {
        return url;
    }
}
