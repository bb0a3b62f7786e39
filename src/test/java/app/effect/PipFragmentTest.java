package app.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import app.brush.EraserFragment;
import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PipFragmentTest {
    private Bitmap saved;

    @Test
    public void savesPhotoInModuleWindowOverBlurredPhotoAndBlurChangesIt() {
        // Vertical stripes 10 px wide, so a blur shows.
        Bitmap photo = Bitmap.createBitmap(90, 60, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 90; x++) {
            for (int y = 0; y < 60; y++) {
                photo.setPixel(x, y, x / 10 % 2 == 0 ? 0xFF202020 : 0xFFF0F000);
            }
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        PipFragment fragment = new PipFragment();
        fragment.setSourceBitmaps(photo);
        fragment.setEditorCallback(new EraserFragment.Callback() {
            @Override
            public void onImageReady(Bitmap bitmap) {
                saved = bitmap;
            }

            @Override
            public void onFinished(boolean done) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "pip_fragment").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        View save = fragment.getView().findViewById(R.id.btnSave_pip);
        save.performClick();
        Bitmap blurred = saved;
        ((SeekBar) fragment.getView().findViewById(R.id.seekbarBlur_pip)).setProgress(0);
        save.performClick();

        // First module: 120 px, red ring around the window 30..89, whose box the mark gives.
        assertEquals(120, blurred.getWidth());
        assertEquals(0xFFE53935, blurred.getPixel(25, 60));
        // The window shows the photo's middle 60 px at full size: frame x 35 is photo x 20.
        assertEquals(photo.getPixel(20, 30), blurred.getPixel(35, 60));
        assertEquals(photo.getPixel(20, 30), saved.getPixel(35, 60));
        // Around the module the photo fills the frame, blurred at first and sharp at blur 0.
        assertEquals(photo.getPixel(22, 5), saved.getPixel(15, 10));
        assertFalse(blurred.getPixel(15, 10) == saved.getPixel(15, 10));
    }
}
