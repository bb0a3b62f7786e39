package bitmap;

import android.graphics.Bitmap;

/**
 * Scales a bitmap to fit a box.
 */
public class BitmapScaler {

    /**
     * Fits the bitmap inside width x height, keeping its aspect ratio (it may grow or shrink). A
     * bitmap that already has the fitted size is returned as it is.
     */
    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        float ratio = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int newWidth = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int newHeight = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        if (newWidth == bitmap.getWidth() && newHeight == bitmap.getHeight()) {
            return bitmap;
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }
}
