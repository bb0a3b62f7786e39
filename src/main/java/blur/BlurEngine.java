package blur;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * A soft, Gaussian-like blur made of three box blurs in each direction. Large radii are blurred
 * on a smaller copy and scaled back up, so the cost stays about the same for any radius.
 */
public class BlurEngine {
    private static final int PASSES = 3;
    /** Radius, in pixels of the working copy, above which the picture is blurred smaller. */
    private static final int MAX_WORKING_RADIUS = 8;

    /**
     * Returns the bitmap scaled to options.width by options.height and blurred with
     * options.radius pixels of that size. A radius of 0 or less only scales it.
     */
    public static Bitmap blur(Context context, Bitmap bitmap, BlurOptions options) {
        int width = Math.max(1, options.width);
        int height = Math.max(1, options.height);
        if (options.radius <= 0) {
            return Bitmap.createScaledBitmap(bitmap, width, height, true).copy(Bitmap.Config.ARGB_8888, true);
        }
        float scale = Math.min(1f, (float) MAX_WORKING_RADIUS / options.radius);
        int smallWidth = Math.max(1, Math.round(width * scale));
        int smallHeight = Math.max(1, Math.round(height * scale));
        int radius = Math.max(1, Math.round(options.radius * scale));
        Bitmap small = Bitmap.createScaledBitmap(bitmap, smallWidth, smallHeight, true);
        int[] pixels = new int[smallWidth * smallHeight];
        int[] buffer = new int[pixels.length];
        small.getPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        for (int i = 0; i < PASSES; i++) {
            boxPass(pixels, buffer, smallHeight, smallWidth, smallWidth, 1, radius);
            boxPass(buffer, pixels, smallWidth, smallHeight, 1, smallWidth, radius);
        }
        Bitmap blurred = Bitmap.createBitmap(smallWidth, smallHeight, Bitmap.Config.ARGB_8888);
        blurred.setPixels(pixels, 0, smallWidth, 0, 0, smallWidth, smallHeight);
        if (smallWidth == width && smallHeight == height) {
            return blurred;
        }
        Bitmap result = Bitmap.createScaledBitmap(blurred, width, height, true);
        blurred.recycle();
        return result;
    }

    /**
     * Averages each pixel with its radius neighbours on either side along one direction, for
     * lines lines of length pixels. Neighbours past the edge repeat the edge pixel.
     */
    private static void boxPass(int[] in, int[] out, int lines, int length, int lineStep, int step, int radius) {
        int window = 2 * radius + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStep;
            int a = 0, r = 0, g = 0, b = 0;
            for (int i = -radius; i <= radius; i++) {
                int p = in[start + clamp(i, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xFF;
                g += (p >> 8) & 0xFF;
                b += p & 0xFF;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = (a / window) << 24 | (r / window) << 16 | (g / window) << 8 | b / window;
                int leaving = in[start + clamp(i - radius, length) * step];
                int entering = in[start + clamp(i + radius + 1, length) * step];
                a += (entering >>> 24) - (leaving >>> 24);
                r += ((entering >> 16) & 0xFF) - ((leaving >> 16) & 0xFF);
                g += ((entering >> 8) & 0xFF) - ((leaving >> 8) & 0xFF);
                b += (entering & 0xFF) - (leaving & 0xFF);
            }
        }
    }

    private static int clamp(int index, int length) {
        return index < 0 ? 0 : Math.min(index, length - 1);
    }
}
