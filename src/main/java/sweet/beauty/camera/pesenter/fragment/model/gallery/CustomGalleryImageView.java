/*
 * An image view that always makes its height equal to its measured width, so the image area comes
 * out square.
 */
package sweet.beauty.camera.pesenter.fragment.model.gallery;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CustomGalleryImageView extends ImageView {
    public CustomGalleryImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomGalleryImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = getMeasuredWidth();
        // The height from the parent's spec is dropped after measuring; a measured width of 360
        // gives a 360 x 360 view.
        setMeasuredDimension(width, width);
    }
}
