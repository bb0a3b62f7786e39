package app.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

import bitmap.BitmapScaler;

/**
 * Loads bitmaps from the app's assets, files and the gallery.
 */
public class BitmapLoader {

    /**
     * Decodes an asset such as "brushes/dots/1.png". When maxSize is positive the bitmap is
     * scaled down so that its longer side is maxSize; -1 keeps the full size. Returns null when
     * the asset cannot be read or decoded.
     */
    public static Bitmap load(Context context, String assetPath, int maxSize) {
        Bitmap bitmap;
        try (InputStream in = context.getAssets().open(assetPath)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
        if (bitmap != null && maxSize > 0 && Math.max(bitmap.getWidth(), bitmap.getHeight()) > maxSize) {
            bitmap = BitmapScaler.scale(bitmap, maxSize, maxSize);
        }
        return bitmap;
    }
}
