/*
 * A TextView that takes its typeface from the FontManager instance for its context, with the
 * two-argument constructor passing a default style of 0.
 */
package sweet.beauty.camera.utility.activity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.dimen.FontManager;

public class TextViewMainFont extends TextView {

    public TextViewMainFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewMainFont(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
		setTypeface(FontManager.getInstance(context).typeface);
    }

}
