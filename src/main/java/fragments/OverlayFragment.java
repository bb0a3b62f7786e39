package fragments;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.Shader;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.blur.BlurEraserFragment;
import sweet.beauty.cam.toanhmsg.R;

/**
 * Lays a second picture over the photo, at the chosen opacity: whole (sketch), or through a mask
 * (dispersion; without a mask the picture fades out from the middle). The picture is picked by
 * the host activity, which is asked with request 8181 (sketch) or 8228 (dispersion) and hands it
 * back through setSketchImage or setDispersionImage. In overlay mode the picture is blended with
 * the overlay rule (light parts lighten, dark parts darken), else simply drawn over. Save gives
 * the result to the callback; close tells it the tool is left.
 */
public class OverlayFragment extends Fragment {
    public static final int REQUEST_SKETCH = 8181;
    public static final int REQUEST_DISPERSION = 8228;
    private static final int PREVIEW_SIZE = 800;

    private Bitmap sourceBitmap;
    private Bitmap overlay;
    private Bitmap mask;
    private boolean overlayMode;
    private int opacity = 70;
    private BlurEraserFragment.EditorCallback callback;
    private ImageView previewView;

    public void setSourceBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        refreshPreview();
    }

    public void setOverlayMode(boolean overlayMode) {
        this.overlayMode = overlayMode;
        refreshPreview();
    }

    public void setCallback(BlurEraserFragment.EditorCallback callback) {
        this.callback = callback;
    }

    public void setSketchImage(Bitmap bitmap) {
        overlay = bitmap;
        mask = null;
        refreshPreview();
    }

    /** The picture and where it shows (the mask's alpha); a null mask fades it out from the middle. */
    public void setDispersionImage(Bitmap bitmap, Bitmap mask) {
        overlay = bitmap;
        this.mask = mask != null || bitmap == null ? mask : radialMask(bitmap.getWidth(), bitmap.getHeight());
        refreshPreview();
    }

    public void close() {
        if (callback != null) {
            callback.onVisibilityChanged(false);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_overlay, parent, false);
        previewView = root.findViewById(R.id.img_overlay_preview);
        root.findViewById(R.id.btn_overlay_close).setOnClickListener(v -> close());
        root.findViewById(R.id.btn_overlay_done).setOnClickListener(v -> {
            if (callback != null) {
                callback.onBitmapSaved(overlay == null ? sourceBitmap : render(sourceBitmap));
            }
        });
        root.findViewById(R.id.btn_overlay_sketch).setOnClickListener(v -> pick(REQUEST_SKETCH));
        root.findViewById(R.id.btn_overlay_dispersion).setOnClickListener(v -> pick(REQUEST_DISPERSION));
        SeekBar opacityBar = root.findViewById(R.id.skb_overlay_opacity);
        opacityBar.setProgress(opacity);
        opacityBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                opacity = progress;
                refreshPreview();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        refreshPreview();
        return root;
    }

    // The activity's own request, so its onActivityResult gets the code as it is.
    private void pick(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        requireActivity().startActivityForResult(intent, requestCode);
    }

    private void refreshPreview() {
        if (previewView == null || sourceBitmap == null) {
            return;
        }
        float scale = Math.min(1f, (float) PREVIEW_SIZE / Math.max(sourceBitmap.getWidth(), sourceBitmap.getHeight()));
        previewView.setImageBitmap(render(Bitmap.createScaledBitmap(sourceBitmap,
                Math.max(1, Math.round(sourceBitmap.getWidth() * scale)),
                Math.max(1, Math.round(sourceBitmap.getHeight() * scale)), true)));
    }

    /** The photo with the picture over it, cropped to cover the photo and centred. */
    private Bitmap render(Bitmap photo) {
        Bitmap result = photo.copy(Bitmap.Config.ARGB_8888, true);
        if (overlay == null) {
            return result;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        Bitmap layer = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas layerCanvas = new Canvas(layer);
        Rect crop = coverCrop(overlay, width, height);
        Rect bounds = new Rect(0, 0, width, height);
        layerCanvas.drawBitmap(overlay, crop, bounds, new Paint(Paint.FILTER_BITMAP_FLAG));
        if (mask != null) {
            Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            layerCanvas.drawBitmap(mask, coverCrop(mask, width, height), bounds, maskPaint);
        }
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setAlpha(opacity * 255 / 100);
        if (overlayMode) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
        }
        new Canvas(result).drawBitmap(layer, 0, 0, paint);
        return result;
    }

    /** The centred part of bitmap with the proportions of width by height. */
    private static Rect coverCrop(Bitmap bitmap, int width, int height) {
        float scale = Math.max((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        int cropWidth = Math.round(width / scale);
        int cropHeight = Math.round(height / scale);
        int left = (bitmap.getWidth() - cropWidth) / 2;
        int top = (bitmap.getHeight() - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    // Opaque in the middle, clear at the corners.
    private static Bitmap radialMask(int width, int height) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new RadialGradient(width / 2f, height / 2f, (float) Math.hypot(width, height) / 2f,
                Color.BLACK, Color.TRANSPARENT, Shader.TileMode.CLAMP));
        new Canvas(mask).drawRect(0, 0, width, height, paint);
        return mask;
    }
}
