/*
 * Tests that host CropFragment over a 400x300 bitmap and record what its listener reports: the
 * crop rectangle from onApply, or a flag from onCancel. Each click goes through click(), which
 * idles afterwards, so later clicks are not eaten by the fragment's click guard. The controller is
 * kept so one test can take the activity through the background and back.
 */
package app.brush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
public class CropFragmentTest {
    /**
     * A blank 400x300 bitmap; the rectangles asserted below are in its pixel coordinates.
     */
    private final Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
    /**
     * Holds left, top, right and bottom as passed to onApply; it stays null until OK is clicked.
     */
    private int[] applied;
    private boolean cancelled;
    private CropFragment fragment;
    private ActivityController<AppCompatActivity> controller;

    @Before
    public void showCropFragment() {
        controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        AppCompatActivity activity = controller.get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        fragment = new CropFragment();
        fragment.setCropListener(new CropFragment.CropListener() {
            @Override
            public void onApply(int left, int top, int right, int bottom) {
                applied = new int[]{left, top, right, bottom};
            }

            @Override
            public void onCancel() {
                cancelled = true;
            }
        });
        fragment.setBitmap(bitmap);
        // commitNow runs the transaction at once, unlike the queued commits in the other fragment
        // tests.
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "crop_fragment").commitNow();
        idle();
    }

    /** Lets the double-click guard's 500 ms pass, so the next click counts. */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    private void click(int id) {
        fragment.getView().findViewById(id).performClick();
        idle();
    }

    @Test
    public void cancelReportsCancel() {
        click(R.id.button_cancel_action);

        assertTrue(cancelled);
    }

    @Test
    public void draggingCornerInSquareModeKeepsSquare() {
        click(R.id.button2); // tag "1": 1:1
        View cropView = fragment.cropView;
        // Converts bitmap pixels to view pixels; for example, bitmap x = 50 becomes 50 * width /
        // 400 on screen.
        float scale = cropView.getWidth() / 400f;
        long now = SystemClock.uptimeMillis();
        // Top-left corner of the centred 300x300 square is at bitmap (50, 0); drag it 100 px right.
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50 * scale, 0, 0));
        // Moves the corner to bitmap (150, 10). The opposite corner (350, 300) stays put, so the
        // side becomes 200 and the top 100.
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 150 * scale, 10 * scale, 0));
        cropView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 150 * scale, 10 * scale, 0));
        click(R.id.button_ok);

        // The right and bottom edges keep their square values of 350 and 300.
        assertEquals(350, applied[2]);
        assertEquals(300, applied[3]);
        // Equal width and height prove the square held: 350 - 150 = 300 - 100 = 200.
        assertEquals(applied[2] - applied[0], applied[3] - applied[1]);
        // This is the delta overload, so left may be anywhere from 149 to 151 after float scaling.
        assertEquals(150, applied[0], 1);
    }

    @Test
    public void leavingAndReturningKeepsTheCropView() {
        click(R.id.button2); // 1:1
        // Pauses, stops, restarts and resumes the same activity instance, without recreating it.
        controller.pause().stop().restart().start().resume();
        idle();
        click(R.id.button_ok);

        // Exactly one child in the container means the crop view was not added a second time on
        // return.
        assertEquals(1, ((ViewGroup) fragment.getView().findViewById(R.id.crop_view_container)).getChildCount());
        // The 1:1 ratio chosen before leaving still holds in the rectangle reported after return.
        assertEquals(applied[2] - applied[0], applied[3] - applied[1]);
    }
}
