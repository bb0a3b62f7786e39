package app.effect;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Loads typefaces from the app's assets.
 */
public class FontLoader {

    /**
     * Returns null when the asset is missing or is not a font.
     */
    public static Typeface load(Context context, String assetPath) {
        try {
            return new Typeface.Builder(context.getAssets(), assetPath).build();
        } catch (RuntimeException e) {
            return null;
        }
    }
}
