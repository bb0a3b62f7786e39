package sweet.beauty.camera.pesenter.fragment.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;

import sweet.beauty.cam.toanhmsg.R;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void erasedLassoCutGoesBackInThePrivateFile() throws Exception {
        writeRedPng(context.getFileStreamPath("tmp191119"));
        CutActivity activity = Robolectric.buildActivity(CutActivity.class,
                new Intent(context, CutActivity.class).putExtra("from", 999)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        // A tap in the middle erases a 40 px dot there (the picture is centred in the view).
        View view = activity.eraserView;
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
        activity.findViewById(R.id.btn_cut_save).performClick();

        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertNotNull(shadow.getResultIntent());
        Bitmap saved = BitmapFactory.decodeStream(context.openFileInput("tmp191119"));
        assertEquals(Color.TRANSPARENT, saved.getPixel(50, 50));
        assertEquals(Color.RED, saved.getPixel(5, 5));
    }

    private static void writeRedPng(File file) throws Exception {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
