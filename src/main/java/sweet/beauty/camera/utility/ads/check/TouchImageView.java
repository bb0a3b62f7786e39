package sweet.beauty.camera.utility.ads.check;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * TouchImageView extends ImageView to implement pinch zooming and panning.
 * The fixTranslation() method ensures that the image never translates to a point
 * where it does not fill the view (e.g. when the image width is less than the width
 * of the View, it keeps the image inside the view on the x-axis).
 */
public class TouchImageView extends AppCompatImageView {

    public float minZoom;
    public float maxZoom;
    public float currentZoom;

    public Context context;

    /**
     * Updated on each pan move, so each delta is measured from the previous event, not from the
     * start.
     */
    public PointF lastPoint;        // Last touch point
    public PointF startPoint;
    public Matrix imageMatrix;        // Image matrix for translation/zoom
    /**
     * 0 is idle, 1 is one-finger panning and 2 is pinch zooming; a move event pans only while this
     * is 1.
     */
    public int touchMode;        // Touch mode (NONE, TRANSLATE, ZOOM)
    public float[] matrixValues;    // Float values from the matrix

    public int viewWidth, viewHeight;    // Image view dimensions
    public int prevHeight, prevWidth;

    /**
     * Size of the fitted image at zoom 1, set in onMeasure; every bounds check multiplies it by
     * currentZoom.
     */
    public float contentWidth;
    public float contentHeight;

    public ScaleGestureDetector scaleDetector;

    /**
     * Constructor.
     *
     * @param context the context
     * @param attrs   AttributeSet
     */
    public TouchImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * Set the maximum zoom possible.  1.0 = no zoom possible.
     *
     * @param zoom Maximum zoom possible.
     */
    public void setMaxZoom(float zoom) {
        maxZoom = zoom;
    }

    /**
     * If the content does not exceed the view on this axis,
     * the translation is dropped and 0 is returned,
     * otherwise the translation is returned unchanged.
     * @param delta The translation on this axis
     * @param viewSize The size of the view on this axis
     * @param contentSize the size of the content shown on this axis
     * @return The final translation
     */
    public float axisDelta(float delta, float viewSize, float contentSize){
        // Panning is dropped on any axis where the zoomed image already fits, since fixTranslation
        // would keep it in place there anyway.
        if (contentSize <= viewSize) {
            delta = 0;
        }
        return delta;
    }

    /**
     * Make sure that the x , y value will fill the screen and if
     * it not fill the screen the content is kept inside the view.
     */
    public void fixTranslation() {
        imageMatrix.getValues(matrixValues);           // Get image matrix values
        float transX = matrixValues[Matrix.MTRANS_X];  // get x translation
        float transY = matrixValues[Matrix.MTRANS_Y];  // get y translation

        // The folowing determine if the view need to correct the x, y

        float fixTransX = computeFixTranslation(transX, viewWidth, contentWidth * currentZoom);
        float fixTransY = computeFixTranslation(transY, viewHeight, contentHeight * currentZoom);

        // If it need to translation
        if (fixTransX != 0 || fixTransY != 0) {
            imageMatrix.postTranslate(fixTransX, fixTransY);
        }
    }

    /**
     * If the values is out of border, returns the translation
     * needed to bring it back inside the border
     */
    public float computeFixTranslation(float trans, float viewSize, float contentSize) {
        float minTrans, maxTrans;

        // Example with view 1000: content 1500 gives the range -500..0, so trans -600 returns 100;
        // content 800 gives 0..200, so trans 250 returns -50.
        if (contentSize <= viewSize) { // The size of image is smaller than the size of view
            minTrans = 0;
            maxTrans = viewSize - contentSize;

        } else { // The size of image is larger than the size of view
            minTrans = viewSize - contentSize;
            maxTrans = 0;
        }


        if (trans < minTrans) {
            return -trans + minTrans;
        }

        if (trans > maxTrans)
            return -trans + maxTrans;

        return 0;
    }


    public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScaleBegin(ScaleGestureDetector detector) {
            // Setting 2 stops ACTION_MOVE from panning while the pinch is in progress.
            touchMode = 2;
            return true;
        }

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            // Get the current scale.  This value is typically 1.0 to start, then
            // scales down for zooming out, and scales up for zooming in.
            float scaleFactor = detector.getScaleFactor();

            // Prevent zooming past max and min thresholds.
            float previousZoom = currentZoom;
            // When the zoom is clamped, the factor is recomputed so the matrix scales only to the
            // limit. For example, zoom 2.5 with factor 1.6 gives 4.0, which is clamped to 3, so
            // the factor becomes 1.2.
            currentZoom = currentZoom * scaleFactor;
            if (currentZoom > maxZoom) {
                currentZoom = maxZoom;
                scaleFactor = maxZoom / previousZoom;
            } else if (currentZoom < minZoom) {
                currentZoom = minZoom;
                scaleFactor = minZoom / previousZoom;
            }

            // Does the zoomed image fit inside the view on either axis?
            boolean fullyVisibleInX = contentWidth * currentZoom <= viewWidth;
            boolean fullyVisibleInY = contentHeight * currentZoom <= viewHeight;


