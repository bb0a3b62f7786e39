package com.photo.editor.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.content.ContextCompat;

import blur.BlurEngine;
import blur.BlurOptions;

/**
 * Shows a photo blurred in one of three ways, laid over the sharp photo with the fade as opacity:
 * <ul>
 * <li>0 focal: blurred outside a circle round the centre, sharp inside it, with a soft edge.</li>
 * <li>1 motion: streaked along a direction.</li>
 * <li>2 radial: zoomed out from the centre, so it is sharp at the centre and streaked towards
 * the edges.</li>
 * </ul>
 * Dragging moves the centre, which a target icon marks. getBitmap renders the result at the
 * photo's size; the screen shows it through the setup matrix.
 */
public class BlurEffectView extends View {
    public static final int MODE_FOCAL = 0;
    public static final int MODE_MOTION = 1;
    public static final int MODE_RADIAL = 2;
    /** Focal blur radius per unit of setBlurFocal, in longer sides: 0.002 blurs by 2 %. */
    private static final float FOCAL_SCALE = 10f;
    /** Streak length at full motion strength, in longer sides. */
    private static final float MOTION_SCALE = 0.1f;
    /** Zoom of the outermost copy per unit of setValueBlurRadius: 0.1 zooms by 20 %. */
    private static final float RADIAL_SCALE = 2f;
    private static final int MAX_SAMPLES = 24;

    private final Bitmap source;
    private final int photoWidth;
    private final int photoHeight;
    private final Drawable target;
    private Matrix matrixSetup = new Matrix();
    private final Paint screenPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private Bitmap shown;

    private int modeView = MODE_FOCAL;
    private float blurFocal = 0.0005f;
    private float fadeFocal = 255f;
    private float sizeFocal = 75f;
    private float hardness = 25f;
    private float motionStrength = 0.25f;
    private float distanceMotion = 25f;
    private float angleMotion;
    private float valueBlurRadius = 0.05f;
    private float centerX;
    private float centerY;

    /**
     * width and height are the size getBitmap renders at; drawableRes marks the centre.
     */
    public BlurEffectView(Context context, Bitmap bitmap, int width, int height, int drawableRes) {
        super(context);
        source = bitmap;
        photoWidth = width;
        photoHeight = height;
        target = ContextCompat.getDrawable(context, drawableRes);
        centerX = width / 2f;
        centerY = height / 2f;
    }

    /**
     * Maps the photo onto the view.
     */
    public void setMatrixSetup(Matrix matrix) {
        matrixSetup = new Matrix(matrix);
        invalidate();
    }

    /**
     * MODE_FOCAL, MODE_MOTION or MODE_RADIAL.
     */
    public void setModeView(int mode) {
        modeView = mode;
        refresh();
    }

    /**
     * Focal blur strength; the radius is strength * 10 longer sides.
     */
    public void setBlurFocal(float strength) {
        blurFocal = strength;
        refresh();
    }

    /**
     * Opacity of the blur over the sharp photo, 0 to 255, for every mode.
     */
    public void setFadeFocal(float fade) {
        fadeFocal = fade;
        refresh();
    }

    /**
     * Focal circle size, 1 to 300; 300 is a circle as wide as the shorter side.
     */
    public void setSizeFocal(float size) {
        sizeFocal = size;
        refresh();
    }

    /**
     * Percent of the focal circle's radius that stays fully sharp before the edge fades out.
     */
    public void setHardness(float hardness) {
        this.hardness = hardness;
        refresh();
    }

    /**
     * strength (0 to 1) sets the streak length, up to a tenth of the longer side; distance is
     * kept for getDistanceMotion.
     */
    public void setMotionBlur(float strength, int distance) {
        motionStrength = strength;
        distanceMotion = distance;
        refresh();
    }

    public float getDistanceMotion() {
        return distanceMotion;
    }

    /**
     * Streak direction in degrees, clockwise from the x axis.
     */
    public void setAngleMotion(float angle) {
        angleMotion = angle;
        refresh();
    }

    /**
     * Radial blur strength, 0 to 0.1.
     */
    public void setValueBlurRadius(float value) {
        valueBlurRadius = value;
        refresh();
    }

    private void refresh() {
        if (shown != null) {
            shown.recycle();
            shown = null;
        }
        invalidate();
    }

