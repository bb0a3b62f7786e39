package app.brush;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
public class GlitchFragmentTest {
    private Bitmap saved;

    @Test
    public void tappedFilterChangesSavedBitmap() {
        int w = 60, h = 40;
        int[] pixels = new int[w * h];
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | (i % w * 4) << 16 | (i / w * 6) << 8 | (i * 7 & 255);
        }
        Bitmap source = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        source.setPixels(pixels, 0, w, 0, 0, w, h);
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout container = new FrameLayout(activity);
        container.setId(View.generateViewId());
        activity.setContentView(container);
        GlitchFragment fragment = new GlitchFragment();
        fragment.setSourceBitmap(source);
        fragment.setEditorCallback(new EraserFragment.Callback() {
            @Override
            public void onImageReady(Bitmap bitmap) {
                saved = bitmap;
            }

            @Override
            public void onFinished(boolean done) {
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(container.getId(), fragment, "glitch_fragment").commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView list = fragment.getView().findViewById(R.id.rcyGlitch);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        fragment.getView().findViewById(R.id.btnSave_glitch).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(saved);
        int[] result = new int[w * h];
        saved.getPixels(result, 0, w, 0, 0, w, h);
        assertFalse(Arrays.equals(pixels, result));
    }
}
