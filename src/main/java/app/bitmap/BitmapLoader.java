package app.bitmap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Picks pictures and loads them as bitmaps of a bounded size.
 */
public class BitmapLoader {
    private static final String CAMERA_FILE = "camera_pick.jpg";
    /** Where the last camera writes its photo. */
    private static Uri cameraUri;

    private interface Source {
        InputStream open() throws IOException;
    }

    /**
     * Opens a chooser for a picture from the gallery or the files. The answer comes to the
     * activity's onActivityResult under requestCode.
     */
    public static void launchFileChooser(Activity activity, int requestCode, String authority) {
        Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
        pick.setType("image/*");
        pick.addCategory(Intent.CATEGORY_OPENABLE);
        activity.startActivityForResult(Intent.createChooser(pick, null), requestCode);
    }

    /**
     * Opens the camera, which writes its photo to a cache file shared through the FileProvider of
     * authority and answers under requestCode with no data.
     */
    public static void openCamera(Activity activity, int requestCode, String authority) {
        cameraUri = FileProvider.getUriForFile(activity, authority, new File(activity.getCacheDir(), CAMERA_FILE));
        Intent camera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        camera.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        camera.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        activity.startActivityForResult(camera, requestCode);
    }

    /** The picked picture's Uri as a string; the camera's file when the answer carries none. */
    public static String getPath(Intent data) {
        return picked(data != null ? data.getData() : null).toString();
    }

    /** Degrees the picture must turn clockwise to stand upright, from its EXIF data; 0 if unknown. */
    public static int getOrientation(Activity activity, Uri uri) {
        try (InputStream in = activity.getContentResolver().openInputStream(picked(uri))) {
            return new ExifInterface(in).getRotationDegrees();
        } catch (IOException | RuntimeException e) {
            return 0;
        }
    }

    /** An asset picture, shrunk to fit maxSize by maxSize when maxSize is positive; null if unreadable. */
    public static Bitmap load(Context context, String assetPath, int maxSize) {
        return decode(() -> context.getAssets().open(assetPath), 0, maxSize);
    }

    /** A drawable resource's picture (a bitmap file, not a vector), bounded like load; null if unreadable. */
    public static Bitmap loadResource(Context context, int resId, int maxSize) {
        return decode(() -> context.getResources().openRawResource(resId), 0, maxSize);
    }

    public static Bitmap loadBitmapFromPath(String path, int rotation, int maxSize) {
        return decode(() -> new FileInputStream(path), rotation, maxSize);
    }

    public static Bitmap loadBitmapFromUri(Activity activity, Uri uri, int rotation, int maxSize) {
        return decode(() -> activity.getContentResolver().openInputStream(uri), rotation, maxSize);
    }

    private static Uri picked(Uri uri) {
        return uri != null ? uri : cameraUri;
    }

    /**
     * Decodes with the largest power-of-two sampling that keeps the longer side at least maxSize,
     * then scales down to maxSize and turns by rotation degrees.
     */
    private static Bitmap decode(Source source, int rotation, int maxSize) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = source.open()) {
                BitmapFactory.decodeStream(in, null, bounds);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            while (maxSize > 0 && Math.max(bounds.outWidth, bounds.outHeight) / (options.inSampleSize * 2) >= maxSize) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = source.open()) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) return null;
            int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
            float scale = maxSize > 0 && longer > maxSize ? (float) maxSize / longer : 1f;
            if (scale == 1f && rotation % 360 == 0) return bitmap;
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postRotate(rotation);
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (IOException e) {
            return null;
        }
    }

}
