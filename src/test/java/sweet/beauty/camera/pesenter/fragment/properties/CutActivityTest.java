package sweet.beauty.camera.pesenter.fragment.properties;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.model.view.FrameEditorActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CutActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void cutStartedFromHomeOpensTheEditorOnIt() throws Exception {
        File photo = new File(context.getFilesDir(), "photo.png");
        writeRedPng(photo);
        CutActivity activity = Robolectric.buildActivity(CutActivity.class,
                new Intent(context, CutActivity.class).putExtra("from", -3)
                        .putExtra("path", photo.getAbsolutePath()).putExtra("orientationImage", 0)).setup().get();
        activity.findViewById(R.id.btn_cut_save).performClick();

        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(FrameEditorActivity.class.getName(), editor.getComponent().getClassName());
        assertEquals(-3, editor.getIntExtra("fromFrame", 0));
        assertEquals(context.getFileStreamPath("tmp191119").getAbsolutePath(), editor.getStringExtra("selectedImagePath"));
        assertEquals(Color.RED, BitmapFactory.decodeStream(context.openFileInput("tmp191119")).getPixel(5, 5));
    }

    private static void writeRedPng(File file) throws Exception {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
