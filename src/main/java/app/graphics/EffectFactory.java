package app.graphics;

import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

/**
 * Preview pictures of the brush, shown over the photo while its size or softness is changed.
 */
public class EffectFactory {
    private static final int FILL = Color.argb(150, 255, 255, 255);
    private static final int OUTLINE = Color.argb(200, 0, 0, 0);

    /**
     * A brush of radius size: a light disc with a dark outline, 2 * size pixels across.
     */
    public static Bitmap createStrokeBitmap(int size) {
        int radius = Math.max(1, size);
        Bitmap bitmap = Bitmap.createBitmap(2 * radius, 2 * radius, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(FILL);
        canvas.drawCircle(radius, radius, radius, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(OUTLINE);
        canvas.drawCircle(radius, radius, radius - 1, paint);
        return bitmap;
    }

    /**
     * A soft brush strokeWidth pixels across. blur is the percentage of its radius that fades
     * out at the edge (0 gives a hard disc).
     */
    public static Bitmap createBlurBitmap(int blur, int strokeWidth) {
        int size = Math.max(2, strokeWidth);
        float radius = size / 2f;
        float fade = radius * Math.max(0, Math.min(100, blur)) / 100f;
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(FILL);
        // The blur spreads past the disc's edge, so the disc is drawn smaller to keep the fade inside.
        if (fade >= 1) {
            paint.setMaskFilter(new BlurMaskFilter(fade / 2, BlurMaskFilter.Blur.NORMAL));
        }
        canvas.drawCircle(radius, radius, radius - fade / 2, paint);
        return bitmap;
    }
}
