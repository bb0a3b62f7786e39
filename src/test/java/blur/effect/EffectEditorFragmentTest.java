package blur.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import app.brush.EraserFragment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectEditorFragmentTest {
    private Bitmap saved;

    @Test
    public void focalBlurKeepsCentreSharpAndBlursOutside() {
        // A 4 px black and white checkerboard, which any blur greys.
        int size = 200;
        int[] pixels = new int[size * size];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = ((i % size / 4 + i / size / 4) % 2 == 0) ? 0xFF000000 : 0xFFFFFFFF;
        }
        Bitmap photo = Bitmap.createBitmap(pixels, size, size, Bitmap.Config.ARGB_8888);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        EffectEditorFragment fragment = EffectEditorFragment.newInstance();
        fragment.setListener(new EraserFragment.Callback() {
            @Override
            public void onImageReady(Bitmap bitmap) {
                saved = bitmap;
            }

            @Override
            public void onFinished(boolean isFinish) {
            }
        });
        fragment.setSourceBitmap(photo);
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "effect_fragment").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        fragment.getView().findViewById(sweet.beauty.cam.toanhmsg.R.id.btnSave).performClick();

        assertEquals(photo.getPixel(100, 100), saved.getPixel(100, 100));
        assertNotEquals(photo.getPixel(12, 12), saved.getPixel(12, 12));
    }
}
