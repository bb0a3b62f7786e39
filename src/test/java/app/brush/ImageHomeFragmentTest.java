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
    public void tapCallsTheListenerAndCornersAreRounded() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        int[] taps = {0};
        ImageHomeFragment page = new ImageHomeFragment();
        page.setListener(() -> taps[0]++);
        Bundle args = new Bundle();
        args.putInt("roundedImv", 8);
        page.setArguments(args);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();

        RoundedImageView imv = page.requireView().findViewById(R.id.imv);
        imv.performClick();

        assertEquals(1, taps[0]);
        assertEquals(16f, imv.getCornerRadius(), 0f);
    }
}
