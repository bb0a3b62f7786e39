/*
 * Robolectric tests with native graphics that drive the app through AppDriver and check that
 * on-screen text fits its space and can be read. The home test puts a long title in place, lets
 * layout run again and compares view edges. The tab tests open the editor, tap a tool button, then
 * read label colours or ellipsis counts from that tool's TabLayout through the label helper.
 */
package sweet.beauty.camera.pesenter.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.model.view.FrameEditorActivity;
import testhost.AppDriver;

/** What a user reads on the screens: labels are whole and stand out from what is behind them. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ReadableScreensTest {

    /**
     * Returns the first TextView child of the tab's view. A tab without one fails the test with an
     * AssertionError, not a NullPointerException.
     */
    private static TextView label(TabLayout tabs, int position) {
        TabLayout.TabView tab = tabs.getTabAt(position).view;
        for (int i = 0; i < tab.getChildCount(); i++) {
            if (tab.getChildAt(i) instanceof TextView) {
                return (TextView) tab.getChildAt(i);
            }
        }
        throw new AssertionError("no label");
    }

    @Test
    public void homeTitleEndsBeforeTheIcons() {
        StartHomeActivity home = AppDriver.home();
        TextView title = home.findViewById(R.id.title_home_4);
        title.setText("A name longer than the screen is wide");
        // Idling lets the new text be measured and laid out; without it getRight would still
        // reflect the old text.
        AppDriver.idle();
        assertTrue(title.getRight() <= home.findViewById(R.id.imb_home_share).getLeft());
    }

    @Test
    public void filterTabsStandOutFromThePanelAndTheSelectedOneFromTheOthers() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        AppDriver.tap(editor.findViewById(R.id.button_pip_adj));
        TabLayout tabs = editor.findViewById(R.id.tabLayoutFilter);
        // The panel colour is read from the TabLayout's parent background, which must be a
        // ColorDrawable or the cast fails.
        int panel = ((ColorDrawable) ((View) tabs.getParent()).getBackground()).getColor();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // 4.5 is the WCAG AA minimum contrast ratio for normal text. White on black, for
            // example, gives 21.
            assertTrue(ColorUtils.calculateContrast(label(tabs, i).getCurrentTextColor(), panel) >= 4.5);
        }
        assertNotEquals(label(tabs, 0).getCurrentTextColor(), label(tabs, 1).getCurrentTextColor());
    }

    @Test
    public void brushTabLabelsAreWhole() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        AppDriver.tap(editor.findViewById(R.id.button_pip_brush));
        TabLayout tabs = editor.findViewById(R.id.tablayout_brushes);
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // getEllipsisCount(0) counts the characters hidden by an ellipsis on the label's first
            // line, so 0 means that line is shown whole.
            assertEquals(0, label(tabs, i).getLayout().getEllipsisCount(0));
        }
    }
}
