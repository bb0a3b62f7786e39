package setting;

import android.graphics.Bitmap;

/**
 * One step of an effect chain: brightens every pixel by a level (0 leaves the picture as it is,
 * 255 turns it white). The alpha of each pixel is kept.
 */
public class EffectSetting {

    private final int level;

    public EffectSetting(int level) {
        this.level = level;
    }

    /**
     * Draws the step into the given mutable bitmap.
     */
    public void apply(Bitmap bitmap) {
        if (level == 0) {
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int r = clamp(((p >> 16) & 0xFF) + level);
            int g = clamp(((p >> 8) & 0xFF) + level);
            int b = clamp((p & 0xFF) + level);
            pixels[i] = (p & 0xFF000000) | (r << 16) | (g << 8) | b;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }
}
