package crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap fitted into the given size with a crop rectangle over it. The rectangle is kept
 * in bitmap pixels; its corners and body can be dragged. Mode 0 is free, modes 1 to 10 keep a fixed
 * width:height ratio.
 */
public class CropView extends View {
    /** Width and height parts of each mode's ratio; mode 0 (0:0) is free. */
    public static final int[][] RATIOS = {{0, 0}, {1, 1}, {2, 3}, {3, 2}, {3, 4}, {4, 3}, {4, 5}, {5, 4}, {9, 16}, {16, 9}, {1, 2}};
    private static final int NONE = -1, BODY = 4;

    private final Bitmap bitmap;
    private final int maxWidth;
    private final int maxHeight;
    private final RectF crop = new RectF();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int gridColor = Color.WHITE;
    private int mode;
    private int dragging = NONE;
    private float lastX, lastY;

    /**
     * Shows bitmap, or the picture at path when bitmap is null, fitted into maxWidth by maxHeight,
     * starting in the given mode.
     */
    public CropView(Context context, String path, int maxWidth, int maxHeight, Bitmap bitmap, int mode) {
        super(context);
        this.bitmap = bitmap != null ? bitmap : BitmapFactory.decodeFile(path);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        crop.set(0, 0, this.bitmap.getWidth(), this.bitmap.getHeight());
        setMode(mode);
    }

    public void setCropGridColor(int color) {
        gridColor = color;
        invalidate();
    }

    /**
     * A fixed-ratio mode puts the largest rectangle of that ratio in the middle of the bitmap; the
     * free mode keeps the current rectangle.
     */
    public void setMode(int mode) {
        this.mode = mode;
        float ratio = ratio();
        if (ratio > 0) {
            float w = bitmap.getWidth(), h = bitmap.getHeight();
            float cw = Math.min(w, h * ratio), ch = cw / ratio;
            crop.set((w - cw) / 2, (h - ch) / 2, (w + cw) / 2, (h + ch) / 2);
        }
        invalidate();
    }

    public int getLeftPos() {
        return Math.round(crop.left);
    }

    public int getTopPos() {
        return Math.round(crop.top);
    }

    public int getRightPos() {
        return Math.round(crop.right);
    }

    public int getBottomPos() {
        return Math.round(crop.bottom);
    }

    private float ratio() {
        int[] r = RATIOS[mode];
        return r[1] == 0 ? 0 : (float) r[0] / r[1];
    }

    private float scale() {
        if (getWidth() == 0 || getHeight() == 0) {
            return Math.min((float) maxWidth / bitmap.getWidth(), (float) maxHeight / bitmap.getHeight());
        }
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    private float offsetX() {
        return (getWidth() - bitmap.getWidth() * scale()) / 2;
    }

    private float offsetY() {
        return (getHeight() - bitmap.getHeight() * scale()) / 2;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float s = scale();
        setMeasuredDimension(resolveSize(Math.round(bitmap.getWidth() * s), widthMeasureSpec),
                resolveSize(Math.round(bitmap.getHeight() * s), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float s = scale(), ox = offsetX(), oy = offsetY();
        canvas.save();
        canvas.translate(ox, oy);
        canvas.scale(s, s);
        canvas.drawBitmap(bitmap, 0, 0, null);
        canvas.restore();
        float l = ox + crop.left * s, t = oy + crop.top * s, r = ox + crop.right * s, b = oy + crop.bottom * s;
        float bw = bitmap.getWidth() * s, bh = bitmap.getHeight() * s;
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(0x99000000);
        canvas.drawRect(ox, oy, ox + bw, t, paint);
        canvas.drawRect(ox, b, ox + bw, oy + bh, paint);
        canvas.drawRect(ox, t, l, b, paint);
        canvas.drawRect(r, t, ox + bw, b, paint);
        paint.setColor(gridColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1);
        for (int i = 1; i < 3; i++) {
            canvas.drawLine(l + (r - l) * i / 3, t, l + (r - l) * i / 3, b, paint);
            canvas.drawLine(l, t + (b - t) * i / 3, r, t + (b - t) * i / 3, paint);
        }
        paint.setStrokeWidth(3);
        canvas.drawRect(l, t, r, b, paint);
        paint.setStyle(Paint.Style.FILL);
        float h = handleRadius() / 2;
        canvas.drawCircle(l, t, h, paint);
        canvas.drawCircle(r, t, h, paint);
        canvas.drawCircle(l, b, h, paint);
        canvas.drawCircle(r, b, h, paint);
    }

    private float handleRadius() {
        return 24 * getResources().getDisplayMetrics().density;
    }

    /**
     * A press near a corner drags that corner (0 top-left, 1 top-right, 2 bottom-left,
     * 3 bottom-right), a press inside the rectangle moves it, any other press is ignored.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float s = scale();
        float x = (event.getX() - offsetX()) / s, y = (event.getY() - offsetY()) / s;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = hit(x, y, handleRadius() / s);
                lastX = x;
                lastY = y;
                return dragging != NONE;
            case MotionEvent.ACTION_MOVE:
                if (dragging == BODY) {
                    float dx = Math.max(-crop.left, Math.min(x - lastX, bitmap.getWidth() - crop.right));
                    float dy = Math.max(-crop.top, Math.min(y - lastY, bitmap.getHeight() - crop.bottom));
                    crop.offset(dx, dy);
                } else if (dragging != NONE) {
                    dragCorner(x, y);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = NONE;
                return true;
        }
        return false;
    }

    private int hit(float x, float y, float radius) {
        float[][] corners = {{crop.left, crop.top}, {crop.right, crop.top}, {crop.left, crop.bottom}, {crop.right, crop.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.hypot(x - corners[i][0], y - corners[i][1]) <= radius) {
                return i;
            }
        }
        return crop.contains(x, y) ? BODY : NONE;
    }

    /**
     * Moves the dragged corner to (x, y) with the opposite corner fixed, inside the bitmap and at
     * least minSize wide and high; a fixed ratio takes the width and derives the height from it.
     */
    private void dragCorner(float x, float y) {
        boolean leftSide = dragging == 0 || dragging == 2, topSide = dragging == 0 || dragging == 1;
        float fixedX = leftSide ? crop.right : crop.left, fixedY = topSide ? crop.bottom : crop.top;
        float maxW = leftSide ? fixedX : bitmap.getWidth() - fixedX;
        float maxH = topSide ? fixedY : bitmap.getHeight() - fixedY;
        float min = Math.min(minSize(), Math.min(maxW, maxH));
        float w = Math.max(min, Math.min(Math.abs(x - fixedX), maxW));
        float h = Math.max(min, Math.min(Math.abs(y - fixedY), maxH));
        float ratio = ratio();
        if (ratio > 0) {
            w = Math.min(w, maxH * ratio);
            h = w / ratio;
        }
        crop.left = leftSide ? fixedX - w : fixedX;
        crop.right = leftSide ? fixedX : fixedX + w;
        crop.top = topSide ? fixedY - h : fixedY;
        crop.bottom = topSide ? fixedY : fixedY + h;
    }

    private float minSize() {
        return 2 * handleRadius() / scale();
    }
}
