/*
 * Drives three touch-handling views with synthetic MotionEvents: a StickerView pinched with two
 * fingers, an EraserView stroked and then undone, and a bare TouchController turned by a
 * two-finger twist. The touch helper builds each event with pointer i given id i, and values
 * copies a Matrix's nine entries out so a single one, such as the x scale, can be checked.
 */
package com.photo.editor.sticker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.view.MotionEvent;

import com.photo.frame.collageFunction.textsticker.BaseData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import eraser.EraserView;
import sweet.beauty.cam.toanhmsg.R;
import touch.TouchController;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StickerCanvasTest {
    private final Context context = RuntimeEnvironment.getApplication();

    // A touch event with one pointer per x, y pair.
    private static MotionEvent touch(int action, float... xy) {
        // An odd trailing coordinate is dropped by the integer division.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Ids follow the array index, so the same finger keeps its id from one event to the
            // next.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        // Down and event times are zero, x and y precision 1, and meta state, button state,
        // device, edge flags, source and flags all zero.
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private static float[] values(Matrix m) {
        float[] v = new float[9];
        m.getValues(v);
        return v;
    }

    // Dragging, the corner icons and the sticker tools are tested through the editor
    // (EditorStickersTest); here the two-finger pinch.
    @Test
    public void pinchScalesTheStickerAndTouchUpIsReported() {
        Bitmap picture = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        Bitmap icon = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        StickerView sticker = new StickerView(context, picture, null, icon, icon, 0, null,
                R.drawable.ic_sticker_flip, R.drawable.ic_sticker_add);
        // A one-element array lets the lambda record the callback's argument.
        BaseData[] touchedUp = new BaseData[1];
        sticker.setOnDecorateViewTouchUp(data -> touchedUp[0] = data);
        sticker.layout(0, 0, 400, 400);

        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 190, 200));
        // ACTION_POINTER_DOWN with index 1 shifted into the action's pointer-index bits reports
        // the second finger landing; both fingers are listed.
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 190, 200, 210, 200));
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 190, 200, 230, 200));
        // The fingers start 20 px apart (190 to 210) and end 40 px apart (190 to 230), so the
        // pinch doubles their distance and the x scale must be 2.
        assertEquals(2f, values(sticker.getStickerData().getCanvasMatrix())[Matrix.MSCALE_X], 0.01f);
        sticker.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 190, 200));
        // Lifting the last finger hands the sticker's own data object to the touch-up listener.
        assertSame(sticker.getStickerData(), touchedUp[0]);
    }

    @Test
    public void undoBringsBackErasedPixels() {
        Bitmap red = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        EraserView eraser = new EraserView(context, red);
        boolean[] undoable = new boolean[1];
        eraser.setHistoryListener(new EraserView.HistoryListener() {
            public void onUndoEnabled() { undoable[0] = true; }
            public void onUndoDisabled() { undoable[0] = false; }
            public void onRedoEnabled() { }
            public void onRedoDisabled() { }
        });
        eraser.layout(0, 0, 40, 40);
        eraser.setBrushSize(10);

        // The stroke runs along y = 20 from x 2 to 38 with a size 10 brush, so (20, 20) lies on
        // its path while (20, 2), 18 px away, stays red.
        eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, 2, 20));
        eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 20, 20));
        eraser.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 38, 20));
        assertEquals(0, Color.alpha(eraser.getBitmap().getPixel(20, 20)));
        assertEquals(Color.RED, eraser.getBitmap().getPixel(20, 2));
        assertEquals(true, undoable[0]);

        // A single undo restores the erased pixels and, with no earlier stroke left, turns undo
        // off again.
        eraser.undo();
        assertEquals(Color.RED, eraser.getBitmap().getPixel(20, 20));
        assertEquals(false, undoable[0]);
    }

    @Test
    public void twoFingerTwistReportsTheAngleTurned() {
        float[] turned = new float[1];
        // The callback keeps the rotation read from its argument.
        TouchController controller = new TouchController(c -> turned[0] = c.getRotation());
        controller.handleTouch(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 0, 0, 10, 0));
        // The second finger swings from (10, 0) to (0, 10) around the first, which stays at the
        // origin: a quarter turn, reported as -90.
        controller.handleTouch(touch(MotionEvent.ACTION_MOVE, 0, 0, 0, 10));
        assertEquals(-90f, turned[0], 0.01f);
    }
}
