/*
 * A TextView that loads a TitilliumWeb typeface from app assets while it is constructed, with the
 * two-argument constructor delegating with a default style of 0.
 */
package sweet.beauty.camera.utility.activity;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewTitilliumWebFont extends TextView {

    public TextViewTitilliumWebFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewTitilliumWebFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // A new Typeface object is created for every view built this way.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/TitilliumWeb-Regular.ttf"));
    }

}
