/*
 * Squares the image view after normal measuring by reusing the measured width as the height, so
 * its shape always follows the width the layout grants.
 */
package sweet.beauty.camera.pesenter.fragment.model.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CollectionImageView extends ImageView {
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int measuredWidth = getMeasuredWidth();

        // For example, a measured width of 240 px gives a 240 × 240 view, whatever height the
        // layout asked for.
        setMeasuredDimension(measuredWidth, measuredWidth);
    }


    public CollectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CollectionImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
