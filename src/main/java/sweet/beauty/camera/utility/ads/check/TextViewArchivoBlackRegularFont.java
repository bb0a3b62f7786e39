/*
 * TextView that applies the typeface from the asset fonts/Davida-Regular.ttf in its constructor,
 * so every instance inflated from layout XML shows that font.
 */
package sweet.beauty.camera.utility.ads.check;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class TextViewArchivoBlackRegularFont extends TextView {
    public TextViewArchivoBlackRegularFont(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextViewArchivoBlackRegularFont(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Davida-Regular.ttf"));
    }
}
