package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for com.flask.colorpicker.ColorPickerView of the QuadFlask "Color Picker" library, which
 * is not served here. A small working colour wheel: rings of dots from white in the centre to full
 * saturation at the rim, hue going round; a touch picks the dot under the finger and tells the
 * listeners. FLOWER draws dots that grow towards the rim, CIRCLE draws them all the same size.
 * Density is the number of rings.
 */
public class ColorPickerView extends View {

    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private WHEEL_TYPE wheelType = WHEEL_TYPE.FLOWER;
    private int density = 10;
    private int selectedColor = Color.WHITE;
    private final List<OnColorSelectedListener> listeners = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
    }

    public ColorPickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setWheelType(WHEEL_TYPE wheelType) {
        this.wheelType = wheelType;
        invalidate();
    }

    public void setDensity(int density) {
        this.density = Math.max(2, density);
        invalidate();
    }

    public void setInitialColor(int color, boolean updateText) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    /** The library keeps several colour slots; this wheel has one, the selected colour. */
    public Integer[] getAllColors() {
        return new Integer[]{selectedColor};
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        listeners.add(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int size = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED || height == 0 ? width : Math.min(width, height);
        setMeasuredDimension(size, size);
    }

    private float ringStep() {
        return Math.min(getWidth(), getHeight()) / 2f / density;
    }

    private static int dotsInRing(int ring) {
        return ring == 0 ? 1 : ring * 6;
    }

    private int colorOf(int ring, int dot) {
        float hue = 360f * dot / dotsInRing(ring);
        return Color.HSVToColor(new float[]{hue, (float) ring / (density - 1), 1f});
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f, step = ringStep();
        for (int ring = 0; ring < density; ring++) {
            float dotRadius = wheelType == WHEEL_TYPE.FLOWER
                    ? step * (0.25f + 0.25f * ring / (density - 1)) : step * 0.4f;
            for (int dot = 0; dot < dotsInRing(ring); dot++) {
                double angle = 2 * Math.PI * dot / dotsInRing(ring);
                paint.setColor(colorOf(ring, dot));
                canvas.drawCircle(cx + (float) (Math.cos(angle) * ring * step),
                        cy + (float) (Math.sin(angle) * ring * step), dotRadius, paint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            double dx = event.getX() - getWidth() / 2f, dy = event.getY() - getHeight() / 2f;
            int ring = Math.min(density - 1, (int) Math.round(Math.hypot(dx, dy) / ringStep()));
            double turn = (Math.atan2(dy, dx) / (2 * Math.PI) + 1) % 1;
            selectedColor = colorOf(ring, (int) Math.round(turn * dotsInRing(ring)) % dotsInRing(ring));
            for (OnColorSelectedListener listener : listeners) {
                listener.onColorSelected(selectedColor);
            }
            invalidate();
        }
        return true;
    }
}
