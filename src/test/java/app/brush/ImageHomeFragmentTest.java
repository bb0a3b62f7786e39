/*
 * Checks that the "roundedImv" argument of ImageHomeFragment sets the corner radius of its
 * RoundedImageView. At xhdpi the density is 2, so the argument is read as dp and converted to
 * pixels.
 */
package app.brush;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.makeramen.roundedimageview.RoundedImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
public class ImageHomeFragmentTest {

    @Test
    @Config(qualifiers = "xhdpi")
    public void roundedImvArgumentRoundsTheCorners() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ImageHomeFragment page = new ImageHomeFragment();
        Bundle args = new Bundle();
        // 8 dp, which is 8 × 2 = 16 px at the xhdpi density set above.
        args.putInt("roundedImv", 8);
        page.setArguments(args);
        // android.R.id.content is the activity's root content container; commitNow builds the view
        // before requireView.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        RoundedImageView imv = page.requireView().findViewById(R.id.imv);
        assertEquals(16f, imv.getCornerRadius(), 0f);
    }
}
