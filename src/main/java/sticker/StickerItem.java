package sticker;

/**
 * One item of a frame, overlay, background or sticker list: a drawable resource or a file/asset path, and its kind.
 */
public class StickerItem {
    public int index;
    public int resourceId;
    public String filePath;
    /** Where the item can be downloaded from when its file is not on the device. */
    public String url;
    private int type;

    public StickerItem() {
    }

    public StickerItem(int resourceId) {
        this.resourceId = resourceId;
    }

    public StickerItem(int resourceId, String filePath) {
        this.resourceId = resourceId;
        this.filePath = filePath;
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

    public String getUrl() {
        return url;
    }
}
