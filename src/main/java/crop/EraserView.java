package crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * A lasso over a photo. The user draws a closed outline with one finger; on release the inside
 * becomes the cut, the rest of the photo is dimmed and the listener is told to show its tools.
 * The result is the photo with the cut on it, followed by imageCount - 1 fading copies of it that
 * trail to the left like a motion blur. Coordinates are photo pixels.
 */
public class EraserView extends View {
    /** Fewest outline points that make a cut. */
    private static final int MIN_POINTS = 3;
    /** Gap between trailing copies, in widths of the cut. */
    private static final float TRAIL_STEP = 0.15f;

    public interface Listener {
        void showEraserTools();
    }

    private final Bitmap bitmap;
    private final Listener listener;
    private final ArrayList<Point> points = new ArrayList<>();
    private final Path outline = new Path();
    private Bitmap cut;
    private final Rect bounds = new Rect();
    private int imageCount = 1;

    private final Paint photoPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint dimPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public EraserView(Context context, Bitmap bitmap, Listener listener) {
        super(context);
        this.bitmap = bitmap;
        this.listener = listener;
        dimPaint.setAlpha(90);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(4);
        linePaint.setColor(Color.WHITE);
        linePaint.setPathEffect(new DashPathEffect(new float[]{16, 8}, 0));
    }

    /**
     * How many images of the cut the result holds: the cut and count - 1 trailing copies.
     */
    public void setImageCount(int count) {
        imageCount = Math.max(1, count);
        invalidate();
    }

    public boolean hasSelection() {
        return cut != null;
    }

    /**
     * The photo with the cut and its trailing copies drawn on it.
     */
    public Bitmap createResultBitmap() {
        Bitmap result = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        drawCut(new Canvas(result), new Paint(Paint.FILTER_BITMAP_FLAG));
        return result;
    }

    /**
     * Draws the cut in its place and its trailing copies, the farthest and faintest first so
     * nearer ones cover it.
     */
    private void drawCut(Canvas canvas, Paint paint) {
        float step = TRAIL_STEP * bounds.width();
        for (int i = imageCount - 1; i >= 0; i--) {
            paint.setAlpha(255 * (imageCount - i) / imageCount);
            canvas.drawBitmap(cut, bounds.left - i * step, bounds.top, paint);
        }
        paint.setAlpha(255);
    }

    /**
     * The cut alone, the size of the outline's bounds, clear outside the outline.
     */
    public Bitmap getCroppedBitmap() {
        return cut;
    }

    /**
     * Replaces the cut, for example by one refined elsewhere; it keeps its place on the photo.
     */
    public void setCroppedBitmap(Bitmap bitmap) {
        cut = bitmap;
        invalidate();
    }

    /**
     * The outline in photo pixels.
     */
    public ArrayList<Point> getPointsList() {
        return points;
    }

    /**
     * The outline relative to the cut's top left corner.
     */
    public ArrayList<Point> getListPoint() {
        ArrayList<Point> relative = new ArrayList<>();
        for (Point point : points) {
            relative.add(new Point(point.x - bounds.left, point.y - bounds.top));
        }
        return relative;
    }

    public int getBoundLeft() {
        return bounds.left;
    }

    public int getBoundTop() {
        return bounds.top;
    }

    /**
     * Drops the outline and the cut, so a new outline can be drawn.
     */
    public void reset() {
        points.clear();
        outline.reset();
        cut = null;
        bounds.setEmpty();
        invalidate();
    }

    private float scaleX() {
        return getWidth() > 0 ? (float) getWidth() / bitmap.getWidth() : 1f;
    }

    private float scaleY() {
        return getHeight() > 0 ? (float) getHeight() / bitmap.getHeight() : 1f;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (cut != null) {
            return false;
        }
        int x = Math.round(Math.max(0, Math.min(bitmap.getWidth(), event.getX() / scaleX())));
        int y = Math.round(Math.max(0, Math.min(bitmap.getHeight(), event.getY() / scaleY())));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                points.clear();
                outline.reset();
                outline.moveTo(x, y);
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_MOVE:
                outline.lineTo(x, y);
                points.add(new Point(x, y));
                break;
            case MotionEvent.ACTION_UP:
                outline.lineTo(x, y);
                points.add(new Point(x, y));
                closeOutline();
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /**
     * Cuts the inside of the outline out of the photo, or forgets an outline too small to cut.
     */
    private void closeOutline() {
        outline.close();
        bounds.set(points.get(0).x, points.get(0).y, points.get(0).x, points.get(0).y);
        for (Point point : points) {
            bounds.union(point.x, point.y);
        }
        if (points.size() < MIN_POINTS || bounds.width() < 1 || bounds.height() < 1) {
            reset();
            return;
        }
        cut = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(cut);
        canvas.translate(-bounds.left, -bounds.top);
        Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(outline, fill);
        fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, 0, 0, fill);
        listener.showEraserTools();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.scale(scaleX(), scaleY());
        if (cut == null) {
            canvas.drawBitmap(bitmap, 0, 0, photoPaint);
        } else {
            canvas.drawBitmap(bitmap, 0, 0, dimPaint);
            drawCut(canvas, photoPaint);
        }
        canvas.drawPath(outline, linePaint);
    }
}
