/*
 * Draws a sticker bitmap through a matrix kept in stickerData, and changes that matrix as the user
 * touches it. applyEffects rebuilds the drawn stickerBitmap from the coloured picture (or the
 * sticker's own picture) whenever the picture, the colour or an effect setting changes. It applies
 * blur, then motion blur, then zoom blur, starting from the source each time, so effects don't
 * pile up from one call to the next. A sticker whose matrix was never set is scaled and centred
 * when first sized. onDown picks a corner action, a drag or a pass-through, moves then change the
 * matrix, and lifting the finger reports stickerData.
 */
package com.photo.editor.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import com.photo.editor.view.BlurEffectView;
import com.photo.frame.collageFunction.textsticker.BaseData;

import blur.BlurEngine;
import blur.BlurOptions;

/**
 * A sticker bitmap over the photo, filling its container. One finger drags it; two fingers
 * pinch-scale and rotate it. Touching it starts edit mode and selects it; touching beside it ends
 * edit mode. While selected it shows a border and four corner icons: delete (top left), flip (top
 * right), scale-and-rotate by dragging (bottom right) and duplicate (bottom left).
 */
public class StickerView extends DecorateView {

    public interface EditModeListener {
        void onEditStarted(StickerView sticker);

        void onEditFinished(StickerView sticker);

        void onDuplicate(Bitmap bitmap, Matrix matrix);
    }

    /**
     * Gesture modes: NONE ignores moves, DRAG follows one finger, PINCH follows two, and RESIZE
     * follows the bottom-right icon.
     */
    private static final int NONE = 0;
    private static final int DRAG = 1;
    private static final int PINCH = 2;
    private static final int RESIZE = 3;
    /**
     * Corner indexes follow the order in which corners() returns points, so hitCorner's result can
     * be compared with them directly.
     */
    private static final int DELETE_CORNER = 0;
    private static final int FLIP_CORNER = 1;
    private static final int RESIZE_CORNER = 2;
    private static final int ADD_CORNER = 3;

    // The sticker's own picture, before colour and effects
    public Bitmap originalBitmap;
    public BaseData stickerData = new BaseData();
    public final int resourceId;
    public final String filePath;
    // A coloured version of originalBitmap, shown instead of it when set
    private Bitmap colorBitmap;
    // What is drawn: the coloured or own picture with the effects applied
    private Bitmap stickerBitmap;
    private final Bitmap deleteIcon;
    private final Bitmap resizeIcon;
    private final Drawable flipIcon;
    private final Drawable addIcon;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * How close, in pixels, a touch must be to a corner point to hit its icon: 20 dp, which is 60
     * px at density 3.
     */
    private final float touchRadius;
    private boolean viewSelected;
    /**
     * Set once a matrix is given or the first sizing places the sticker, so onSizeChanged never
     * moves it again.
     */
    private boolean placed;
    // Where a new sticker's middle lands, as y on the view; 0: the view's middle
    private float landingY;
    private int colorStickerIndex;
    private int blurRadius;
    private float motionDistance;
    private float motionAngle;
    private int zoomVertical;
    private int zoomHorizontal;
    private EditModeListener editModeListener;
    private TextAndStickerSelectedListener selectedListener;
    private int mode = NONE;
    /**
     * Values from the previous event: the finger or the two-finger midpoint in lastX and lastY,
     * and the distance and angle between two fingers, or between the centre and the resize touch.
     */
    private float lastX;
    private float lastY;
    private float lastDistance;
    private float lastAngle;

