package eraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Erases parts of a sticker with the finger, or in restore mode paints its original pixels back,
 * with a brush whose edge is as soft as its hardness is low. In zoom mode two fingers move and
 * zoom the sticker instead. Every stroke can be undone and redone; the history listener hears when
 * undo and redo become possible or not.
 */
public class EraserView extends View {

    public interface HistoryListener {
        void onUndoEnabled();

        void onUndoDisabled();

        void onRedoEnabled();

        void onRedoDisabled();
    }

    private static class Stroke {
        final Path path = new Path();
        final float width;
        final boolean restore;
        // Radius of the soft edge
        final float fade;

        Stroke(float width, boolean restore, float fade) {
            this.width = width;
            this.restore = restore;
            this.fade = fade;
        }
    }

    private final Bitmap originalBitmap;
    private final Bitmap bitmap;
    private final Canvas bitmapCanvas;
    private final Paint erasePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint restorePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    // Bitmap to view, fitted and centred
    private final Matrix drawMatrix = new Matrix();
    private final List<Stroke> undoStrokes = new ArrayList<>();
    private final List<Stroke> redoStrokes = new ArrayList<>();
    private HistoryListener historyListener;
    private Stroke stroke;
    private float brushSize = 40;
    private boolean restore;
    private int hardness = 100;
    private boolean zoom;
    private float lastX;
    private float lastY;
    private float lastDistance;

    public EraserView(Context context, Bitmap source) {
        super(context);
        originalBitmap = source.copy(Bitmap.Config.ARGB_8888, false);
        bitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        // A JPEG decodes without alpha; the erased parts must be transparent there too.
        bitmap.setHasAlpha(true);
        bitmapCanvas = new Canvas(bitmap);
        for (Paint paint : new Paint[]{erasePaint, restorePaint}) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
        }
        erasePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        restorePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        restorePaint.setShader(new BitmapShader(originalBitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    public void setHistoryListener(HistoryListener listener) {
        historyListener = listener;
    }

    // Brush diameter in bitmap pixels.
    public void setBrushSize(float size) {
        brushSize = size;
    }

    // 0..100: at 100 the brush's edge is sharp; at 0 it fades out over the whole radius.
    public void setHardness(int hardness) {
        this.hardness = hardness;
    }

    // true: strokes bring the original pixels back; false: strokes erase. Either ends the zoom mode.
    public void setRestore(boolean restore) {
        this.restore = restore;
        zoom = false;
    }

    // Two fingers move and zoom the sticker instead of painting, until setRestore.
    public void setZoom(boolean zoom) {
        this.zoom = zoom;
    }

    // The sticker as erased so far.
    public Bitmap getBitmap() {
        return bitmap;
    }

    public void undo() {
        if (!undoStrokes.isEmpty()) {
            redoStrokes.add(undoStrokes.remove(undoStrokes.size() - 1));
            bitmapCanvas.drawColor(0, PorterDuff.Mode.CLEAR);
            bitmapCanvas.drawBitmap(originalBitmap, 0, 0, null);
            for (Stroke s : undoStrokes) {
                draw(s);
            }
            historyChanged();
        }
    }

    public void redo() {
        if (!redoStrokes.isEmpty()) {
            Stroke s = redoStrokes.remove(redoStrokes.size() - 1);
            undoStrokes.add(s);
            draw(s);
            historyChanged();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float scale = Math.min((float) w / bitmap.getWidth(), (float) h / bitmap.getHeight());
        drawMatrix.setScale(scale, scale);
        drawMatrix.postTranslate((w - bitmap.getWidth() * scale) / 2f, (h - bitmap.getHeight() * scale) / 2f);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, drawMatrix, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (zoom) {
            if (event.getPointerCount() == 2) {
                float x = (event.getX(0) + event.getX(1)) / 2f;
                float y = (event.getY(0) + event.getY(1)) / 2f;
                float distance = (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
                if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
                    drawMatrix.postScale(distance / lastDistance, distance / lastDistance, lastX, lastY);
                    drawMatrix.postTranslate(x - lastX, y - lastY);
                    invalidate();
                }
                lastX = x;
                lastY = y;
                lastDistance = distance;
            }
            return true;
        }
        Matrix inverse = new Matrix();
        drawMatrix.invert(inverse);
        float[] p = {event.getX(), event.getY()};
        inverse.mapPoints(p);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stroke = new Stroke(brushSize, restore, brushSize / 2f * (100 - hardness) / 100f);
                stroke.path.moveTo(p[0], p[1]);
                // A dot, so that a tap also erases
                stroke.path.lineTo(p[0] + 0.1f, p[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (stroke == null) {
                    return true;
                }
                stroke.path.quadTo(lastX, lastY, (lastX + p[0]) / 2f, (lastY + p[1]) / 2f);
                break;
            case MotionEvent.ACTION_UP:
                if (stroke != null) {
                    stroke.path.lineTo(p[0], p[1]);
                    draw(stroke);
                    undoStrokes.add(stroke);
                    redoStrokes.clear();
                    stroke = null;
                    historyChanged();
                }
                invalidate();
                return true;
            default:
                return true;
        }
        lastX = p[0];
        lastY = p[1];
        draw(stroke);
        invalidate();
        return true;
    }

    private void draw(Stroke s) {
        Paint paint = s.restore ? restorePaint : erasePaint;
        paint.setStrokeWidth(s.width);
        paint.setMaskFilter(s.fade >= 1 ? new BlurMaskFilter(s.fade, BlurMaskFilter.Blur.NORMAL) : null);
        bitmapCanvas.drawPath(s.path, paint);
    }

    private void historyChanged() {
        if (historyListener == null) {
            return;
        }
        if (undoStrokes.isEmpty()) {
            historyListener.onUndoDisabled();
        } else {
            historyListener.onUndoEnabled();
        }
        if (redoStrokes.isEmpty()) {
            historyListener.onRedoDisabled();
        } else {
            historyListener.onRedoEnabled();
        }
    }
}
