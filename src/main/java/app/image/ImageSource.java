package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import app.bitmap.BitmapLoader;

/**
 * An image file on disk. The last full load is kept as the cached image.
 */
public class ImageSource {
    public final String path;
    private Bitmap cachedImage;

    public ImageSource(String path) {
        this.path = path;
    }

    public Bitmap getCachedImage() {
        return cachedImage;
    }

    public Bitmap loadImage() {
        cachedImage = BitmapFactory.decodeFile(path);
        return cachedImage;
    }

    /**
     * Decodes the file shrunk for its longer side to fit in size pixels.
     */
    public Bitmap loadSized(int size) {
        return BitmapLoader.loadBitmapFromPath(path, 0, size);
    }
}
