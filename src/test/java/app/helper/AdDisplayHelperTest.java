package app.helper;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdDisplayHelperTest {

    @Test
    public void actionsGatedBehindAnAdRunAtOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        int[] runs = {0};
        AdDisplayHelper.showAdThen(activity, () -> runs[0]++, false);
        AdDisplayHelper.showInterstitial(activity, () -> runs[0]++, false);
        AdDisplayHelper.runWithAd(activity, () -> runs[0]++, false);
        assertEquals(3, runs[0]);
    }
}
