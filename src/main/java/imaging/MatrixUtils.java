package imaging;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Matrices that place bitmaps on screen.
 */
public class MatrixUtils {

    /**
     * Scales bitmap to the largest size that fits in width by height, keeping its aspect ratio,
     * and centres it there.
     */
    public static Matrix createFitMatrix(Bitmap bitmap, int width, int height) {
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postTranslate((width - bitmap.getWidth() * scale) / 2f, (height - bitmap.getHeight() * scale) / 2f);
        return matrix;
    }

    /**
     * How much matrix enlarges lengths: the length its x axis maps to, so a rotation leaves it
     * unchanged.
     */
    public static float getScale(Matrix matrix) {
        float[] values = new float[9];
        matrix.getValues(values);
        return (float) Math.hypot(values[Matrix.MSCALE_X], values[Matrix.MSKEW_Y]);
    }
}
