package app.drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import blur.BlurEngine;
import blur.BlurOptions;
import callback.ToolCallback;
import callback.UndoStateData;

/**
 * Paints one of two versions of a photo onto the other with a soft brush. The top version covers
 * the bottom one where the mask is opaque; the mask starts opaque everywhere. Erasing clears the
 * mask under the brush, so the bottom version shows there, and restoring paints it back. Mode 2
 * inverts the mask: the top version shows where the mask is clear.
 * <ul>
 * <li>(bitmap, TRUE): blur. The photo is on top of a blurred copy, so erasing paints the blur.</li>
 * <li>(bitmap, FALSE): colour splash. A grey copy is on top of the photo, so erasing paints the
 * colours back.</li>
 * <li>(bitmap, other): the other picture is on top of bitmap, so erasing brings bitmap back.</li>
 * </ul>
 * Brush size and softness are in screen pixels and percent. While zooming, strokes pan and pinch
 * the picture instead of painting.
 */
public class DrawingView extends View {
    public static final int MODE_NORMAL = 1;
    public static final int MODE_INVERTED = 2;
    /** Blur level (0 to 100) of the blurred copy until setBlurLevel picks another. */
    public static final int DEFAULT_BLUR_LEVEL = 40;

    private final Bitmap photo;
    private final boolean blurEffect;
    private Bitmap top;
    private Bitmap bottom;
    /** The blurred or grey version this view made (the others belong to the caller). */
    private Bitmap madeLayer;
    private Bitmap mask;
    private Bitmap result;
    private Bitmap strokeStart;
    private Canvas maskCanvas;
    private Canvas resultCanvas;

    private final List<Stroke> strokes = new ArrayList<>();
    private final List<Stroke> undone = new ArrayList<>();
    private Stroke currentStroke;
    private float lastX, lastY;

    private int mode = MODE_NORMAL;
    private boolean restore;
    private boolean paintEnabled = true;
    private int strokeSize = 50;
    private int blurRadius = 50;

    private float scale = 1f;
    private float translateX;
    private float translateY;
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;

    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint copyPaint = new Paint();
    private final Paint keepPaint = new Paint();
    private final Paint cutPaint = new Paint();

    private UndoStateData undoStateListener;

