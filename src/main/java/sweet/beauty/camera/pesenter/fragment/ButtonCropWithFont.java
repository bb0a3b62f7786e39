package sweet.beauty.camera.pesenter.fragment;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Plain Button. The two-argument constructor passes the theme's button style and sets no font.
 */
public class ButtonCropWithFont extends Button {
    public ButtonCropWithFont(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ButtonCropWithFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
