package app.brush;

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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EraserFragmentTest {
    private Bitmap result;

    @Test
    public void lassoKeepsOnlyTheInside() {
        Bitmap photo = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        photo.eraseColor(Color.BLUE);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        EraserFragment fragment = EraserFragment.newInstance();
        fragment.setCallback(new EraserFragment.Callback() {
            @Override
            public void onImageReady(Bitmap bitmap) {
                result = bitmap;
            }

            @Override
            public void onFinished(boolean isFinish) {
            }
        });
        fragment.setBitmap(photo);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "motion_fragment").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        // The photo is scaled to the 320 px wide screen; outline a square in its middle.
        View lasso = fragment.eraserView;
        float[][] outline = {{80, 80}, {240, 80}, {240, 240}, {80, 240}, {80, 80}};
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < outline.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == outline.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            lasso.dispatchTouchEvent(MotionEvent.obtain(now, now, action, outline[i][0], outline[i][1], 0));
        }
        fragment.seekBar.setProgress(1);
        fragment.getView().findViewById(R.id.button_apply_action).performClick();

        assertEquals(Color.BLUE, result.getPixel(160, 160));
        assertEquals(Color.TRANSPARENT, result.getPixel(20, 20));
        assertEquals(Color.TRANSPARENT, result.getPixel(260, 160));
    }
}