    /**
     * Blur (isBlur TRUE) or colour splash (FALSE) of bitmap.
     */
    public DrawingView(Context context, Bitmap bitmap, Boolean isBlur) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ZoomListener());
        photo = bitmap;
        blurEffect = isBlur;
        if (isBlur) {
            top = bitmap;
            bottom = blurCopy(DEFAULT_BLUR_LEVEL);
            madeLayer = bottom;
        } else {
            top = greyCopy(bitmap);
            bottom = bitmap;
            madeLayer = top;
        }
        setup();
    }

    /**
     * original is shown on top of bitmap, and erasing it brings bitmap back.
     */
    public DrawingView(Context context, Bitmap bitmap, Bitmap original) {
        super(context);
        scaleDetector = new ScaleGestureDetector(context, new ZoomListener());
        photo = bitmap;
        blurEffect = false;
        top = original;
        bottom = bitmap;
        setup();
    }

    private void setup() {
        copyPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        keepPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        cutPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        mask = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(mask);
        maskCanvas.drawColor(Color.BLACK);
        result = Bitmap.createBitmap(photo.getWidth(), photo.getHeight(), Bitmap.Config.ARGB_8888);
        resultCanvas = new Canvas(result);
        compose(null);
        updateMatrix();
    }

    private Bitmap blurCopy(int level) {
        BlurOptions options = new BlurOptions();
        options.width = photo.getWidth();
        options.height = photo.getHeight();
        // Level 100 blurs by a twentieth of the longer side.
        options.radius = Math.max(1, level * Math.max(options.width, options.height) / 2000);
        return BlurEngine.blur(getContext(), photo, options);
    }

    private static Bitmap greyCopy(Bitmap bitmap) {
        Bitmap grey = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(0);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(grey).drawBitmap(bitmap, 0, 0, paint);
        return grey;
    }

    /**
     * Redraws the result inside area (all of it when area is null) from the two versions and
     * the mask.
     */
    private void compose(Rect area) {
        resultCanvas.save();
        if (area != null) {
            resultCanvas.clipRect(area);
        }
        resultCanvas.drawBitmap(bottom, 0, 0, copyPaint);
        int layer = resultCanvas.saveLayer(0, 0, result.getWidth(), result.getHeight(), null);
        resultCanvas.drawBitmap(top, 0, 0, null);
        resultCanvas.drawBitmap(mask, 0, 0, mode == MODE_INVERTED ? cutPaint : keepPaint);
        resultCanvas.restoreToCount(layer);
        resultCanvas.restore();
    }

    private Paint brushPaint(Stroke stroke) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(2 * stroke.radius);
        if (stroke.fade >= 1) {
            paint.setMaskFilter(new BlurMaskFilter(stroke.fade, BlurMaskFilter.Blur.NORMAL));
        }
        if (!stroke.restore) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        return paint;
    }

    private Rect strokeBounds(Stroke stroke) {
        RectF bounds = new RectF();
        stroke.path.computeBounds(bounds, true);
        float pad = stroke.radius + 3 * stroke.fade + 2;
        bounds.inset(-pad, -pad);
        Rect area = new Rect();
        bounds.roundOut(area);
        return area;
    }

    private void paintStroke(Stroke stroke) {
        maskCanvas.drawPath(stroke.path, brushPaint(stroke));
    }

    /**
     * Redraws the stroke being made over the mask as it was before the stroke, so a soft brush
     * passing twice over a spot does not build up.
     */
    private void repaintCurrentStroke() {
        Rect area = strokeBounds(currentStroke);
        maskCanvas.save();
        maskCanvas.clipRect(area);
        maskCanvas.drawBitmap(strokeStart, 0, 0, copyPaint);
        paintStroke(currentStroke);
        maskCanvas.restore();
        compose(area);
        invalidate();
    }

    private void rebuildMask() {
        maskCanvas.drawColor(Color.BLACK, PorterDuff.Mode.SRC);
        for (Stroke stroke : strokes) {
            paintStroke(stroke);
        }
        compose(null);
        invalidate();
        notifyUndoState();
    }

    private void notifyUndoState() {
        if (undoStateListener != null) {
            undoStateListener.setUndoEnabled(!strokes.isEmpty());
            undoStateListener.setRedoEnabled(!undone.isEmpty());
        }
    }

    private void updateMatrix() {
        displayMatrix.setScale(scale, scale);
        displayMatrix.postTranslate(translateX, translateY);
        displayMatrix.postConcat(zoomMatrix);
        invalidate();
    }

    private float displayScale() {
        float[] values = new float[9];
        displayMatrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (result != null) {
            canvas.drawBitmap(result, displayMatrix, bitmapPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (result == null) {
            return false;
        }
        if (!paintEnabled) {
            return zoom(event);
        }
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        displayMatrix.invert(inverse);
        inverse.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float radius = strokeSize / displayScale();
                currentStroke = new Stroke(radius, radius * blurRadius / 100f, restore);
                currentStroke.path.moveTo(x, y);
                // A tap paints a dot: a zero-length line drawn with round caps.
                currentStroke.path.lineTo(x, y);
                lastX = x;
                lastY = y;
                strokeStart = mask.copy(Bitmap.Config.ARGB_8888, false);
                repaintCurrentStroke();
                return true;
            case MotionEvent.ACTION_MOVE:
                if (currentStroke != null) {
                    currentStroke.path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                    repaintCurrentStroke();
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (currentStroke != null) {
                    currentStroke.path.lineTo(x, y);
                    repaintCurrentStroke();
                    strokes.add(currentStroke);
                    undone.clear();
                    currentStroke = null;
                    strokeStart.recycle();
                    strokeStart = null;
                    notifyUndoState();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (currentStroke != null) {
                    currentStroke = null;
                    maskCanvas.drawBitmap(strokeStart, 0, 0, copyPaint);
                    strokeStart.recycle();
                    strokeStart = null;
                    compose(null);
                    invalidate();
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * One finger pans the picture; two fingers pinch it.
     */
    private boolean zoom(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    updateMatrix();
                }
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The finger left on the screen becomes the one that pans.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
            default:
                break;
        }
        return true;
    }

    private class ZoomListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            zoomMatrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
            updateMatrix();
            return true;
        }
    }

    public void setOnUndoStateListener(UndoStateData listener) {
        undoStateListener = listener;
        notifyUndoState();
    }

    /**
     * Undo takes back the last stroke; redo paints the last one taken back.
     */
    public ToolCallback getUndoRedoCallback() {
        return new ToolCallback() {
            @Override
            public void undo() {
                if (!strokes.isEmpty() && result != null) {
                    undone.add(strokes.remove(strokes.size() - 1));
                    rebuildMask();
                }
            }

            @Override
            public void redo() {
                if (!undone.isEmpty() && result != null) {
                    strokes.add(undone.remove(undone.size() - 1));
                    rebuildMask();
                }
            }
        };
    }

    /**
     * Brush radius in screen pixels.
     */
    public void setStrokeWidth(int size) {
        strokeSize = Math.max(1, size);
    }

    /**
     * Soft edge of the brush, in percent of its radius.
     */
    public void setBlurRadius(int blur) {
        blurRadius = Math.max(0, blur);
    }

    /**
     * true: strokes paint the top version back; false: strokes erase it.
     */
    public void setRestore(boolean restore) {
        this.restore = restore;
    }

    /**
     * true: strokes paint; false: the zoom state, where strokes pan and pinch the picture.
     */
    public void setPaintEnabled(boolean paintEnabled) {
        this.paintEnabled = paintEnabled;
        if (paintEnabled) {
            notifyUndoState();
        }
    }

    public int getMode() {
        return mode;
    }

    /**
     * MODE_NORMAL or MODE_INVERTED; inverting swaps where each version shows.
     */
    public void setMode(int mode) {
        this.mode = mode;
        if (result != null) {
            compose(null);
            invalidate();
        }
    }

    /**
     * Blurs the bottom version by level (0 to 100) again. Only the blur effect has a blurred
     * version; the others keep theirs.
     */
    public void setBlurLevel(int level) {
        if (!blurEffect || result == null) {
            return;
        }
        bottom = blurCopy(level);
        madeLayer.recycle();
        madeLayer = bottom;
        compose(null);
        invalidate();
    }

    public void setScale(float scale) {
        this.scale = scale;
        updateMatrix();
    }

    /**
     * Horizontal offset of the picture in the view.
     */
    public void setTranslateX(float x) {
        translateX = x;
        updateMatrix();
    }

    /**
     * Vertical offset of the picture in the view.
     */
    public void setTranslateY(float y) {
        translateY = y;
        updateMatrix();
    }

    /**
     * Opaque where the top version shows, clear where the bottom one does, at the photo's size.
     */
    public Bitmap getMaskBitmap() {
        if (mode != MODE_INVERTED) {
            return mask.copy(Bitmap.Config.ARGB_8888, true);
        }
        Bitmap inverted = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(inverted);
        canvas.drawColor(Color.BLACK);
        canvas.drawBitmap(mask, 0, 0, cutPaint);
        return inverted;
    }

    /**
     * The painted photo, at the photo's size.
     */
    public Bitmap getResultBitmap() {
        return result.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * Frees the pictures this view made. The ones it was given stay with their owner.
     */
    public void release() {
        if (result == null) {
            return;
        }
        if (madeLayer != null) {
            madeLayer.recycle();
        }
        mask.recycle();
        result.recycle();
        if (strokeStart != null) {
            strokeStart.recycle();
            strokeStart = null;
        }
        result = null;
        strokes.clear();
        undone.clear();
        invalidate();
    }

    private static class Stroke {
        final Path path = new Path();
        final float radius;
        final float fade;
        final boolean restore;

        Stroke(float radius, float fade, boolean restore) {
            this.radius = radius;
            this.fade = fade;
            this.restore = restore;
        }
    }
}
