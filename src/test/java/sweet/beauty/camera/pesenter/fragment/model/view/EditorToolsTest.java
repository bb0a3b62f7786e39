/*
 * Robolectric tests for the editor's picture tools: crop, brush, lasso cut and glitch, plus the
 * crop and lasso closing after the editor is recreated. Before each test a fresh editor is built
 * and an unchanged copy of its sourceBitmap is kept. Most tests then open a tool by its button,
 * act on the tool fragment's views, found by fragment tag, with taps or synthetic strokes, and
 * apply. They compare editor.sourceBitmap with that copy. The lasso test also carries a result
 * from CutActivity back to the editor by hand.
 */
package sweet.beauty.camera.pesenter.fragment.model.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static testhost.AppDriver.idle;
import static testhost.AppDriver.tap;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import app.brush.EraserFragment;
import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.properties.CutActivity;
import testhost.AppDriver;

/** The editor's picture tools, each opened from its button in the editor opened from home on a 400x300 picture. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorToolsTest {
    /**
     * Kept so that tests can recreate the activity, after which editor must be read again from the
     * controller.
     */
    private ActivityController<FrameEditorActivity> controller;
    private FrameEditorActivity editor;
    private Bitmap before;

    /**
     * Runs before each test so every test starts from a new editor and its own copy.
     */
    @Before
    public void openEditor() throws Exception {
        controller = AppDriver.editorController();
        editor = controller.get();
        // An immutable ARGB copy, so later edits to sourceBitmap cannot change the reference
        // picture.
        before = editor.sourceBitmap.copy(Bitmap.Config.ARGB_8888, false);
    }

    /** Taps the editor's tool button, which the user must see. */
    private void open(int button) {
        assertTrue(editor.findViewById(button).isShown());
        tap(editor.findViewById(button));
    }

    /**
     * findFragmentByTag returns null when the tool is not open, so an absent tool fails here with
     * an exception.
     */
    private View tool(String tag, int id) {
        Fragment fragment = editor.getSupportFragmentManager().findFragmentByTag(tag);
        return fragment.requireView().findViewById(id);
    }

    /** A finger drawn through the points, in the view's coordinates. */
    private static void stroke(View view, float[][] points) {
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, points[i][0], points[i][1], 0));
        }
    }

    @Test
    public void cropAppliesTheSquareToThePicture() {
        open(R.id.button_pip_crop);
        // The crop buttons ignore a tap within 500 ms of the clock's start or the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(tool("crop_fragment", R.id.button2)); // tag "1": 1:1
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(tool("crop_fragment", R.id.button_apply_action));

        // A square crop keeps the full height. On 400x300 the side is 300 and the left offset is
        // (400-300)/2 = 50, so picture pixel (1,1) must equal old (51,1), and (298,298) must equal
        // old (348,298).
        int side = before.getHeight();
        assertEquals(side, editor.sourceBitmap.getWidth());
        assertEquals(side, editor.sourceBitmap.getHeight());
        int left = (before.getWidth() - side) / 2;
        assertEquals(before.getPixel(left + 1, 1), editor.sourceBitmap.getPixel(1, 1));
        assertEquals(before.getPixel(left + side - 2, side - 2), editor.sourceBitmap.getPixel(side - 2, side - 2));
    }

    /**
     * The stroke crosses the picture a quarter of the way down. Only that row may change: the top
     * rows stay red and the bottom rows stay blue.
     */
    @Test
    public void brushPaintsTheStrokeOnly() {
        open(R.id.button_pip_brush);
        View paint = ((ViewGroup) tool("brushFragment", R.id.linear_brushes)).getChildAt(0);
        // A quarter down the picture, which fills the view's width, is 3/4 as high and is centred.
        float y = paint.getHeight() / 2f - paint.getWidth() * 3 / 16f;
        stroke(paint, new float[][]{{20, y}, {100, y}, {180, y}, {260, y}});
        tap(tool("brushFragment", R.id.btnSave_brush));

        Bitmap after = editor.sourceBitmap;
        // On 400x300 this samples row 75 at x 100, where the stroke passed.
        int row = after.getHeight() / 4;
        assertNotEquals(Color.RED, after.getPixel(after.getWidth() / 4, row));
        assertEquals(Color.RED, after.getPixel(after.getWidth() / 4, 2));
        assertEquals(Color.BLUE, after.getPixel(after.getWidth() / 4, after.getHeight() - 3));
    }

    @Test
    public void lassoCutRefinedInTheCutScreenComesBackToThePicture() {
        open(R.id.button_pip_motion);
        EraserFragment lasso = (EraserFragment) editor.getSupportFragmentManager().findFragmentByTag("motion_fragment");
        View view = lasso.eraserView;
        float w = view.getWidth();
        float h = view.getHeight();
        // An outline around the middle half of the picture.
        stroke(view, new float[][]{{w / 4, h / 4}, {3 * w / 4, h / 4}, {3 * w / 4, 3 * h / 4}, {w / 4, 3 * h / 4}, {w / 4, h / 4}});
        // Sets the lasso's seek bar before cutting.
        lasso.seekBar.setProgress(2);
        tap(tool("motion_fragment", R.id.btnEraser));
        // peek leaves the request in place and keeps it, so its result can be delivered later with
        // receiveResult.
        Intent request = shadowOf(editor).peekNextStartedActivityForResult().intent;

        // The cut screen erases a dot at its middle (the picture's centre) and saves.
        CutActivity cut = AppDriver.follow(editor, CutActivity.class).get();
        float x = cut.eraserView.getWidth() / 2f;
        float y = cut.eraserView.getHeight() / 2f;
        // Down and up at the same point make a single dot.
        stroke(cut.eraserView, new float[][]{{x, y}, {x, y}});
        tap(cut.findViewById(R.id.btn_cut_save));
        // Robolectric does not pass the cut screen's result back by itself, so it is handed to the
        // editor here.
        shadowOf(editor).receiveResult(request, shadowOf(cut).getResultCode(), shadowOf(cut).getResultIntent());
        idle();
        // The lasso changes sourceBitmap only when applied.
        tap(tool("motion_fragment", R.id.button_apply_action));

        // The photo with the cut on it; the copy that trails to the left shows through the erased dot.
        Bitmap after = editor.sourceBitmap;
        int aw = after.getWidth();
        int ah = after.getHeight();
        assertNotEquals(Color.RED, after.getPixel(aw / 2 - 2, ah / 2 - 2));
        assertEquals(Color.RED, after.getPixel(aw * 3 / 10, ah * 3 / 10));
        assertEquals(Color.YELLOW, after.getPixel(aw * 7 / 10, ah * 7 / 10));
        assertEquals(Color.RED, after.getPixel(aw / 10, ah / 10));
    }

    @Test
    public void theCropStillClosesAfterTheEditorIsMadeAgain() {
        open(R.id.button_pip_crop);
        // recreate destroys the activity and builds a new one, so the tool fragment must survive
        // and be found in the new instance.
        editor = controller.recreate().get();
        // The crop buttons ignore a tap within 500 ms of the clock's start or the last tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        tap(tool("crop_fragment", R.id.button_cancel_action));

        assertNull(editor.getSupportFragmentManager().findFragmentByTag("crop_fragment"));
    }

    @Test
    public void theLassoStillClosesAfterTheEditorIsMadeAgain() {
        open(R.id.button_pip_motion);
        editor = controller.recreate().get();
        // The lasso test idles after recreating, unlike the crop test, before it looks up the
        // tool's buttons.
        idle();
        tap(tool("motion_fragment", R.id.button_cancel_action));

        assertNull(editor.getSupportFragmentManager().findFragmentByTag("motion_fragment"));
    }

    @Test
    public void glitchChangesThePicture() {
        open(R.id.button_pip_glitch);
        RecyclerView list = (RecyclerView) tool("glitch_fragment", R.id.rcyGlitch);
        // Picks the first glitch effect in the list.
        tap(list.findViewHolderForAdapterPosition(0).itemView);
        tap(tool("glitch_fragment", R.id.btnSave_glitch));

        assertEquals(before.getWidth(), editor.sourceBitmap.getWidth());
        // sameAs compares size, config and every pixel, so any changed pixel is enough to pass.
        assertFalse(before.sameAs(editor.sourceBitmap));
    }
}
