/*
 * Checks that the blur panel's undo takes back an eraser stroke before saving. Setup builds a 160
 * x 40 photo that is black on the left and white on the right, and hosts a BlurEraserFragment in a
 * bare activity. The callback captures the saved bitmap, and setup draws one vertical stroke. The
 * test then presses the panel's undo and the fragment's save, and reads one saved pixel.
 */
package app.blur;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BlurEraserFragmentTest {
    private AppCompatActivity activity;
    private BlurEraserFragment fragment;
    private Bitmap saved;

    @Before
    public void showBlur() {
        // Black left half, white right half: blurring changes only pixels near the middle.
        Bitmap photo = Bitmap.createBitmap(160, 40, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLACK);
        // 80 x 40 white pixels written from x 80 cover exactly the right half.
        int[] white = new int[80 * 40];
        java.util.Arrays.fill(white, Color.WHITE);
        photo.setPixels(white, 0, 80, 80, 0, 80, 40);
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        fragment = BlurEraserFragment.newInstance("blur");
        fragment.setListener(new BlurEraserFragment.EditorCallback() {
            @Override
            public void onBitmapSaved(Bitmap bitmap) {
                saved = bitmap;
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
            }
        });
        fragment.setBitmap(photo);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "blur_fragment").commitNow();
        // Runs the pending main-thread work so that the fragment's views and its "fragmentBlur"
        // panel exist before the stroke and before the lookup.
        shadowOf(Looper.getMainLooper()).idle();
        // The photo fills the 320 px wide screen at scale 1; stroke down its middle.
        View canvas = fragment.drawingView;
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp and x 160, sweeping from the top of the view
        // through half its height to the bottom.
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 160, 0, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 160, canvas.getHeight() / 2f, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 160, canvas.getHeight(), 0));
    }

    @Test
    public void panelUndoTakesStrokeBack() {
        View panel = activity.getSupportFragmentManager().findFragmentByTag("fragmentBlur").getView();
        panel.findViewById(R.id.btn_eraser_undo_cut).performClick();
        fragment.getView().findViewById(R.id.btnSave).performClick();

        // The pixel checked sits on the black side, close to the boundary where blurring changes
        // pixels, and the test expects it to stay black after the undo.
        assertEquals(Color.BLACK, saved.getPixel(156, 40));
    }
}
