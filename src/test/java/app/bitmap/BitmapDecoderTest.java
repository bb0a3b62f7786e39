/*
 * Checks BitmapDecoder against pictures written into a temporary folder. It covers sampled
 * decoding of an 800 x 600 picture down to a requested size, a null result for a missing file, and
 * a turn taken from the EXIF orientation tag. The decoders report their sample factor and rotation
 * through one-element arrays.
 */
package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapDecoderTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private File writeImage(String name, Bitmap.CompressFormat format) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A blank 800 x 600 picture, whose size is all the assertions depend on.
            Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888).compress(format, 90, out);
        }
        return file;
    }

    @Test
    public void decodeSampledBitmapHalvesWhileLongerSideStaysAtLeastSize() throws Exception {
        File file = writeImage("a.png", Bitmap.CompressFormat.PNG);
        int[] sample = new int[1];

        Bitmap bitmap = BitmapDecoder.decodeSampledBitmap(file, 200, sample);

        // For size 200, factor 4 gives 200 x 150, whose longer side still reaches 200; factor 8
        // would give 100, so halving stops at 4.
        assertEquals(4, sample[0]);
        assertEquals(200, bitmap.getWidth());
        assertEquals(150, bitmap.getHeight());
        assertNull(BitmapDecoder.decodeSampledBitmap(new File(folder.getRoot(), "missing.png"), 200, sample));
    }

    @Test
    public void decodeRotatedBitmapTurnsByExifOrientation() throws Exception {
        File file = writeImage("b.jpg", Bitmap.CompressFormat.JPEG);
        ExifInterface exif = new ExifInterface(file.getPath());
        // Orientation value 6 calls for a 90 degree clockwise turn, so the 200 x 150 sample comes
        // back as 150 x 200.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, "6");
        exif.saveAttributes();
        int[] sample = new int[1];
        int[] rotation = new int[1];

        Bitmap bitmap = BitmapDecoder.decodeRotatedBitmap(file.getPath(), 200, sample, rotation);

        assertEquals(90, rotation[0]);
        assertEquals(150, bitmap.getWidth());
        assertEquals(200, bitmap.getHeight());
    }
}
