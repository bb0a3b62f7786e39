/*
 * Button that shows the Hornbill font from assets; the typeface is loaded once and shared by every
 * instance through a static field.
 */
package sweet.beauty.camera.utility.ads.data;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

public class ButtonWithFont extends AppCompatButton {

    public static Typeface hornbillTypeface;

    public ButtonWithFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ButtonWithFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Only the first construction reads the asset; later buttons reuse the cached Typeface,
        // which is kept for as long as the class stays loaded.
        if (hornbillTypeface == null) {
            hornbillTypeface = Typeface.createFromAsset(context.getAssets(), "fonts/Hornbill-Personal-Regular.otf");
        }
        setTypeface(hornbillTypeface);
    }
}
