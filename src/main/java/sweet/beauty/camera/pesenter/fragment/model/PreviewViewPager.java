/*
 * ViewPager subclass that only adds the two-argument constructor used by layout inflation.
 */
package sweet.beauty.camera.pesenter.fragment.model;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

public class PreviewViewPager extends ViewPager {
    public PreviewViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
