/*
 * Tests that open the editor through AppDriver on a four-quarter picture, tap tool buttons and
 * list items, then check pixels of the picture returned by editorView.createPreviewBitmap. The
 * picture helper first waits for the effect fragment's current render, so a check never reads a
 * half-finished change. The watermark layout tests call AppDriver.screen before reading on-screen
 * positions. The rotation test uses resultWaiting, which walks the main looper's message queue by
 * reflection, to land a second tap while the first render's result is still queued.
 */
package sweet.beauty.camera.pesenter.fragment.model.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Looper;
import android.os.Message;
import android.os.MessageQueue;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.photo.frame.async.MyAsyncTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import app.effect.EffectFragment;
import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.utility.activity.WaterMarkView;
import testhost.AppDriver;

/**
 * The editor's picture tools, opened from home on a picture of four quarters (red, green / blue, yellow): frames,
 * backgrounds, overlays, border, watermark, rotate and flip. Results are read from the picture the editor saves.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorFramesTest {

    /**
     * Opaque ARGB colour expected where the chosen frame covers the picture's corner.
     */
    private static final int FRAME_RED = 0xffe53935;

    /** The picture as the editor saves it (without the watermark's text). */
    private static Bitmap picture(FrameEditorActivity editor) throws InterruptedException {
        // A change of the picture starts the effect engine's render, whose result the preview draws, and a change made
        // while it runs is dropped: wait for it, as a user waits for the picture to settle.
        EffectFragment.ProcessTask render = editor.effectFragment == null ? null : editor.effectFragment.currentTask;
        // Waits up to 500 rounds of 10 ms, idling each time so a result posted to the main thread
        // is handled. The loop is skipped when there is no effect fragment or no current task, and
        // after the time limit the picture is read as it is.
        for (int i = 0; i < 500 && render != null && render.getStatus() != MyAsyncTask.Status.FINISHED; i++) {
            Thread.sleep(10);
            AppDriver.idle();
        }
        return editor.editorView.createPreviewBitmap();
    }

    /**
     * For a 400×300 picture this reads pixel (200, 150).
     */
    private static int centre(Bitmap picture) {
        return picture.getPixel(picture.getWidth() / 2, picture.getHeight() / 2);
    }

    private static FrameEditorActivity editorOn(int tool) throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        AppDriver.tap(editor.findViewById(tool));
        return editor;
    }

    @Test
    public void aFrameFromTheFrameListGoesOverThePhotoAndNoneTakesItOff() throws Exception {
        FrameEditorActivity editor = AppDriver.openEditor();
        // The frame panel is open from the start, on the frame folders
        RecyclerView frames = editor.findViewById(R.id.rcv_frame_overlay_list);
        // Before any frame, the top-left corner is the photo's red quarter.
        assertEquals(Color.RED, picture(editor).getPixel(2, 2));

        AppDriver.tapItem(frames, 0);
        AppDriver.tapItem(frames, 2);
        Bitmap framed = picture(editor);
        assertEquals(FRAME_RED, framed.getPixel(2, 2));
        // The point two thirds across and one third down lies in the green top-right quarter,
        // showing the photo through the frame there.
        assertEquals(Color.GREEN, framed.getPixel(framed.getWidth() * 2 / 3, framed.getHeight() / 3));
        // The photo's middle, where its quarters meet, is the frame's
        assertEquals(Color.RED, framed.getPixel(framed.getWidth() * 9 / 20, framed.getHeight() * 9 / 20));
        // For a 400×300 picture this reads (220, 165), just into the yellow bottom-right quarter;
        // the previous line's (180, 135) lies in the red one.
        assertEquals(Color.YELLOW, framed.getPixel(framed.getWidth() * 11 / 20, framed.getHeight() * 11 / 20));

        // Item 0 of the same list removes the frame, so the corner is red again.
        AppDriver.tapItem(frames, 0);
        assertEquals(Color.RED, picture(editor).getPixel(2, 2));
    }

    @Test
    public void thePhotoAndItsWatermarkShowWholeBetweenTheHeaderAndTheToolPanel() throws Exception {
        FrameEditorActivity editor = editorOn(R.id.button_pip_watermark);
        AppDriver.tapItem(editor.findViewById(R.id.recyclerView_Watermark), 0);
        AppDriver.screen(editor);

        // The photo's rectangle in bitmap pixels is mapped through imageMatrix into the editor's
        // view coordinates.
        RectF photo = new RectF(0, 0, editor.sourceBitmap.getWidth(), editor.sourceBitmap.getHeight());
        editor.imageMatrix.mapRect(photo);
        assertTrue(photo.top >= editor.findViewById(R.id.pip_header).getBottom());
        assertTrue(photo.bottom <= editor.toolFlipper.getTop());
        // The watermark's bottom must sit within 1 pixel of the photo's mapped bottom.
        assertEquals(photo.bottom, editor.waterMark.bottomEdge, 1);
    }

    @Test
    public void aBackgroundFromTheCutFoldersBecomesThePicture() throws Exception {
        FrameEditorActivity editor = editorOn(R.id.button_pip);
        RecyclerView backgrounds = editor.findViewById(R.id.recyclerView_pattern);

        AppDriver.tapItem(backgrounds, 0);
        AppDriver.tapItem(backgrounds, 0);
        // Picking item 0 twice in the pattern list makes the centre pixel this ARGB colour instead
        // of the photo's.
        assertEquals(0xfff44336, centre(picture(editor)));
    }

    @Test
    public void anOverlayIsRenderedOverThePhoto() throws Exception {
        FrameEditorActivity editor = editorOn(R.id.button_overlay);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.button_overlay).getVisibility());

        AppDriver.tapItem(editor.findViewById(R.id.rcv_overlay_list), 0);
        // The overlay result arrives later; polls up to 100 times at 20 ms until alternateBitmap
        // is set.
        for (int i = 0; i < 100 && editor.alternateBitmap == null; i++) {
            Thread.sleep(20);
            AppDriver.idle();
        }
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_editor_overlay_transparent).getVisibility());
        assertEquals(0xffff3d00, centre(picture(editor)));
    }

    @Test
    public void theBorderToolLaysItsBorderOnThePhotoEdges() throws Exception {
        FrameEditorActivity editor = editorOn(R.id.btnFrameEditorBorderBitmap);
        // Done closes the border fragment; the next line checks it is gone.
        AppDriver.tap(editor.findViewById(R.id.btn_border_done));

        assertNull(editor.getSupportFragmentManager().findFragmentByTag("borderBitmapFragment"));
        Bitmap bordered = picture(editor);
        // Pixels 3 px in from the top-left and 4 px in from the bottom-right corner take the
        // border colour.
        assertEquals(0xff1c1c1c, bordered.getPixel(3, 3));
        assertEquals(0xff1c1c1c, bordered.getPixel(bordered.getWidth() - 4, bordered.getHeight() - 4));
        // The point a quarter of the way in is still the red quarter, so the border covers only
        // the edges.
        assertEquals(Color.RED, bordered.getPixel(bordered.getWidth() / 4, bordered.getHeight() / 4));
    }

    @Test
    public void theWatermarkShowsFromItsListAndATapOnItHidesIt() throws Exception {
        FrameEditorActivity editor = editorOn(R.id.button_pip_watermark);
        WaterMarkView mark = editor.waterMark;
        // The mark is hidden before any entry is picked.
        assertTrue(mark.isHidden());

        AppDriver.tapItem(editor.findViewById(R.id.recyclerView_Watermark), 0);
        assertFalse(mark.isHidden());
        AppDriver.screen(editor);
        View screen = editor.getWindow().getDecorView();
        // A single ACTION_DOWN, 5 px inside the right edge and 60% of the way down the mark, is
        // enough to hide it.
        long now = SystemClock.uptimeMillis();
        // The lower half of the mark takes taps
        screen.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, mark.rightEdge - 5,
                mark.topEdge + mark.waterMarkHeight * 0.6f, 0));
        assertTrue(mark.isHidden());

        AppDriver.tapItem(editor.findViewById(R.id.recyclerView_Watermark), 0);
        // After the mark is shown again, the none button hides it as well.
        AppDriver.tap(editor.findViewById(R.id.imvNone));
        assertTrue(mark.isHidden());
    }

    @Test
    public void rotateTurnsThePictureAndFlipMirrorsIt() throws Exception {
        FrameEditorActivity editor = editorOn(R.id.button_pip_layout);

        // A clockwise quarter turn of red/green over blue/yellow puts blue at top-left and red at
        // top-right, and makes the picture taller than wide.
        AppDriver.tap(editor.findViewById(R.id.button_straighten_rotate_right));
        Bitmap turned = picture(editor);
        assertTrue(turned.getHeight() > turned.getWidth());
        assertEquals(Color.BLUE, turned.getPixel(2, 2));
        assertEquals(Color.RED, turned.getPixel(turned.getWidth() - 3, 2));

        // Mirroring the turned picture puts red at top-left; the vertical flip that follows puts
        // green there.
        AppDriver.tap(editor.findViewById(R.id.button_straighten_flip_horizontal));
        assertEquals(Color.RED, picture(editor).getPixel(2, 2));
        AppDriver.tap(editor.findViewById(R.id.button_straighten_flip_vertical));
        Bitmap before = picture(editor);
        assertEquals(Color.GREEN, before.getPixel(2, 2));

        // Two quick taps: the first one's render has drawn its picture, but not handed it over, when the second comes
        View rotateRight = editor.findViewById(R.id.button_straighten_rotate_right);
        // performClick is called directly and the loop below only sleeps without idling, so the
        // first render's result stays queued when the second click comes.
        rotateRight.performClick();
        for (int i = 0; i < 500 && !resultWaiting(); i++) {
            Thread.sleep(10);
        }
        rotateRight.performClick();
        Bitmap halfTurned = picture(editor);
        // Two more quarter turns bring back the same width; if only one applied, the width would
        // be the old height.
        assertEquals(before.getWidth(), halfTurned.getWidth());
        int[] xs = {2, before.getWidth() - 3};
        int[] ys = {2, before.getHeight() - 3};
        for (int corner = 0; corner < 4; corner++) {
            // Each corner index selects x by corner % 2 and y by corner / 2 and is compared with
            // the opposite corner. For example, corner 0 compares (2, 2) before with (width-3,
            // height-3) after, which is a half turn.
            assertEquals(before.getPixel(xs[corner % 2], ys[corner / 2]), halfTurned.getPixel(xs[1 - corner % 2], ys[1 - corner / 2]));
        }
    }

    /** Whether a background task's result waits in the main thread's queue, not yet handed over. */
    private static boolean resultWaiting() {
        // Reads the main looper's pending messages without running them.
        MessageQueue queue = Looper.getMainLooper().getQueue();
        // Locks the queue object, which the queue also locks while changing its list, so the walk
        // sees a consistent chain.
        synchronized (queue) {
            // Walks the queue's private linked list through the mMessages head and each message's
            // next field.
            for (Message message = ReflectionHelpers.getField(queue, "mMessages"); message != null; message = ReflectionHelpers.getField(message, "next")) {
                // Nested and anonymous classes of MyAsyncTask have names starting with its name
                // plus "$", so this prefix test matches any callback defined inside it.
                if (message.getCallback() != null && message.getCallback().getClass().getName().startsWith(MyAsyncTask.class.getName())) {
                    return true;
                }
            }
        }
        return false;
    }
}
