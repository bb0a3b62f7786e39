package sweet.beauty.camera.utility.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowTypeface;

@RunWith(RobolectricTestRunner.class)
public class WaterMarkViewTest {

    @Test
    public void startsHiddenThenDrawsBottomRightAndOnlyItsLowerHalfTakesTaps() {
        Context context = RuntimeEnvironment.getApplication();
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        int[] clicks = {0};
        // picture area: top 50, 400 * 0.5 high, so the 100 px box spans y 150..250; the text is 190 px wide
        WaterMarkView mark = new WaterMarkView(context, Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888),
                10f, 50f, 0.5f, false, () -> clicks[0]++);
        Canvas canvas = new Canvas(Bitmap.createBitmap(screenWidth, 400, Bitmap.Config.ARGB_8888));
        ShadowCanvas drawn = shadowOf(canvas);

        mark.draw(canvas);
        tap(mark, screenWidth - 100, 230);
        assertEquals(0, drawn.getTextHistoryCount());
        assertEquals(0, clicks[0]);

        mark.setHidden(false);
        mark.draw(canvas);
        ShadowCanvas.TextHistoryEvent text = drawn.getDrawnTextEvent(0);
        assertEquals("Sweet Beauty Camera", text.text);
        assertEquals(screenWidth - 200, text.x, 0.01f);
        assertEquals(new ShadowTypeface.FontDesc("fonts/Hornbill-Personal-Bold.otf", Typeface.BOLD),
                shadowOf(text.paint.getTypeface()).getFontDescription());
        tap(mark, screenWidth - 100, 170);
        assertEquals(0, clicks[0]);
        tap(mark, screenWidth - 100, 230);
        assertEquals(1, clicks[0]);
    }

    private static void tap(WaterMarkView mark, float x, float y) {
        mark.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
    }
}
