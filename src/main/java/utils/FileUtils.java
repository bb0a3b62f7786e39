package utils;

import android.content.Context;

import java.io.File;
import java.util.Locale;

/**
 * Files of downloaded packs under the app's files directory.
 */
public class FileUtils {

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
