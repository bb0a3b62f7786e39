/*
 * TextView whose constructors set a Lato Medium typeface read from the app's assets.
 */
package sweet.beauty.camera.pesenter.fragment.model;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewLatoMediumFont extends TextView {
    public TextViewLatoMediumFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewLatoMediumFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Each construction calls createFromAsset again; the two-argument form passes defStyleAttr
        // 0, so no default style attribute applies.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Lato Medium.ttf"));
    }
}
