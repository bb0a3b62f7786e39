/*
 * Checks three custom views built directly in code: two image cells that size themselves square, a
 * menu cell whose selection swaps between the icon drawables and label colours it was given, and
 * the crop button's default background.
 */
package sweet.beauty.camera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Color;
import android.view.View.MeasureSpec;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sweet.beauty.camera.pesenter.fragment.ButtonCropWithFont;
import sweet.beauty.camera.pesenter.fragment.model.gallery.CustomGalleryImageView;
import sweet.beauty.camera.pesenter.fragment.model.view.CollectionImageView;
import sweet.beauty.camera.utility.ads.data.MenuConstrainLayout;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void galleryAndCollectionCellsMeasureSquare() {
        for (ImageView cell : new ImageView[] {new CustomGalleryImageView(context, null),
                new CollectionImageView(context, null)}) {
            // The width is fixed at 120 while the height may grow to 400, so a measured height of
            // 120 shows the height was taken from the width.
            cell.measure(MeasureSpec.makeMeasureSpec(120, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(400, MeasureSpec.AT_MOST));
            assertEquals(120, cell.getMeasuredHeight());
        }
    }

    @Test
    public void menuCellSelectionSwapsIconAndTextColour() {
        MenuConstrainLayout cell = new MenuConstrainLayout(context, null);
        ImageView icon = new ImageView(context);
        TextView label = new TextView(context);
        // Icon as child 0 and label as child 1: the assertions below pass only if the cell styles
        // the views at these positions.
        cell.addView(icon, 0);
        cell.addView(label, 1);
        cell.setResDrawableImv(android.R.drawable.star_off);
        cell.setResDrawableSelect(android.R.drawable.star_on);
        cell.setColorText(Color.GRAY);
        cell.setColorTextSelect(Color.RED);

        cell.setSelected(true);
        // Robolectric's drawable shadow records the resource id it was created from, so the icon
        // shown can be compared by id.
        assertEquals(android.R.drawable.star_on, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(Color.RED, label.getCurrentTextColor());
        // Deselecting must restore both the normal drawable and the normal colour.
        cell.setSelected(false);
        assertEquals(android.R.drawable.star_off, shadowOf(icon.getDrawable()).getCreatedFromResId());
        assertEquals(Color.GRAY, label.getCurrentTextColor());
    }

    @Test
    public void cropButtonFromALayoutHasTheThemesButtonBackground() {
        // A layout inflates it through the two-argument constructor
        assertNotNull(new ButtonCropWithFont(context, null).getBackground());
    }
}
