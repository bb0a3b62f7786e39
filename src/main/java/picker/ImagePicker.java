package picker;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import app.bitmap.BitmapLoader;

/**
 * Takes the answer of a picture pick and copies the picture to a file of its own. The listener
 * hears onStart, then onPicked with filePath set to that file, then onDone.
 */
public class ImagePicker {
    private static final String PICKED_FILE = "picked_image";
    private final Context context;
    private Callback listener;
    /** The file of the last picked picture. */
    public String filePath;

    public interface Callback {
        void onPicked();

        void onDone();

        void onStart();
    }

    public ImagePicker(Context context) {
        this.context = context;
    }

    public void setListener(Callback listener) {
        this.listener = listener;
    }

    /**
     * Reads the picture a pick answered with; requestCode is the code the pick was started with.
     * A picture that cannot be read leaves filePath as it was and skips onPicked.
     */
    public void handleResult(Intent data, int requestCode) {
        listener.onStart();
        File file = new File(context.getCacheDir(), PICKED_FILE);
        boolean copied = false;
        try (InputStream in = context.getContentResolver().openInputStream(Uri.parse(BitmapLoader.getPath(data)));
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            copied = true;
        } catch (IOException | RuntimeException e) {
            e.printStackTrace();
        }
        if (copied) {
            filePath = file.getAbsolutePath();
            listener.onPicked();
        }
        listener.onDone();
    }
}
