/*
 * TextView whose constructors set a Raleway Regular typeface read from the app's assets.
 */
package sweet.beauty.camera.pesenter.fragment.model.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewRalewayRegulaFont extends TextView {
    public TextViewRalewayRegulaFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewRalewayRegulaFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The two-argument constructor delegates here with defStyleAttr 0, so views inflated from
        // XML get this typeface too.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Raleway-Regular.ttf"));
    }
}