    /**
     * The photo with the current blur, at the photo's size. Each call makes a new bitmap.
     */
    public Bitmap getBitmap() {
        Bitmap photo = source.getWidth() == photoWidth && source.getHeight() == photoHeight
                ? source : Bitmap.createScaledBitmap(source, photoWidth, photoHeight, true);
        Bitmap result = Bitmap.createBitmap(photoWidth, photoHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawBitmap(photo, 0, 0, null);
        Bitmap effect;
        if (modeView == MODE_MOTION) {
            float length = motionStrength * MOTION_SCALE * longerSide();
            double angle = Math.toRadians(angleMotion);
            effect = motionBlur(photo, (float) Math.cos(angle) * length, (float) Math.sin(angle) * length);
        } else if (modeView == MODE_RADIAL) {
            float spread = valueBlurRadius * RADIAL_SCALE;
            effect = radialBlur(photo, spread, spread, centerX, centerY);
        } else {
            effect = focalBlur(photo);
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(Math.round(Math.max(0, Math.min(255, fadeFocal))));
        canvas.drawBitmap(effect, 0, 0, paint);
        effect.recycle();
        if (photo != source) {
            photo.recycle();
        }
        return result;
    }

    private float longerSide() {
        return Math.max(photoWidth, photoHeight);
    }

    /**
     * Blurs photo and clears the blur inside the focal circle, fading it in across the edge.
     */
    private Bitmap focalBlur(Bitmap photo) {
        BlurOptions options = new BlurOptions();
        options.width = photoWidth;
        options.height = photoHeight;
        options.radius = Math.round(blurFocal * FOCAL_SCALE * longerSide());
        Bitmap blurred = BlurEngine.blur(getContext(), photo, options);
        float radius = Math.max(1f, sizeFocal * Math.min(photoWidth, photoHeight) / 600f);
        float sharp = Math.max(0f, Math.min(0.99f, hardness / 100f));
        Paint mask = new Paint();
        mask.setShader(new RadialGradient(centerX, centerY, radius,
                new int[]{Color.TRANSPARENT, Color.TRANSPARENT, Color.BLACK},
                new float[]{0f, sharp, 1f}, Shader.TileMode.CLAMP));
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(blurred).drawRect(0, 0, photoWidth, photoHeight, mask);
        return blurred;
    }

    /**
     * Averages copies of photo shifted along (dx, dy), half of it each way.
     */
    public static Bitmap motionBlur(Bitmap photo, float dx, float dy) {
        Bitmap streaked = photo.copy(Bitmap.Config.ARGB_8888, true);
        int samples = Math.min(MAX_SAMPLES, Math.round((float) Math.hypot(dx, dy)));
        if (samples < 2) {
            return streaked;
        }
        Canvas canvas = new Canvas(streaked);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (int k = 0; k < samples; k++) {
            float t = k / (samples - 1f) - 0.5f;
            // Copy k joins k + 1 others, so weighting it 1 / (k + 2) keeps an even average.
            paint.setAlpha(255 / (k + 2));
            canvas.drawBitmap(photo, t * dx, t * dy, paint);
        }
        return streaked;
    }

    /**
     * Averages copies of photo enlarged about (cx, cy), each a little more than the last, the
     * outermost by spreadX across and spreadY down.
     */
    public static Bitmap radialBlur(Bitmap photo, float spreadX, float spreadY, float cx, float cy) {
        Bitmap zoomed = photo.copy(Bitmap.Config.ARGB_8888, true);
        int samples = Math.min(MAX_SAMPLES,
                Math.round(Math.max(spreadX, spreadY) * Math.max(photo.getWidth(), photo.getHeight()) / 2));
        if (samples < 2) {
            return zoomed;
        }
        Canvas canvas = new Canvas(zoomed);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        Matrix matrix = new Matrix();
        for (int k = 1; k < samples; k++) {
            matrix.setScale(1f + spreadX * k / (samples - 1f), 1f + spreadY * k / (samples - 1f), cx, cy);
            paint.setAlpha(255 / (k + 1));
            canvas.drawBitmap(photo, matrix, paint);
        }
        return zoomed;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (shown == null) {
            shown = getBitmap();
        }
        canvas.drawBitmap(shown, matrixSetup, screenPaint);
        if (modeView != MODE_MOTION && target != null) {
            float[] centre = {centerX, centerY};
            matrixSetup.mapPoints(centre);
            int half = target.getIntrinsicWidth() / 2;
            target.setBounds((int) centre[0] - half, (int) centre[1] - half, (int) centre[0] + half, (int) centre[1] + half);
            target.draw(canvas);
        }
    }

    /**
     * Dragging moves the centre of the focal and radial blurs; the blur follows on release.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (modeView == MODE_MOTION) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        Matrix inverse = new Matrix();
        matrixSetup.invert(inverse);
        inverse.mapPoints(point);
        centerX = Math.max(0, Math.min(photoWidth, point[0]));
        centerY = Math.max(0, Math.min(photoHeight, point[1]));
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            refresh();
        } else {
            invalidate();
        }
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (shown != null) {
            shown.recycle();
            shown = null;
        }
    }
}
