package pip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import blur.BlurEngine;
import blur.BlurOptions;

/**
 * Picture-in-picture: the foreground photo shows through the window of a frame module, over a
 * blurred copy of the background photo. The mark bitmap of the module is white where the window
 * is; the foreground is fitted into the window's box and cut to the white area. Everything is laid
 * out in the frame bitmap's pixels, and the matrix maps those to the view.
 */
public class PipView extends View {
    /** Blurred copies are made from a background at most this many pixels on its longer side. */
    private static final int BLUR_SIZE = 200;

    /**
     * Told when the picture is touched. As a touch listener it leaves the touch to the view.
     */
    public interface Callback extends View.OnTouchListener {
        void onTouched();

        @Override
        default boolean onTouch(View view, MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                onTouched();
            }
            return false;
        }
    }

    private Bitmap foreground;
    private Bitmap background;
    private Bitmap blurredBackground;
    /** Whether blurredBackground is a copy made here, not the background itself. */
    private boolean blurCopied;
    private final Bitmap frame;
    private final Bitmap mark;
    private Matrix matrix = new Matrix();
    private RectF cover;
    private int blur = 50;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
    private final Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public PipView(Context context, Bitmap foreground, Bitmap background, Bitmap frame, Bitmap mark) {
        super(context);
        this.foreground = foreground;
        this.background = background;
        this.frame = frame;
        this.mark = mark;
        // The mark's red channel becomes the alpha the foreground keeps: white stays, black or
        // transparent goes.
        maskPaint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(new float[]{
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                0, 0, 0, 0, 0,
                1, 0, 0, 0, 0})));
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        updateBlur();
    }

    /** Blur of the background, 0 (sharp) to 100. */
    public void setBlur(int blur) {
        this.blur = blur;
        updateBlur();
        invalidate();
    }

    /** Uses one photo for both the foreground and the background. */
    public void setSourceBitmap(Bitmap source) {
        foreground = source;
        background = source;
        updateBlur();
        invalidate();
    }

    public void setForeground(Bitmap bitmap) {
        foreground = bitmap;
        invalidate();
    }

    public void setBackground(Bitmap bitmap) {
        background = bitmap;
        updateBlur();
        invalidate();
    }

    public Bitmap getForegroundBitmap() {
        return foreground;
    }

    public Bitmap getBackgroundBitmap() {
        return background;
    }

    /** Maps the frame bitmap's pixels onto the view; the view takes the size of the mapped frame. */
    public void setMatrix(Matrix matrix) {
        this.matrix = matrix;
        requestLayout();
        invalidate();
    }

    /**
     * The window's box in the mark's pixels: left, top, right, bottom. Until it is set the
     * foreground covers the whole frame.
     */
    public void setCoverBox(float[] box) {
        float sx = (float) frame.getWidth() / mark.getWidth();
        float sy = (float) frame.getHeight() / mark.getHeight();
        cover = new RectF(box[0] * sx, box[1] * sy, (box[2] + 1) * sx, (box[3] + 1) * sy);
        invalidate();
    }

    /** The composed picture at the frame's size. */
    public Bitmap getBitmap() {
        Bitmap result = Bitmap.createBitmap(frame.getWidth(), frame.getHeight(), Bitmap.Config.ARGB_8888);
        compose(new Canvas(result));
        return result;
    }

    /** Frees the blurred copy; the photos and the module belong to the caller. */
    public void release() {
        if (blurCopied) {
            blurredBackground.recycle();
        }
        blurredBackground = null;
        blurCopied = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        RectF bounds = new RectF(0, 0, frame.getWidth(), frame.getHeight());
        matrix.mapRect(bounds);
        setMeasuredDimension(resolveSize((int) Math.ceil(bounds.right), widthMeasureSpec),
                resolveSize((int) Math.ceil(bounds.bottom), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (blurredBackground == null) return;
        canvas.save();
        canvas.concat(matrix);
        compose(canvas);
        canvas.restore();
    }

    private void compose(Canvas canvas) {
        RectF whole = new RectF(0, 0, frame.getWidth(), frame.getHeight());
        canvas.drawBitmap(blurredBackground, centerCrop(blurredBackground, whole), whole, paint);
        int layer = canvas.saveLayer(whole, null);
        RectF window = cover != null ? cover : whole;
        canvas.drawBitmap(foreground, centerCrop(foreground, window), window, paint);
        canvas.drawBitmap(mark, null, whole, maskPaint);
        canvas.restoreToCount(layer);
        canvas.drawBitmap(frame, 0, 0, paint);
    }

    /** The middle part of bitmap that has the shape of target. */
    private static Rect centerCrop(Bitmap bitmap, RectF target) {
        float scale = Math.max(target.width() / bitmap.getWidth(), target.height() / bitmap.getHeight());
        int width = Math.round(target.width() / scale);
        int height = Math.round(target.height() / scale);
        int left = (bitmap.getWidth() - width) / 2;
        int top = (bitmap.getHeight() - height) / 2;
        return new Rect(left, top, left + width, top + height);
    }

    private void updateBlur() {
        release();
        int radius = blur * BLUR_SIZE / 1000;
        if (radius < 1) {
            blurredBackground = background;
            return;
        }
        float scale = Math.min(1f, (float) BLUR_SIZE / Math.max(background.getWidth(), background.getHeight()));
        int width = Math.max(1, Math.round(background.getWidth() * scale));
        int height = Math.max(1, Math.round(background.getHeight() * scale));
        BlurOptions options = new BlurOptions();
        options.width = width;
        options.height = height;
        options.radius = radius;
        blurredBackground = BlurEngine.blur(getContext(), background, options);
        blurCopied = true;
    }
}
