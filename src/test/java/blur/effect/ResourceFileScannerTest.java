/*
 * Builds three resource folders under the app's files directory and checks that
 * ResourceFileScanner.listResourceNames returns only the complete pack's name, while deleting the
 * folders it rejects together with a sibling .dat file.
 */
package blur.effect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ResourceFileScannerTest {

    @Test
    public void keepsCompletePacksAndDeletesBrokenOnes() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        File pack = folder(context, "/s/hearts", "1.png", "2.png");
        File single = folder(context, "/f/lonely", "1.png");
        File singleDat = new File(single.getPath() + ".dat");
        singleDat.createNewFile();
        File broken = folder(context, "/bg/partial", "1.png", "1.png.part");

        // Only "hearts", with two finished pictures, is listed; "lonely" holds a single picture
        // and "partial" still holds a .part file, and both must be gone after the scan.
        assertEquals(Collections.singletonList("hearts"), ResourceFileScanner.listResourceNames());
        assertTrue(pack.exists());
        assertFalse(single.exists());
        assertFalse(singleDat.exists());
        assertFalse(broken.exists());
    }

    /**
     * Creates the folder at path under the files directory, parents included, and an empty file
     * for each name; a file that already exists is left as it is.
     */
    private static File folder(Context context, String path, String... names) throws IOException {
        File dir = new File(context.getFilesDir() + path);
        dir.mkdirs();
        for (String name : names) {
            new File(dir, name).createNewFile();
        }
        return dir;
    }
}
