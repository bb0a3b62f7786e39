/*
 * Robolectric tests of TouchImageView's fit, pinch zoom, pan clamping and tap handling on a 100x50
 * bitmap. measure lays the view out at an exact size, after which the image matrix holds the
 * fitted scale and offset. touch builds multi-finger events with ever-increasing event times, and
 * assertMatrix reads back scale and translation.
 */
package sweet.beauty.camera.utility.ads.check;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TouchImageViewTest {
    private TouchImageView view;
    /**
     * Advanced by 20 ms before each event, so every event is later than the one before.
     */
    private long time;

    @Before
    public void setUp() {
        view = new TouchImageView(RuntimeEnvironment.getApplication(), null);
        // A 100x50 bitmap has a 2:1 shape, so in a square view the fitted image is centred
        // vertically.
        view.setImageBitmap(Bitmap.createBitmap(100, 50, Bitmap.Config.ARGB_8888));
    }

    @Test
    public void pinchStopsAtThreeTimesAndPanStaysInside() {
        measure(300, 300);  // fitted at scale 3: 300x150
        // The fingers start 200 apart and end 960 apart. That asks for 4.8 times more zoom, which
        // would be 14.4 from scale 3, but the result must stop at 9.
        touch(MotionEvent.ACTION_DOWN, 50, 150);
        touch(MotionEvent.ACTION_POINTER_DOWN | 1 << 8, 50, 150, 250, 150);
        touch(MotionEvent.ACTION_MOVE, 30, 150, 270, 150);
        touch(MotionEvent.ACTION_MOVE, -90, 150, 390, 150);
        touch(MotionEvent.ACTION_MOVE, -330, 150, 630, 150);
        touch(MotionEvent.ACTION_POINTER_UP | 1 << 8, -330, 150, 630, 150);
        touch(MotionEvent.ACTION_UP, -330, 150);
        // A one-finger pan of -1000 on each axis pushes the content past its edges, so it is
        // clamped.
        touch(MotionEvent.ACTION_DOWN, 150, 150);
        touch(MotionEvent.ACTION_MOVE, -850, -850);
        touch(MotionEvent.ACTION_UP, -850, -850);

        assertMatrix(9f, -600f, -150f);  // 900x450 content, kept against the right and bottom edges
    }

    @Test
    public void tapClicksButDragDoesNot() {
        // An array, so the lambda can change the count.
        int[] clicks = {0};
        view.setOnClickListener(v -> clicks[0]++);
        measure(300, 300);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        // A 40 px move between down and up counts as a drag, while the 1 px move below counts as a
        // tap.
        touch(MotionEvent.ACTION_UP, 140, 100);
        assertEquals(0, clicks[0]);
        touch(MotionEvent.ACTION_DOWN, 100, 100);
        touch(MotionEvent.ACTION_UP, 101, 101);
        assertEquals(1, clicks[0]);
    }

    @Test
    public void refitsWhenOnlyTheWidthChanges() {
        // Fitting 100x50 into 500x300 gives scale 5. Then only the width changes, and the view
        // must refit to scale 3: 300x150 centred at y (300-150)/2 = 75.
        measure(500, 300);
        measure(300, 300);
        assertMatrix(3f, 0f, 75f);
    }

    /**
     * Exact specs fix the size, and layout sets the bounds the view fits the image to.
     */
    private void measure(int width, int height) {
        view.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
    }

    /**
     * Compares only scale X and the two translations, each within 0.01.
     */
    private void assertMatrix(float scale, float transX, float transY) {
        float[] v = new float[9];
        view.getImageMatrix().getValues(v);
        assertArrayEquals(new float[] {scale, transX, transY},
                new float[] {v[Matrix.MSCALE_X], v[Matrix.MTRANS_X], v[Matrix.MTRANS_Y]}, 0.01f);
    }

    /**
     * Each x, y pair becomes one finger with pointer id equal to its index, sent as a touchscreen
     * finger event with down time 0.
     */
    private void touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        time += 20;
        view.dispatchTouchEvent(MotionEvent.obtain(0, time, action, n, props, coords, 0, 0, 1, 1, 0, 0,
                InputDevice.SOURCE_TOUCHSCREEN, 0));
    }
}
