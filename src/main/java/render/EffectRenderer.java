package render;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import app.effect.EffectResources;
import imaging.MatrixUtils;

/**
 * Draws the filter screen's texture and light overlay over a picture.
 */
public class EffectRenderer {

    /**
     * Draws into dst, which already holds the picture (imageWidth by imageHeight): first the
     * texture textureDrawableId with texturePaint (its blend mode and alpha) when selTextureIdx is
     * above 0, then the overlay with overlayPaint. The overlay is overlayDrawableId when
     * selOverlayIdx and the overlay row's selection adapterSelIdx are both above 0; with
     * useOverlayMode it is instead the overlay at overlayMode, counted round overlayCount, and
     * none for 0. scaleFit fits each drawable inside the picture keeping its shape; otherwise it
     * is stretched over the whole picture. Nothing is drawn for an editor that is gone (neither
     * isAdded nor processing).
     */
    public static void render(Bitmap dst, boolean useOverlayMode, int overlayMode, int selOverlayIdx,
                              boolean scaleFit, int adapterSelIdx, int selTextureIdx, Resources resources,
                              int imageHeight, int imageWidth, int overlayCount, int overlayDrawableId,
                              Paint overlayPaint, boolean isAdded, boolean processing, Paint texturePaint,
                              int textureDrawableId) {
        if (!isAdded && !processing) {
            return;
        }
        Canvas canvas = new Canvas(dst);
        if (selTextureIdx > 0) {
            draw(canvas, resources, textureDrawableId, texturePaint, scaleFit, imageWidth, imageHeight);
        }
        int overlayId = 0;
        if (useOverlayMode) {
            int index = overlayMode % overlayCount;
            if (index > 0) {
                overlayId = EffectResources.overlayIds[index];
            }
        } else if (selOverlayIdx > 0 && adapterSelIdx > 0) {
            overlayId = overlayDrawableId;
        }
        if (overlayId != 0) {
            draw(canvas, resources, overlayId, overlayPaint, scaleFit, imageWidth, imageHeight);
        }
    }

    private static void draw(Canvas canvas, Resources resources, int drawableId, Paint paint, boolean scaleFit,
                             int width, int height) {
        Bitmap layer = BitmapFactory.decodeResource(resources, drawableId);
        if (layer == null) {
            return;
        }
        Matrix matrix;
        if (scaleFit) {
            matrix = MatrixUtils.createFitMatrix(layer, width, height);
        } else {
            matrix = new Matrix();
            matrix.setScale((float) width / layer.getWidth(), (float) height / layer.getHeight());
        }
        canvas.drawBitmap(layer, matrix, paint);
        layer.recycle();
    }
}