            // When the image fits on either axis, scaling about the view centre stops the focus
            // point from shifting it off-centre on that axis.
            if (fullyVisibleInX || fullyVisibleInY) {
                // Center the image.  Define the center of scale to be the center of the view
                int cx = viewWidth / 2;
                int cy = viewHeight / 2;
                imageMatrix.postScale(scaleFactor, scaleFactor, cx, cy);
            } else {
                // Scale it about the center of the two fingers.
                float fx = detector.getFocusX();
                float fy = detector.getFocusY();
                imageMatrix.postScale(scaleFactor, scaleFactor, fx, fy);
            }

            // Scaling about a focus point can push an edge inside the view, so bounds are
            // corrected after every scale step.
            fixTranslation();

            return true;
        }
    }

    /**
     * Initialize the view
     * @param context The context of caller
     */
    public final void initialize(Context context) {
        // Set default super stuff.
        super.setClickable(true);
        this.context = context;

        scaleDetector = new ScaleGestureDetector(context, new ScaleListener());

        lastPoint = new PointF();
        startPoint = new PointF();
        // Zoom stays between 1 and 3 unless setMaxZoom changes the upper bound.
        minZoom = 1f;
        maxZoom = 3f;
        currentZoom = 1f;
        touchMode = 0;
        imageMatrix = new Matrix();
        matrixValues = new float[9];
        setImageMatrix(imageMatrix);
        // MATRIX scale type is required for imageMatrix to control drawing.
        setScaleType(ScaleType.MATRIX);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent rawEvent) {

                // Let the ScaleGestureDetector inspect all events.
                scaleDetector.onTouchEvent(rawEvent);

                // Without the scale detector, every event is passed on first, so onScale may
                // already have changed the matrix before the switch below runs.
                PointF touchPoint = new PointF(rawEvent.getX(), rawEvent.getY());

                switch (rawEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: // Action down
                        lastPoint.set(touchPoint);
                        startPoint.set(lastPoint);
                        touchMode = 1;
                        break;

                    case MotionEvent.ACTION_POINTER_UP: // Release second finger
                        touchMode = 0;
                        break;

                    case MotionEvent.ACTION_MOVE: // Action move to trans or zoom
                        if (touchMode == 1) {
                            // Move it
                            float deltaX = touchPoint.x - lastPoint.x;
                            float deltaY = touchPoint.y - lastPoint.y;

                            deltaX = axisDelta(deltaX, viewWidth, contentWidth * currentZoom);
                            deltaY = axisDelta(deltaY, viewHeight, contentHeight * currentZoom);

                            imageMatrix.postTranslate(deltaX, deltaY);
                            fixTranslation();
                            lastPoint.set(touchPoint.x, touchPoint.y);
                        }

                        break;

                    case MotionEvent.ACTION_UP: // Release first finger
                        touchMode = 0;
                        int xDiff = (int) Math.abs(touchPoint.x - startPoint.x);
                        int yDiff = (int) Math.abs(touchPoint.y - startPoint.y);
                        // Counts as a tap when the finger moved less than 3 px on both axes
                        // between down and up.
                        if (xDiff < 3 && yDiff < 3) {
                            performClick();
                        }
                        break;
                }

                // Every handled event pushes the matrix back to the view. The listener always
                // returns true, so it consumes every touch.
                setImageMatrix(imageMatrix);

                invalidate();
                return true; // indicate event was handled
            }

        });
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        //
        // Rescales image on rotation
        //
        if (prevWidth == viewWidth && prevHeight == viewHeight || viewWidth == 0 || viewHeight == 0) {
            return;
        }

        prevHeight = viewHeight;
        prevWidth = viewWidth;

        // image still at base zoom level, so we can center it again
        if (currentZoom == 1) {
            Drawable drawable = getDrawable();
            if (drawable == null || drawable.getIntrinsicWidth() == 0 || drawable.getIntrinsicHeight() == 0)
                return;

            int bmWidth = drawable.getIntrinsicWidth();
            int bmHeight = drawable.getIntrinsicHeight();

            float scaleX = (float) viewWidth / (float) bmWidth;
            float scaleY = (float) viewHeight / (float) bmHeight;
            // The smaller ratio fits the whole image. For example, a 1080x1920 view with a 540x540
            // drawable uses scale 2, giving 1080x1080 content with 420 px of space above and
            // below.
            float scale = Math.min(scaleX, scaleY);
            imageMatrix.setScale(scale, scale);

            // Center the image
            float redundantYSpace = viewHeight - (scale * bmHeight);
            float redundantXSpace = viewWidth - (scale * bmWidth);
            redundantYSpace /= 2;
            redundantXSpace /= 2;

            imageMatrix.postTranslate(redundantXSpace, redundantYSpace);

            contentWidth = viewWidth - 2 * redundantXSpace;
            contentHeight = viewHeight - 2 * redundantYSpace;
            setImageMatrix(imageMatrix);
        }
        fixTranslation();
    }
}
