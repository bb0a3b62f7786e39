package sweet.beauty.camera.pesenter.fragment.model.view;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.FrameLayout;

import com.photo.editor.sticker.StickerView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Renders the edited photo as the editor shows it (framed photo and overlay, stickers, watermark)
 * at export size, and saves it to the pictures folder.
 *
 * The picture's place in the editor: with a frame (blendMode not -1) the frame's rectangle, at
 * cropOffsetX, cropOffsetY scaled by pictureScale from the overlay's size (the photo's without
 * one); without a frame the photo fitted to the width baseWidth or, when it doesn't fit in
 * height (fitsHeight false), to the height availableImageHeight, centred in availableWidth and
 * in availableHeight plus headerHeight. That rectangle becomes the picture, exportSize pixels
 * along the side that was fitted, but never more than maxZoom times its size in the editor.
 */
public class ImageExporter {

    /** Draws the editor's layers in its view coordinates. */
    public interface ExportDrawCallback {
        void drawImage(Canvas canvas);

        void drawWatermark(Canvas canvas);
    }

    private static final int JPEG_QUALITY = 95;

    /**
     * Renders the picture (see the class notes) and saves it in the pictures folder under
     * directory: as PNG keeping transparency when transparent, else as JPEG on white. Returns its
     * Uri, null when it could not be written.
     */
    public static Uri saveImage(Activity activity, int exportSize, int blendMode, Bitmap source, boolean fitsHeight,
                                float baseWidth, float maxZoom, int availableWidth, float availableImageHeight,
                                int availableHeight, float headerHeight, float cropOffsetX, float cropOffsetY,
                                Bitmap overlay, boolean overlayFitsHeight, float pictureScale, float viewAreaHeight,
                                FrameLayout stickerContainer, boolean transparent, String directory,
                                ExportDrawCallback callback) {
        Bitmap bitmap = renderBitmap(exportSize, blendMode, source, fitsHeight, baseWidth, availableWidth, maxZoom,
                availableImageHeight, availableHeight, headerHeight, transparent, cropOffsetX, cropOffsetY, overlay,
                overlayFitsHeight, viewAreaHeight, pictureScale, stickerContainer, callback);
        return save(activity, bitmap, transparent, directory);
    }

    /**
     * The picture (see the class notes): the image, the stickers of stickerContainer and the
     * watermark, over white unless transparent. viewAreaHeight, the height of the editor's view area,
     * is not needed: the picture's rectangle lies inside it.
     */
    public static Bitmap renderBitmap(int exportSize, int blendMode, Bitmap source, boolean fitsHeight, float baseWidth,
                                      int availableWidth, float maxZoom, float availableImageHeight, int availableHeight,
                                      float headerHeight, boolean transparent, float cropOffsetX, float cropOffsetY,
                                      Bitmap overlay, boolean overlayFitsHeight, float viewAreaHeight, float pictureScale,
                                      FrameLayout stickerContainer, ExportDrawCallback callback) {
        float left;
        float top;
        float width;
        float height;
        boolean widthFitted;
        if (blendMode != -1) {
            Bitmap reference = overlay != null ? overlay : source;
            widthFitted = overlay != null ? overlayFitsHeight : fitsHeight;
            left = cropOffsetX;
            top = cropOffsetY;
            width = reference.getWidth() * pictureScale;
            height = reference.getHeight() * pictureScale;
        } else {
            widthFitted = fitsHeight;
            float scale = fitsHeight ? baseWidth / source.getWidth() : availableImageHeight / source.getHeight();
            width = source.getWidth() * scale;
            height = source.getHeight() * scale;
            left = (availableWidth - width) / 2f;
            top = (availableHeight + headerHeight) / 2f - height / 2f;
        }
        float zoom = Math.min(exportSize / (widthFitted ? width : height), maxZoom);
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, Math.round(width * zoom)), Math.max(1, Math.round(height * zoom)),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if (!transparent) {
            canvas.drawColor(Color.WHITE);
        }
        canvas.scale(zoom, zoom);
        canvas.translate(-left, -top);
        callback.drawImage(canvas);
        drawStickers(canvas, stickerContainer);
        callback.drawWatermark(canvas);
        return bitmap;
    }

    /**
     * Stickers are drawn from their pictures, so a selected one shows no border or icons; other
     * views as they draw themselves.
     */
    private static void drawStickers(Canvas canvas, FrameLayout container) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        for (int i = 0; i < container.getChildCount(); i++) {
            View child = container.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE) {
                continue;
            }
            canvas.save();
            canvas.translate(child.getLeft(), child.getTop());
            if (child instanceof StickerView) {
                StickerView sticker = (StickerView) child;
                paint.setAlpha(sticker.getBitmapAlpha());
                canvas.concat(sticker.getData().getCanvasMatrix());
                canvas.drawBitmap(sticker.getSavedStickerBitmap(), sticker.getData().xPos, sticker.getData().yPos, paint);
            } else {
                child.draw(canvas);
            }
            canvas.restore();
        }
    }

    private static Uri save(Context context, Bitmap bitmap, boolean png, String directory) {
        String name = "IMG_" + System.currentTimeMillis() + (png ? ".png" : ".jpg");
        String mimeType = png ? "image/png" : "image/jpeg";
        Bitmap.CompressFormat format = png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ContentResolver resolver = context.getContentResolver();
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
            values.put(MediaStore.MediaColumns.MIME_TYPE, mimeType);
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/" + directory);
            values.put(MediaStore.MediaColumns.IS_PENDING, 1);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uri != null) {
                try (OutputStream out = resolver.openOutputStream(uri)) {
                    bitmap.compress(format, JPEG_QUALITY, out);
                    values.clear();
                    values.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(uri, values, null, null);
                    return uri;
                } catch (IOException | RuntimeException e) {
                    resolver.delete(uri, null, null);
                }
            }
            return null;
        }
        // Before Android 10 the shared pictures folder is written directly.
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), directory);
        folder.mkdirs();
        File file = new File(folder, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(format, JPEG_QUALITY, out);
        } catch (IOException e) {
            return null;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getPath()}, new String[]{mimeType}, null);
        return Uri.fromFile(file);
    }
}
