/*
 * Gathers the entries of three app directories and returns the names of subfolders that pass its
 * checks, deleting the rest. Each rejected folder is removed together with a sibling file of the
 * same path plus ".dat", so calling this changes storage.
 */
package blur.effect;

import utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import sweet.beauty.camera.utility.utils.AppController;

public class ResourceFileScanner {

    public static List<String> listResourceNames() {
        File stickerDir = FileUtils.getDirectory(AppController.getAppContext(), "/s/", "");
        File frameDir = FileUtils.getDirectory(AppController.getAppContext(), "/f/", "");
        File backgroundDir = FileUtils.getDirectory(AppController.getAppContext(), "/bg/", "");
        List<File> fileList = new ArrayList<>();
        // listFiles returns null when a directory is missing or unreadable, so each source is
        // added only when it gives at least one entry.
        File[] files = stickerDir.listFiles();
        if (files != null && files.length > 0) {
            fileList.addAll(Arrays.asList(files));
        }
        files = frameDir.listFiles();
        if (files != null && files.length > 0) {
            fileList.addAll(Arrays.asList(files));
        }
        files = backgroundDir.listFiles();
        if (files != null && files.length > 0) {
            fileList.addAll(Arrays.asList(files));
        }
        // Only names are returned, so same-named folders from two directories appear twice.
        return filterValidFolders(fileList);
    }

    /**
     * Returns null for a null list; plain files are skipped, and folders whose listing fails are
     * kept on disk but not returned.
     */
    public static List<String> filterValidFolders(List<File> folderList) {
        if (folderList == null) {
            return null;
        }
        List<String> validFolders = new ArrayList<>();
        for (int i = 0; i < folderList.size(); i++) {
            if (folderList.get(i).isDirectory()) {
                File[] files=folderList.get(i).listFiles();
                if (files != null) {
                    // A folder with zero or one entry counts as incomplete and is deleted together
                    // with its .dat file.
                    if (files.length < 2) {
                        FileUtils.deleteFolder(folderList.get(i).getAbsolutePath());
                        File file = new File(folderList.get(i).getAbsolutePath() + ".dat");
                        if (file.exists()) {
                            file.delete();
                        }
                    } else {
                        // A folder that fails isValidStickerFolder is deleted the same way, together with
                        // its .dat file.
                        if(FileUtils.isValidStickerFolder(folderList.get(i))) {
                            validFolders.add(folderList.get(i).getName());
                        } else {
                            FileUtils.deleteFolder(folderList.get(i).getAbsolutePath());
                            File file = new File(folderList.get(i).getAbsolutePath() + ".dat");
                            if (file.exists()) {
                                file.delete();
                            }
                        }
                    }
                }
            }
        }
        return validFolders;

    }

}
