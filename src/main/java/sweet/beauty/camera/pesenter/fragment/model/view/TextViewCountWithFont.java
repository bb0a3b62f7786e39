/*
 * A TextView subclass that adds no behaviour: the two-argument constructor passes a default style
 * of 0 to the three-argument one, which only calls the superclass.
 */
package sweet.beauty.camera.pesenter.fragment.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewCountWithFont extends TextView {

    public TextViewCountWithFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewCountWithFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
