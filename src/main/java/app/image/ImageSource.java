package app.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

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
     * Decodes the file halved as often as needed for its longer side to fit in size pixels.
     */
    public Bitmap loadSized(int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        while (Math.max(options.outWidth, options.outHeight) / sample > size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
