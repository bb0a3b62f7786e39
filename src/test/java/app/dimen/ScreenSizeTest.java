/*
 * Checks the sizes ScreenSize derives for a 1080x2200 screen at mdpi, where 1 dp is 1 px. The
 * expected card is 750 wide and 1000 high, with 250 of height left over; margin and gap sizes are
 * pinned at 146 and 1908.
 */
package app.dimen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class ScreenSizeTest {

    @Test
    @Config(qualifiers = "w1080dp-h2200dp-mdpi")
    public void sizesFollowTheScreenHeight() {
        // initScreenSize must run before any getter; the getters read the static values it fills
        // in.
        ScreenSize.initScreenSize(Robolectric.buildActivity(Activity.class).setup().get());

        assertEquals(1080, ScreenSize.screenWidth);
        assertEquals(1000, ScreenSize.getCardHeight());
        assertEquals(750, ScreenSize.getCardWidth());
        assertEquals(250, ScreenSize.getRemainingHeight());
        assertEquals(146, ScreenSize.getMarginSize());
        assertEquals(1908, ScreenSize.getGapSize());
    }
}
