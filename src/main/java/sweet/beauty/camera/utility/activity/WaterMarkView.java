/*
 * Draws one line of white bold text from a string resource inside a box derived from the screen
 * width, two margins and a scaled bitmap height, and reports taps in that box to a listener. The
 * full constructor stores its inputs, starts hidden and calls prepare to build the paint, matrix
 * and sizes. Each onDraw recomputes the box edges that onTouchEvent tests.
 */
package sweet.beauty.camera.utility.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.Nullable;

import utils.FileUtils;

import app.dimen.FontManager;

import sweet.beauty.cam.toanhmsg.R;

public class WaterMarkView extends View {
    /**
     * Passed to FileUtils.dpToPx to obtain waterMarkHeight.
     */
    public final int baseSize = 100;
    public Context context;

    public int screenWidth, screenHeight;
    public float scaledBitmapHeight;
    public float marginRight, marginTop;

    // Paint
    public Paint textPaint;
    public Matrix matrix;

    // Content
    public String waterMarkText = getResources().getString(R.string.store_full_name);
    // 1 draws the text nearer the middle, 2 at the bottom right
    public int waterMarkStyle = 2;

    // Adjust
    public float waterMarkWidth = 10f;
    public float waterMarkHeight;
    public float waterMarkPositionX;
    public float waterMarkPositionY;

    // Range
    public float rightEdge = -1;
    /**
     * The edges start at -1, so until the first onDraw no coordinate lies strictly between equal
     * bounds and no tap is reported.
     */
    public float leftEdge = -1;
    public float topEdge = -1;
    public float bottomEdge = -1;

    // On Click Listener
    public WaterMarkClickListener clickListener;

    public boolean isHidden() {
        return hidden;
    }

    // Hidden
    public boolean hidden;

    /**
     * Interface that have to be implemented to listen the click event of the watermark
     */
    public interface WaterMarkClickListener {
        void onWaterMarkClick();
    }

    public WaterMarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        // Paint default settings
        setWillNotDraw(false);
    }

    /**
     * Constructor having params match with those of other types of View
     * with same functions. However, we only use few params of it.
     *
     * @param context
     * @param bitmap
     * @param marginRight
     * @param marginTop
     * @param listener
     */

    public WaterMarkView(Context context, Bitmap bitmap, float marginRight, float marginTop, float bitmapScale, boolean isHidden, WaterMarkClickListener listener) {
        super(context);
        // Paint default settings
        setWillNotDraw(false);
        setFocusable(false);
        setFocusableInTouchMode(false);
        setDrawingCacheEnabled(true);
        // Forces software rendering of this view's layer on API levels that support layer types.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }

        // Init value
        this.context = context;
        // Only the bitmap's height is kept, scaled; for example, a 400 px bitmap at scale 1.5
        // gives 600, putting the box bottom at marginTop + 600.
        this.scaledBitmapHeight = (bitmap.getHeight() * bitmapScale);
        this.clickListener = listener;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        // The view starts hidden, so nothing is drawn or clickable until setHidden(false).
        this.hidden = true;

        prepare();
    }

    public final boolean isWithinHorizontal(float x) {
        return (leftEdge < x) && (x < rightEdge);
    }

    public final boolean isWithinVertical(float y) {
        // Vertically, only the lower half of the box counts, because y must exceed topEdge plus
        // half of waterMarkHeight.
        return (topEdge + waterMarkHeight / 2 < y) && (y < bottomEdge);
    }

    public final void initPaint() {
        // Paint settings
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setStyle(Paint.Style.FILL);

        // + Text size for center text.
        int fontSize = (int) getResources().getDimension(R.dimen.text_size_normal);
        textPaint.setTextSize(fontSize);

        // + Text style for center text.
        Typeface tfBold = Typeface.create(FontManager.getInstance(context).typeface, Typeface.BOLD);
        textPaint.setTypeface(tfBold);
    }

    public final void drawWaterMark(Canvas canvas, float left, float top) {
        // Utility variables
        float verticalBaseSize = screenWidth / 14f;
        float adjustWidth = 0;

        // Draw the water mark
        canvas.setMatrix(matrix);

        switch (waterMarkStyle) {
            case 2:
                waterMarkPositionX = left - adjustWidth;
                waterMarkPositionY = top + waterMarkHeight - verticalBaseSize / 2;

                canvas.drawText(waterMarkText, waterMarkPositionX, waterMarkPositionY, textPaint);
                break;
            case 1:

                // Style 1 moves 5 px left and sets the baseline at the box middle plus half
                // verticalBaseSize plus 15 px; any other style draws nothing but still applies the
                // matrix.
                waterMarkPositionX = left - adjustWidth - 5;
                waterMarkPositionY = top + waterMarkHeight / 2 + verticalBaseSize / 2 + 15;

                canvas.drawText(waterMarkText, waterMarkPositionX, waterMarkPositionY, textPaint);
                break;
                default:
                    break;
        }
    }

    public final void prepare() {
        // The matrix is created once and reset to identity on each call.
        if (matrix == null) {
            matrix = new Matrix();
        }

        matrix.reset();

        // Init paint
        initPaint();

        // Get screen attributes
        screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = context.getResources().getDisplayMetrics().heightPixels;

        // Adjust water mark size
        waterMarkHeight = FileUtils.dpToPx(baseSize, context);
        // The width is scaled from its current value: the first call turns the initial 10 into
        // dpToPx(10) times the text length, and a second call would scale that result again.
        waterMarkWidth = FileUtils.dpToPx(waterMarkWidth, context) * waterMarkText.length();
    }

    public void resetMatrix() {
        // Reset matrix
        matrix.reset();

        invalidate();
    }

    public Matrix getWaterMarkMatrix() {
        return matrix;
    }

    /**
     * drawWaterMark alone writes these positions, so they hold the last drawn baseline, or 0
     * before any draw.
     */
    public float getWaterMarkPositionX() {
        return waterMarkPositionX;
    }

    public float getWaterMarkPositionY() {
        return waterMarkPositionY;
    }

    public String getWaterMarkText() {
        return waterMarkText;
    }

    public Paint getWaterMarkTextPaint() {
        return textPaint;
    }

    /**
     * Hide the water mark.
     */
    public void hide() {
        hidden = true;

        invalidate();
    }

    /**
     * Set watermark to be hidden or not
     */
    public void setHidden(boolean hidden) {
        this.hidden = hidden;

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (!hidden) {
            // For example, a screen width of 1080, marginRight 20 and waterMarkWidth 300 give a
            // horizontal range of 760 to 1060.
            leftEdge = screenWidth - marginRight - waterMarkWidth;
            rightEdge = screenWidth - marginRight;
            topEdge = marginTop + scaledBitmapHeight - waterMarkHeight;
            bottomEdge = marginTop + scaledBitmapHeight - 0;

            drawWaterMark(canvas, leftEdge, topEdge);
        } else {
            // With every edge at zero, both strict range checks fail, so taps are ignored while
            // hidden.
            leftEdge = 0;
            rightEdge = 0;
            topEdge = 0;
            bottomEdge = 0;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (isWithinHorizontal(event.getX()) && isWithinVertical(event.getY())) {
                // Only an ACTION_DOWN inside the box reaches the listener; returning false
                // otherwise keeps this view out of the rest of that gesture.
                clickListener.onWaterMarkClick();
                return true;
            }
        }

        return false;
    }
}
