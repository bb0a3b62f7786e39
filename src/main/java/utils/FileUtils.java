package utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import sweet.beauty.cam.toanhmsg.R;
import java.io.File;
import java.util.Locale;
import androidx.fragment.app.FragmentActivity;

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

}
