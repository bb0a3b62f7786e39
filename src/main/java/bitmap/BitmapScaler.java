package bitmap;

import android.graphics.Bitmap;

/**
 * Scales bitmaps to fit a box.
 */
public class BitmapScaler {

    /**
     * Scales bitmap up or down, keeping its aspect ratio, to the largest size that fits in
     * maxWidth by maxHeight. For example 400x200 into 100x100 gives 100x50.
     */
    public static Bitmap scale(Bitmap bitmap, int maxWidth, int maxHeight) {
        float ratio = Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        int width = Math.max(1, Math.round(bitmap.getWidth() * ratio));
        int height = Math.max(1, Math.round(bitmap.getHeight() * ratio));
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

}
