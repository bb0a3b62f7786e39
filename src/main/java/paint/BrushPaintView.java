package paint;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Paints on a photo with the finger. The photo is drawn through the matrix given by setMatrix;
 * touches are mapped back into photo pixels, and sizes set in screen pixels are divided by the
 * matrix scale. Modes: 1 stamps the brush bitmaps along the stroke, 2 a solid colour line, 3 a
 * soft-edged colour line, 4 a neon line (white core in a coloured glow of the light blur radius).
 * Eraser mode, over any mode, paints the original photo back. Lines show while drawn and are
 * written into the photo when the finger lifts; stamps are written as they go.
 */
public class BrushPaintView extends View {

    public interface BrushListener {
        void onBrush();
    }

    private final Bitmap original;
    private final Bitmap painted;
    private final Canvas paintedCanvas;
    private Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Path path = new Path();
    private BrushListener listener;
    private List<Bitmap> stamps = new ArrayList<>();
    private int mode = 1;
    private boolean eraserMode;
    private boolean drawing;
    private int sizeBitmap = 50;
    private float alpha = 255;
    private float strokeWidthSolid = 20;
    private int strokeWidth = 50;
    private int blurRadiusLight = 10;
    private int color = Color.RED;
    private float lastX, lastY;
    private int stampIndex;

    public BrushPaintView(Context context, Bitmap bitmap) {
        super(context);
        original = bitmap;
        painted = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        paintedCanvas = new Canvas(painted);
    }

    public void setOnBrushListener(BrushListener listener) {
        this.listener = listener;
    }

    /** The matrix is kept, not copied: later changes to it move the photo. */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setEraserMode(boolean eraserMode) {
        this.eraserMode = eraserMode;
    }

    public void setBitmaps(List<Bitmap> bitmaps) {
        stamps = bitmaps;
        stampIndex = 0;
    }

    /** Stamp size in screen pixels. */
    public int getSizeBitmap() {
        return sizeBitmap;
    }

    public void setSizeBitmap(int sizeBitmap) {
        this.sizeBitmap = sizeBitmap;
    }

    /** Takes 0..255. */
    public void setAlphaPaint(float alpha) {
        this.alpha = alpha;
    }

    /** The opacity in percent (0..100), the scale of the opacity bar. */
    public int getAlphaPaint() {
        return Math.round(alpha / 2.55f);
    }

    public float getStrokeWidthSolid() {
        return strokeWidthSolid;
    }

    public void setStrokeWidthSolid(int strokeWidthSolid) {
        this.strokeWidthSolid = strokeWidthSolid;
    }

    public int getBlurRadiusLight() {
        return blurRadiusLight;
    }

    public void setBlurRadiusLight(int blurRadiusLight) {
        this.blurRadiusLight = blurRadiusLight;
    }

    /** Eraser width in screen pixels. */
    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /** The painted photo. */
    public Bitmap getSourceBitmap() {
        return painted;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(painted.getWidth(), widthMeasureSpec),
                getDefaultSize(painted.getHeight(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.concat(matrix);
        canvas.drawBitmap(painted, 0, 0, bitmapPaint);
        if (drawing && !isStamping()) {
            drawLine(canvas);
        }
        canvas.restore();
    }

    private boolean isStamping() {
        return mode == 1 && !eraserMode;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        matrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0], y = point[1];
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                drawing = true;
                path.reset();
                path.moveTo(x, y);
                if (isStamping()) stamp(x, y);
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!drawing) break;
                if (isStamping()) {
                    stampTo(x, y);
                } else {
                    path.quadTo(lastX, lastY, (x + lastX) / 2, (y + lastY) / 2);
                    lastX = x;
                    lastY = y;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!drawing) break;
                if (!isStamping()) {
                    path.lineTo(x, y);
                    drawLine(paintedCanvas);
                }
                drawing = false;
                path.reset();
                if (listener != null) listener.onBrush();
                break;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                path.reset();
                break;
        }
        invalidate();
        return true;
    }

    /** Stamps from the last stamp towards (x, y), a third of the stamp size apart. */
    private void stampTo(float x, float y) {
        float spacing = Math.max(1f, inverse.mapRadius(sizeBitmap) / 3f);
        float dx = x - lastX, dy = y - lastY;
        float distance = (float) Math.hypot(dx, dy);
        int steps = (int) (distance / spacing);
        for (int i = 1; i <= steps; i++) {
            stamp(lastX + dx * i * spacing / distance, lastY + dy * i * spacing / distance);
        }
        if (steps > 0) {
            lastX += dx * steps * spacing / distance;
            lastY += dy * steps * spacing / distance;
        }
    }

    /** Draws the next brush bitmap, scaled to the stamp size, centred on (x, y) in the photo. */
    private void stamp(float x, float y) {
        if (stamps.isEmpty()) return;
        Bitmap stamp = stamps.get(stampIndex++ % stamps.size());
        float half = inverse.mapRadius(sizeBitmap) / 2f;
        float ratio = (float) stamp.getHeight() / stamp.getWidth();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        paint.setAlpha((int) alpha);
        paintedCanvas.drawBitmap(stamp, null, new RectF(x - half, y - half * ratio, x + half, y + half * ratio), paint);
    }

    private Paint linePaint(float width) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(Math.max(1f, inverse.mapRadius(width)));
        return paint;
    }

    private void drawLine(Canvas canvas) {
        if (eraserMode) {
            Paint paint = linePaint(strokeWidth);
            paint.setShader(new BitmapShader(original, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
            canvas.drawPath(path, paint);
            return;
        }
        Paint paint = linePaint(strokeWidthSolid);
        paint.setColor(color);
        paint.setAlpha((int) alpha);
        if (mode == 3) {
            paint.setMaskFilter(new BlurMaskFilter(paint.getStrokeWidth() / 4f + 1f, BlurMaskFilter.Blur.NORMAL));
        } else if (mode == 4) {
            paint.setMaskFilter(new BlurMaskFilter(Math.max(1f, inverse.mapRadius(blurRadiusLight)), BlurMaskFilter.Blur.NORMAL));
            canvas.drawPath(path, paint);
            paint = linePaint(strokeWidthSolid / 3f);
            paint.setColor(Color.WHITE);
            paint.setAlpha((int) alpha);
        }
        canvas.drawPath(path, paint);
    }
}
