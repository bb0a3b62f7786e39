/*
 * TextView that takes its typeface from the FontManager instance for its context instead of
 * loading an asset itself.
 */
package sweet.beauty.camera.pesenter.fragment.model.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import app.dimen.FontManager;

public class TextViewToobarFont extends TextView {
    public TextViewToobarFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewToobarFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Both constructors end here, so views inflated from XML through the two-argument form
        // also get the FontManager typeface.
        setTypeface(FontManager.getInstance(context).typeface);
    }
}
