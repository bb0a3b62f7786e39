/*
 * Checks ThumbnailLoader.rotateBitmap: a quarter turn swaps a 40 x 30 bitmap to 30 x 40, while an
 * angle of 0 returns null instead of a new bitmap, so a caller gets nothing back to use for that
 * case.
 */
package app.bitmap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThumbnailLoaderTest {
    @Test
    public void rotateBitmapTurnsByDegreesAndZeroMeansNoCopy() {
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);

        Bitmap rotated = ThumbnailLoader.rotateBitmap(bitmap, 90);

        assertEquals(30, rotated.getWidth());
        assertEquals(40, rotated.getHeight());
        assertNull(ThumbnailLoader.rotateBitmap(bitmap, 0));
    }
}
