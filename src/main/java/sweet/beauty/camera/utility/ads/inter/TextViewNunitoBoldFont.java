/*
 * A TextView whose typeface is set, when it is built, to the Nunito Bold font file from the app's
 * assets.
 */
package sweet.beauty.camera.utility.ads.inter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewNunitoBoldFont extends TextView {
    public TextViewNunitoBoldFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewNunitoBoldFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A new Typeface is read from the asset file for every view created, with no caching.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Nunito-Bold.ttf"));
    }
}
