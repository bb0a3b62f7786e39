/*
 * Checks TabPagerAdapter's title bookkeeping: fragments are found by their titles, an unknown
 * title gives -1, and clearAll empties the adapter. After the clear, asking for the title at
 * position 0 returns an empty string instead of throwing.
 */
package app.editor.ui;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TabPagerAdapterTest {

    @Test
    public void findsPagesByTitleAndEmptiesOnClear() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Built on the activity's fragment manager; the fragments are only stored here, never
        // added to a container.
        TabPagerAdapter pages = new TabPagerAdapter(activity.getSupportFragmentManager());
        pages.addFragmentWithTitle(new Fragment(), "Hearts");
        pages.addFragmentWithTitle(new Fragment(), "Stars");

        assertEquals(1, pages.findPositionByTitle("Stars"));
        assertEquals(-1, pages.findPositionByTitle("Cats"));
        assertEquals("Hearts", pages.getPageTitle(0));
        pages.clearAll();
        assertEquals(0, pages.getCount());
        // Position 0 no longer exists after clearAll, yet the call returns "".
        assertEquals("", pages.getPageTitle(0));
    }
}
