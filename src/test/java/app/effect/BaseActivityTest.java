package app.effect;

import static org.junit.Assert.assertEquals;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
public class BaseActivityTest {

    public static class Screen extends BaseActivity {
        final List<String> calls = new ArrayList<>();

        @Override
        public int getLayoutResId() {
            return R.layout.ads_home_3_fragment;
        }

        @Override
        public ToolbarType getToolbarType() {
            return ToolbarType.NONE;
        }

        @Override
        public void setupViews() {
            View slot = findViewById(R.id.fml_ad_slot);
            calls.add("setupViews in " + getResources().getResourceEntryName(((View) slot.getParent()).getId()));
        }

        @Override
        public void updateTitle() {
            calls.add("updateTitle");
        }

        @Override
        public void onReady() {
            calls.add("onReady");
        }

        @Override
        public void onPostInit() {
            calls.add("onPostInit");
        }
    }

    @Test
    public void inflatesTheScreenLayoutIntoContentMainThenRunsTheHooksInOrder() {
        Screen screen = Robolectric.buildActivity(Screen.class).setup().get();
        assertEquals(List.of("setupViews in content_main", "updateTitle", "onReady", "onPostInit"), screen.calls);
    }
}
