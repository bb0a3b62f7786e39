package utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.exifinterface.media.ExifInterface;

import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

import app.blur.AppPrefs;
import app.consent.ConsentManager;
import sweet.beauty.cam.toanhmsg.R;

/**
 * Small view and file helpers shared by the editor screens.
 */
public class FileUtils {

    /**
     * Converts density-independent pixels to pixels for the context's display.
     */
    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Gives the bar's track and thumb the app's accent colour.
     */
    public static void styleSeekBar(Context context, SeekBar seekBar) {
        ColorStateList accent = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_select_main));
        seekBar.setProgressTintList(accent);
        seekBar.setThumbTintList(accent);
    }

    /**
     * True for null and for the empty string.
     */
    public static boolean isNullOrEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Marks the selected tab, its text and indicator, with the app's accent colour.
     */
    public static void styleTabLayout(TabLayout tabLayout, Context context) {
        int accent = ContextCompat.getColor(context, R.color.text_select_main);
        tabLayout.setSelectedTabIndicatorColor(accent);
        tabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.main_title_text), accent);
    }


    /**
     * The folder {@code <files dir><folder><name>}, created when missing.
     */
    public static File getDirectory(Context context, String folder, String name) {
        File dir = new File(context.getFilesDir() + folder + name);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    // Hidden names (starting with a dot) are not packs.
    public static boolean isValidName(String name) {
        return name != null && !name.isEmpty() && !name.startsWith(".");
    }

    public static boolean isImageFile(String name) {
        String lower = name.toLowerCase(Locale.ROOT);
        return lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".webp");
    }

    /**
     * A complete sticker pack holds only image files besides hidden ones (a broken download leaves
     * other entries).
     */
    public static boolean isValidStickerFolder(File folder) {
        File[] files = folder.listFiles();
        if (files == null || files.length == 0) {
            return false;
        }
        for (File file : files) {
            if (isValidName(file.getName()) && (!file.isFile() || !isImageFile(file.getName()))) {
                return false;
            }
        }
        return true;
    }

    public static void deleteFolder(String path) {
        File file = new File(path);
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteFolder(child.getAbsolutePath());
            }
        }
        file.delete();
    }

    /** Pictures narrower than this are enlarged to it. */
    private static final int MIN_WIDTH = 500;

    /**
     * Degrees the picture at path must turn clockwise to stand upright, from its EXIF data; 0 when
     * it has none. Throws when the file can't be read.
     */
    public static int getOrientation(String path) throws IOException {
        return new ExifInterface(path).getRotationDegrees();
    }

    /**
     * The bitmap read from path turned clockwise by orientation degrees; itself when that is a
     * whole turn, null when it is null.
     */
    public static Bitmap applyOrientation(Bitmap bitmap, String path, int orientation) {
        if (bitmap == null || orientation % 360 == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(orientation);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * The bitmap scaled up, keeping its proportions, to 500 px wide; a wider one is returned as it
     * is.
     */
    public static Bitmap enlargeBitmap(Bitmap bitmap) {
        if (bitmap.getWidth() >= MIN_WIDTH) {
            return bitmap;
        }
        int height = Math.max(1, Math.round(bitmap.getHeight() * (float) MIN_WIDTH / bitmap.getWidth()));
        return Bitmap.createScaledBitmap(bitmap, MIN_WIDTH, height, true);
    }

    /**
     * The longer side of an exported picture: canvasSize, or less as {@link #getMaxSize} allows
     * three pictures of that size (the export, the photo and a layer).
     */
    public static int getExportSize(Context context, int canvasSize) {
        return getMaxSize(context, 3, canvasSize);
    }



    /**
     * The file {@code name} in the folder of {@link #getDirectory}; the camera writes its photo
     * there and the home screen reads it back by the same name.
     */
    public static File getFile(String name, Context context, String folder, String subfolder) {
        return new File(getDirectory(context, folder, subfolder), name);
    }

    /**
     * A Uri another app can write to: the app's FileProvider's, or a plain file Uri when
     * fileScheme is true.
     */
    public static Uri getFileUri(Context context, File file, boolean fileScheme) {
        if (fileScheme) {
            return Uri.fromFile(file);
        }
        return FileProvider.getUriForFile(context, context.getPackageName() + context.getString(R.string.file_provider_name), file);
    }

    /**
     * The longest side, at most maxSize, that count ARGB pictures may have so that together they
     * fill no more than an eighth of the heap. The context is not read.
     */
    public static int getMaxSize(Context context, int count, float maxSize) {
        long bytesPerPicture = Runtime.getRuntime().maxMemory() / 8 / Math.max(1, count);
        return (int) Math.min(maxSize, Math.sqrt(bytesPerPicture / 4.0));
    }

    /**
     * Drops the cut left by an earlier edit, so a new editor starts without it.
     */
    public static void prepareEditor(Activity activity) {
        activity.deleteFile("tmp191119");
    }

    /**
     * Ad slots are shown only to users without premium who gave consent to ads.
     */
    public static boolean canShowAds(Activity activity) {
        return !AppPrefs.isDeviceIdTrue(activity) && ConsentManager.getInstance().canShowAds();
    }

    /**
     * Sends the picture with the text to the Twitter app.
     */
    public static void shareToTwitter(Activity activity, String text, Uri imageUri) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("image/*");
        intent.setPackage("com.twitter.android");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        intent.putExtra(Intent.EXTRA_STREAM, imageUri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(intent);
    }
}
