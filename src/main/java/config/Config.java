package config;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;

import java.util.ArrayList;
import java.util.List;

import setting.EffectSetting;

/**
 * A named effect: a chain of colour steps applied in order.
 */
public class Config {
    private String name;
    private final List<EffectSetting> settings = new ArrayList<>();

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** Makes setting the only step of the chain. */
    public void setEffectSetting(EffectSetting setting) {
        settings.clear();
        settings.add(setting);
    }

    /** A new bitmap: bitmap through every step. */
    public Bitmap apply(Bitmap bitmap) {
        ColorMatrix matrix = new ColorMatrix();
        for (EffectSetting setting : settings) {
            matrix.postConcat(setting.getColorMatrix());
        }
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(result).drawBitmap(bitmap, 0, 0, paint);
        return result;
    }
}
