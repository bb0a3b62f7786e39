package com.photo.editor.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the brush: a circle of the brush size and opacity in the middle of the view, shown
 * while a size or opacity bar is dragged.
 */
public class CircleSizePaint extends View {
    private int size = 50;
    private final Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outline = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        fill.setColor(Color.WHITE);
        outline.setStyle(Paint.Style.STROKE);
        outline.setStrokeWidth(2f);
        outline.setColor(Color.DKGRAY);
    }

    public void setShow(boolean show) {
        setVisibility(show ? VISIBLE : INVISIBLE);
    }

    /** Diameter in pixels. */
    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    /** 0 (clear) to 255 (opaque). */
    public void setAlphaPaint(int alpha) {
        fill.setAlpha(alpha);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, fill);
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, size / 2f, outline);
    }
}
