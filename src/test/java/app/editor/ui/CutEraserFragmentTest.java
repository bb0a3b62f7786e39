/*
 * Tests CutEraserFragment's panel by hosting it with a listener and a ToolCallback that log each
 * call as a string in calls. The log is cleared after setup, so each test compares only the calls
 * its own actions cause, in order. The tests drive the seek bars and buttons directly, and also
 * send the "toggle-broadcastintent" local broadcast that the fragment listens for.
 */
package app.editor.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import callback.ToolCallback;
import callback.UndoStateData;
import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
public class CutEraserFragmentTest {
    /**
     * Listener and tool callback calls in order, such as "size 30" or "tools true".
     */
    private final List<String> calls = new ArrayList<>();
    private AppCompatActivity activity;
    private CutEraserFragment fragment;

    @Before
    public void showPanel() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        fragment = CutEraserFragment.newInstance(40, 60);
        fragment.setListener(new CutEraserFragment.EditorListener() {
            public void attachView(UndoStateData view) { }
            public void onSizeChanged(int value) { calls.add("size " + value); }
            public void onHardnessChanged(int value) { calls.add("hardness " + value); }
            public void onHardnessTouchEnd() { }
            public void onSizeTouchEnd() { }
            public void selectRedrawMode() { calls.add("redraw"); }
            public void selectEraserMode() { calls.add("eraser"); }
            public void setToolsEnabled(boolean enabled) { calls.add("tools " + enabled); }
        });
        fragment.setToolCallback(new ToolCallback() {
            public void undo() { calls.add("undo"); }
            public void redo() { calls.add("redo"); }
        });
        // commitNow builds the view synchronously; the fields and ids used by the tests exist from
        // here on.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "fragmentBlur").commitNow();
        // Drops any calls made while the fragment started up.
        calls.clear();
    }

    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void controlsReachListener() {
        // setProgress from code still reaches onSizeChanged, as the expected "size 30" shows.
        fragment.sizeSeekBar.setProgress(30);
        fragment.hardnessSeekBar.setProgress(70);
        click(R.id.layout_redraw);
        fragment.setUndoEnabled(true);
        click(R.id.btn_eraser_undo_cut);
        click(R.id.btn_zoom_cut);

        // The whole ordered list is compared, so an extra, missing or reordered callback fails the
        // test.
        assertEquals(List.of("size 30", "hardness 70", "redraw", "tools true", "undo", "tools true", "tools false"), calls);
        // The undo button ends disabled even though setUndoEnabled(true) was called before the
        // undo click.
        assertFalse(fragment.undoButton.isEnabled());
    }

    @Test
    public void toggleBroadcastSwapsEraserAndRedraw() {
        Intent toggle = new Intent("toggle-broadcastintent").putExtra("isToggle", true);
        // LocalBroadcastManager delivers through a main-thread handler, so the idle on the next
        // line is what runs the receiver.
        LocalBroadcastManager.getInstance(activity).sendBroadcast(toggle);
        shadowOf(Looper.getMainLooper()).idle();
        // Discards calls made by the receiver itself, keeping only those from the button click.
        calls.clear();
        click(R.id.btn_eraser_cut);

        // After the toggle, the eraser button reports redraw mode instead of eraser mode.
        assertEquals(List.of("redraw", "tools true"), calls);
    }

    @Test
    public void toggleBroadcastKeepsTheEraserWhenItIsTheActiveTool() {
        click(R.id.btn_eraser_cut);
        calls.clear();
        Intent toggle = new Intent("toggle-broadcastintent").putExtra("isToggle", true);
        LocalBroadcastManager.getInstance(activity).sendBroadcast(toggle);
        shadowOf(Looper.getMainLooper()).idle();

        // With the eraser button clicked first, the broadcast on its own produces a redraw
        // selection and enables the tools.
        assertEquals(List.of("redraw", "tools true"), calls);
    }
}
