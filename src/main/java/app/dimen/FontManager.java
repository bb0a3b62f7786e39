/*
 * Lazily creates one shared Typeface from an asset font; the first caller's context loads it and
 * later contexts are ignored.
 */
package app.dimen;

import android.content.Context;
import android.graphics.Typeface;

public class FontManager {
    public static FontManager instance;
    public Typeface typeface;
    public FontManager(Context context) {
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hornbill-Personal-Bold.otf");
    }
    public static FontManager getInstance(Context context) {
        if (instance == null) {
            instance = new FontManager(context);
        }
        return instance;
    }
}