    public StickerView(Context context, Bitmap bitmap, Bitmap colorBitmap, Bitmap deleteIcon, Bitmap resizeIcon,
                       int resourceId, String filePath, int flipIconRes, int addIconRes) {
        super(context);
        this.originalBitmap = bitmap;
        this.colorBitmap = colorBitmap;
        this.deleteIcon = deleteIcon;
        this.resizeIcon = resizeIcon;
        this.resourceId = resourceId;
        this.filePath = filePath;
        this.flipIcon = ContextCompat.getDrawable(context, flipIconRes);
        this.addIcon = ContextCompat.getDrawable(context, addIconRes);
        float density = context.getResources().getDisplayMetrics().density;
        touchRadius = 20 * density;
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2 * density);
        // Builds stickerBitmap at once, because onSizeChanged and onDraw read its size and pixels.
        applyEffects();
    }

    public void setStickerViewEditModeListener(EditModeListener listener) {
        editModeListener = listener;
    }

    public void setTextAndStickerSelectedListner(TextAndStickerSelectedListener listener) {
        selectedListener = listener;
    }

    @Override
    public BaseData getData() {
        return stickerData;
    }

    public BaseData getStickerData() {
        return stickerData;
    }

    // The bitmap as drawn (colour and effects included), in sticker coordinates.
    public Bitmap getSavedStickerBitmap() {
        return stickerBitmap;
    }

    /**
     * Replaces the sticker's picture, e.g. with its erased version. The colour and effects were
     * drawn into it, so they are dropped.
     */
    public void setBitmapSticker(Bitmap bitmap) {
        originalBitmap = bitmap;
        colorBitmap = null;
        // All effects are turned off, so applyEffects shows the new picture as it is; motionAngle
        // is kept but does nothing while motionDistance is 0.
        blurRadius = 0;
        motionDistance = 0;
        zoomVertical = 0;
        zoomHorizontal = 0;
        applyEffects();
    }

    public void setColorBitmap(Bitmap bitmap) {
        colorBitmap = bitmap;
        applyEffects();
    }

    public int getColorStickerIndex() {
        return colorStickerIndex;
    }

    public void setColorStickerIndex(int index) {
        colorStickerIndex = index;
    }

    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    // A blur of the given radius in pixels; 0 turns it off.
    public void setBlurSticker(int radius) {
        blurRadius = radius;
        applyEffects();
    }

    // Smears the picture over distance pixels along angle degrees; distance 0 turns it off.
    public void setMotionBlur(float distance, float angle) {
        motionDistance = distance;
        motionAngle = angle;
        applyEffects();
    }

    // A zoom blur from the centre, stretched vertically and horizontally by 0..100; 0, 0 turns it off.
    public void setFocalZoom(int vertical, int horizontal) {
        zoomVertical = vertical;
        zoomHorizontal = horizontal;
        applyEffects();
    }

    @Override
    public void setMatrix(Matrix matrix) {
        // Setting placed first stops onSizeChanged from replacing this matrix with the centred
        // default, for example for a duplicate given a copied matrix.
        placed = true;
        super.setMatrix(matrix);
    }

    public void setLandingY(float y) {
        landingY = y;
    }

    public void setViewSelected(boolean selected) {
        viewSelected = selected;
        invalidate();
    }

    public void setBorderStyle(int color, float width) {
        borderPaint.setColor(color);
        borderPaint.setStrokeWidth(width);
        invalidate();
    }

    public void refresh() {
        invalidate();
    }

    // Draws the picture again from its source, colour and effects.
    public void update() {
        applyEffects();
    }

    // Turns the sticker about its centre, clockwise for positive degrees.
    public void rotate(int degrees) {
        float[] centre = centre();
        // Rotates in view coordinates about the sticker's centre as it now appears, so that centre
        // stays put whatever the current scale or turn.
        stickerData.getCanvasMatrix().postRotate(degrees, centre[0], centre[1]);
        invalidate();
    }

    // Mirrors the picture left to right in place.
    public void flip() {
        // Both sources are mirrored, so a later rebuild of the effects keeps the flip.
        originalBitmap = mirror(originalBitmap);
        if (colorBitmap != null) {
            colorBitmap = mirror(colorBitmap);
        }
        applyEffects();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // A new sticker is centred (vertically on landingY when set), shrunk to at most half the view.
        if (!placed && w > 0 && h > 0) {
            // Example: a 1000x800 view and a 1200x600 bitmap give ratios 0.83 and 1.33, so scale =
            // min(1, 0.5*0.83) ≈ 0.42. A 400x300 bitmap gives 0.5*2.5 = 1.25, which is capped at
            // 1, so a small sticker is never enlarged.
            float scale = Math.min(1f, 0.5f * Math.min((float) w / stickerBitmap.getWidth(), (float) h / stickerBitmap.getHeight()));
            Matrix matrix = stickerData.getCanvasMatrix();
            matrix.setScale(scale, scale);
            // With the 400x300 bitmap at scale 1 in a 1000x800 view, left is (1000-400)/2 = 300
            // and top is 400-150 = 250; a landingY of 300 would give a top of 150.
            matrix.postTranslate((w - stickerBitmap.getWidth() * scale) / 2f,
                    (landingY > 0 ? landingY : h / 2f) - stickerBitmap.getHeight() * scale / 2f);
            placed = true;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        // The bitmap is drawn under the matrix, but the border and icons are drawn after restore
        // in view coordinates, so their stroke and size don't change with zoom.
        canvas.concat(stickerData.getCanvasMatrix());
        canvas.drawBitmap(stickerBitmap, stickerData.xPos, stickerData.yPos, bitmapPaint);
        canvas.restore();
        if (viewSelected) {
            float[] p = corners();
            Path border = new Path();
            border.moveTo(p[0], p[1]);
            border.lineTo(p[2], p[3]);
            border.lineTo(p[4], p[5]);
            border.lineTo(p[6], p[7]);
            border.close();
            canvas.drawPath(border, borderPaint);
            drawIcon(canvas, deleteIcon, p[0], p[1]);
            drawIcon(canvas, flipIcon, p[2], p[3]);
            drawIcon(canvas, resizeIcon, p[4], p[5]);
            drawIcon(canvas, addIcon, p[6], p[7]);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        Matrix matrix = stickerData.getCanvasMatrix();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                return onDown(event.getX(), event.getY());
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger starts a pinch only if the first finger landed on this sticker
                // (mode is not NONE); its midpoint, spread and angle become the starting values.
                if (event.getPointerCount() == 2 && mode != NONE) {
                    mode = PINCH;
                    lastX = (event.getX(0) + event.getX(1)) / 2f;
                    lastY = (event.getY(0) + event.getY(1)) / 2f;
                    lastDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    lastAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == DRAG) {
                    // The matrix moves by the finger's change since the last event: going from
                    // (100,100) to (110,95) moves it by (10,-5).
                    matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                } else if (mode == PINCH && event.getPointerCount() >= 2) {
                    float midX = (event.getX(0) + event.getX(1)) / 2f;
                    float midY = (event.getY(0) + event.getY(1)) / 2f;
                    float distance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    float angle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    // Each step moves by the shift of the midpoint, then scales and rotates about
                    // the new midpoint. Fingers spreading from 100 to 150 px scale by 1.5, and the
                    // pair turning from 0 to 30 degrees rotates by 30.
                    matrix.postTranslate(midX - lastX, midY - lastY);
                    matrix.postScale(distance / lastDistance, distance / lastDistance, midX, midY);
                    matrix.postRotate(angle - lastAngle, midX, midY);
                    lastX = midX;
                    lastY = midY;
                    lastDistance = distance;
                    lastAngle = angle;
                } else if (mode == RESIZE) {
                    // The corner pulled away from the centre scales; turned about it, rotates.
                    float[] c = centre();
                    // Measured from the sticker's current centre, which this scale and rotation
                    // leave in place; dragging the icon from 100 to 120 px away scales by 1.2.
                    float distance = distance(c[0], c[1], event.getX(), event.getY());
                    float angle = angle(c[0], c[1], event.getX(), event.getY());
                    matrix.postScale(distance / lastDistance, distance / lastDistance, c[0], c[1]);
                    matrix.postRotate(angle - lastAngle, c[0], c[1]);
                    lastDistance = distance;
                    lastAngle = angle;
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting either finger ends the gesture; the finger still down moves nothing
                // until a new touch starts.
                mode = NONE;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = NONE;
                // Reports after every gesture this view accepted at its down, including one that
                // only selected the sticker or hit an icon.
                if (touchUpListener != null) {
                    touchUpListener.onTouchUp(stickerData);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * A touch on a corner icon of the selected sticker acts on it; a touch on the sticker selects
     * it and starts a drag. A touch beside it ends its edit mode and goes to the views below.
     */
    private boolean onDown(float x, float y) {
        // Corner icons respond only while the sticker is selected, and they are tested before
        // contains, so the part of an icon outside the picture still hits.
        int corner = viewSelected ? hitCorner(x, y) : -1;
        if (corner == DELETE_CORNER) {
            // The sticker removes itself from its container; onEditFinished then tells the
            // listener it is gone.
            if (getParent() != null) {
                ((ViewGroup) getParent()).removeView(this);
            }
            if (editModeListener != null) {
                editModeListener.onEditFinished(this);
            }
        } else if (corner == FLIP_CORNER) {
            flip();
        } else if (corner == ADD_CORNER) {
            if (editModeListener != null) {
                // Passes the drawn bitmap, effects included, and a copy of the matrix, so moving
                // the duplicate leaves this sticker where it is.
                editModeListener.onDuplicate(stickerBitmap, new Matrix(stickerData.getCanvasMatrix()));
            }
        } else if (corner == RESIZE_CORNER) {
            float[] c = centre();
            mode = RESIZE;
            lastDistance = distance(c[0], c[1], x, y);
            lastAngle = angle(c[0], c[1], x, y);
        } else if (contains(x, y)) {
            mode = DRAG;
            lastX = x;
            lastY = y;
            // Selection and the start listeners fire only on the first touch, not again on each
            // drag of a sticker that is already selected.
            if (!viewSelected) {
                setViewSelected(true);
                if (selectedListener != null) {
                    selectedListener.onTextAndStickerSelected(this);
                }
                if (editModeListener != null) {
                    editModeListener.onEditStarted(this);
                }
            }
        } else {
            if (viewSelected) {
                setViewSelected(false);
                if (editModeListener != null) {
                    editModeListener.onEditFinished(this);
                }
            }
            // Returning false declines the gesture, so none of its later events reach this view
            // and the touch can go to views below.
            return false;
        }
        return true;
    }

    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that can't be inverted, such as one scaled to zero, counts as a miss.
        if (!stickerData.getCanvasMatrix().invert(inverse)) {
            return false;
        }
        float[] p = {x, y};
        // Maps the touch back into bitmap coordinates, so the test follows the rotated, scaled
        // picture and not its screen bounding box.
        inverse.mapPoints(p);
        return p[0] >= stickerData.xPos && p[0] <= stickerData.xPos + stickerBitmap.getWidth()
                && p[1] >= stickerData.yPos && p[1] <= stickerData.yPos + stickerBitmap.getHeight();
    }

    private int hitCorner(float x, float y) {
        float[] p = corners();
        for (int i = 0; i < 4; i++) {
            // The first corner within the radius wins, so on a tiny sticker whose icons overlap,
            // delete (index 0) takes the touch.
            if (distance(x, y, p[2 * i], p[2 * i + 1]) <= touchRadius) {
                return i;
            }
        }
        return -1;
    }

    // The picture's corners on the view: top left, top right, bottom right, bottom left.
    private float[] corners() {
        float l = stickerData.xPos;
        float t = stickerData.yPos;
        float r = l + stickerBitmap.getWidth();
        float b = t + stickerBitmap.getHeight();
        float[] p = {l, t, r, t, r, b, l, b};
        stickerData.getCanvasMatrix().mapPoints(p);
        return p;
    }

    private float[] centre() {
        float[] c = {stickerData.xPos + stickerBitmap.getWidth() / 2f, stickerData.yPos + stickerBitmap.getHeight() / 2f};
        stickerData.getCanvasMatrix().mapPoints(c);
        return c;
    }

    private static float distance(float x0, float y0, float x1, float y1) {
        return (float) Math.hypot(x1 - x0, y1 - y0);
    }

    private static float angle(float x0, float y0, float x1, float y1) {
        // Degrees of the line from the first point to the second, between -180 and 180; since y
        // grows downward, a growing angle is a clockwise turn, which matches postRotate.
        return (float) Math.toDegrees(Math.atan2(y1 - y0, x1 - x0));
    }

    private static void drawIcon(Canvas canvas, Bitmap icon, float x, float y) {
        if (icon != null) {
            canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight() / 2f, null);
        }
    }

    private static void drawIcon(Canvas canvas, Drawable icon, float x, float y) {
        if (icon != null) {
            int w = icon.getIntrinsicWidth() / 2;
            int h = icon.getIntrinsicHeight() / 2;
            icon.setBounds((int) x - w, (int) y - h, (int) x + w, (int) y + h);
            icon.draw(canvas);
        }
    }

    private static Bitmap mirror(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.setScale(-1, 1);
        // Scaling x by -1 mirrors the picture; the result is a new bitmap of the same width and
        // height.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    // Rebuilds the drawn bitmap from the coloured (or own) picture and the effects that are on.
    private void applyEffects() {
        // Always starts from the coloured or own picture, so changing one setting redoes every
        // effect from scratch rather than building on the last output.
        Bitmap out = colorBitmap != null ? colorBitmap : originalBitmap;
        if (blurRadius > 0) {
            BlurOptions options = new BlurOptions();
            options.width = out.getWidth();
            options.height = out.getHeight();
            options.radius = blurRadius;
            out = BlurEngine.blur(getContext(), out, options);
        }
        if (motionDistance > 0) {
            // The distance is split into x and y shifts: distance 10 at 0 degrees gives (10, 0),
            // and at 90 degrees about (0, 10).
            double angle = Math.toRadians(motionAngle);
            out = BlurEffectView.motionBlur(out, (float) (motionDistance * Math.cos(angle)),
                    (float) (motionDistance * Math.sin(angle)));
        }
        if (zoomVertical > 0 || zoomHorizontal > 0) {
            // Both strengths are divided by 300, so the top setting 100 gives about 0.33;
            // horizontal is passed first, and the centre is the picture's middle.
            out = BlurEffectView.radialBlur(out, zoomHorizontal / 300f, zoomVertical / 300f, out.getWidth() / 2f,
                    out.getHeight() / 2f);
        }
        stickerBitmap = out;
        invalidate();
    }
}
