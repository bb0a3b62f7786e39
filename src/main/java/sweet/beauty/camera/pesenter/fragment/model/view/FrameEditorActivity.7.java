package sweet.beauty.camera.pesenter.fragment.model.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;
import androidx.fragment.app.FragmentActivity;
import com.photo.editor.sticker.StickerView;
import com.photo.frame.async.MyAsyncTask;
import com.safedk.android.utils.Logger;

import app.effect.PipFragment;

import sweet.beauty.camera.pesenter.fragment.model.view.ImageExporter;

import utils.FileUtils;

import params.ParameterStore;

import touch.TouchController;

import app.brush.GlitchFragment;

import blur.effect.EffectEditorFragment;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import sticker.StickerSelectionListener;

import pipsticker.PipSticker;

import sweet.beauty.cam.toanhmsg.R;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerSelectionListener {
    public static final int[] ACTION_IDS;
    public Bitmap sourceBitmap;
    public Bitmap alternateBitmap;
    public RelativeLayout mainAdContainer;
    public Matrix imageMatrix;
    public Matrix drawMatrix;
    public Matrix displayMatrix;
    public BrushPreviewView editorView;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public Animation slideInAnimation;
    public ParameterStore dialogManager;
    public Button[] toolButtons;
    public FrameLayout stickerContainer;
    public SeekBar opacitySeekBar;
    public View blurOverlay;
    public GPUImage gpuImage;
    public ImageView overlayView;
    public ImageView backFrameOverlayView;
    public boolean imageChanged;
    public StickerView selectedSticker;
    public PipSticker filterCache;
    public View adView;
    public MyAsyncTask saveTask;
    public View adAltView;
    public int currentIndex;
    public GlitchFragment glitchFragment;
    public Bitmap frameBitmap;
    public EffectEditorFragment effectFragment;
    public Bitmap overlayBitmap;
    public PipFragment pipFragment;
    public final int actionType;
    public final int maxAlpha;
    public final int currentMode;
    public final int gapSize;
    public final int defaultScale;
    public final int defaultAlpha;
    public final int kindId;
    public final int activePointer;
    public final int margin;
    public final int backId;
    public final int lockId;
    public final int bottomBarHeight;
    public final int dividerSize;
    public final int minSize;
    public final String clipRect;
    public String baseSize;
    public int selectedTool;
    public final int maxSize;
    public int saveActionId;
    public int instagramActionId;
    public int shareActionId;
    public FragmentActivity hostActivity;
    public Context appContext;
    public int editMode;
    public final int maskBounds;
    public Matrix rightMatrix;
    public Matrix backupMatrix;
    public int availableHeight;
    public int availableWidth;
    public int blendMode;
    public List<String> frameNameList;
    public boolean isCropMode;
    public boolean eraserEnabled;

    public class SaveTask extends MyAsyncTask<Object, Object, Object> {
        public long startTime;
        public int actionId = 0;
        public Uri savedUri = null;

        /**
         * The delayed call can arrive after finish() has run on the save path, so the views are
         * touched only while the activity is not finishing, and any failure there is swallowed.
         */
        private void showSaveButton() {
            if (!FrameEditorActivity.this.isFinishing()) {
                try {
                    FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(8);
                    FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(0);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            if (params != null) {
                // The first argument must be an Integer action id; with null arguments actionId
                // stays 0 and none of the branches in onPostExecute run unless an action id is 0.
                this.actionId = ((Integer) params[0]).intValue();
            }
            this.savedUri = BrushPreviewView.exportImageOf(FrameEditorActivity.this.editorView);
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // Keep the progress indicator visible for at least one second
            if (System.currentTimeMillis() - this.startTime < 1000) {
                // The wait is a full 1000 ms, not the time still missing, so a save that took 300
                // ms keeps the indicator up for about 1300 ms in total.
                new Handler(Looper.getMainLooper()).postDelayed(() -> SaveTask.this.showSaveButton(), 1000);
            } else {
                FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(8);
                FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(0);
            }
            // Only the save action shows the confirmation and closes the editor; the share actions
            // keep it open.
            if (this.actionId == FrameEditorActivity.this.saveActionId) {
                super.onPostExecute(result);
                Toast toast = Toast.makeText(FrameEditorActivity.this.appContext, String.format(FrameEditorActivity.this.getString(R.string.save_image_message), new Object[]{FrameEditorActivity.this.getString(R.string.directory)}), 1);
                // Gravity 17 is CENTER; the default toast offsets are halved to pull it toward the
                // middle.
                toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                FrameEditorActivity.this.finish();
            } else if (this.actionId == FrameEditorActivity.this.instagramActionId) {
                try {
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= 24) {
                        // Flag 1 is FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app
                        // read the content Uri on API 24 and later.
                        shareIntent.setFlags(1);
                    }
                    shareIntent.putExtra("android.intent.extra.STREAM", this.savedUri);
                    shareIntent.putExtra("android.intent.extra.TEXT", FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    // Pinning the package makes startActivity throw when Instagram is missing; the
                    // catch below then falls back to loadImageWithPermission with the same Uri.
                    shareIntent.setPackage("com.instagram.android");
                    startActivitySafely(FrameEditorActivity.this, shareIntent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(FrameEditorActivity.this.appContext, FrameEditorActivity.this.getString(R.string.no_instagram_app_install), 1);
                    toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    FrameEditorActivity.this.loadImageWithPermission(this.savedUri);
                }
            } else if (this.actionId == FrameEditorActivity.this.shareActionId) {
                FrameEditorActivity.this.loadImageWithPermission(this.savedUri);
            }
        }

        @Override
        public void onPreExecute() {
            FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(0);
            FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(8);
            this.startTime = System.currentTimeMillis();
        }

        public SaveTask() {
        }

        /**
         * A null intent is ignored rather than passed on.
         */
        public static void startActivitySafely(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }
    }

    public class BrushPreviewView extends View {

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            public GestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to make the image follow the finger.
                FrameEditorActivity.this.imageMatrix.postTranslate(-distanceX, -distanceY);
                BrushPreviewView.updateImageBoundsOf(BrushPreviewView.this);
                BrushPreviewView.this.invalidate();
                return true;
            }
        }

        public float availableImageHeight;
        public float baseOffset;
        public float fitScale;
        public float baseScale;
        public float panX;
        public float scaleStart;
        public float cropOffsetX;
        public float cropOffsetY;
        public float fitOffset;
        public float maxZoom;
        public float fitRotation;
        public int canvasSize = 1280;
        public RectF contentRect = new RectF();
        public RectF clipRect = new RectF();
        public int activePointerId = -1;
        public RectF clipBounds = new RectF();
        public float minZoom = 0.05f;
        /**
         * Flag 3 combines ANTI_ALIAS_FLAG and FILTER_BITMAP_FLAG.
         */
        public Paint bitmapPaint = new Paint(3);
        public Paint imagePaint = new Paint(3);
        public float[] maskCenter = new float[2];
        public RectF layerRect = new RectF();
        public boolean isRotating = true;
        public float[] matrixValues = new float[9];
        public Paint maskPaint = new Paint(3);
        public float[] pointBuffer = new float[2];
        public PointF centerPoint = new PointF();
        public Path gridPath = new Path();
        public Path gridPathAlt = new Path();
        public boolean isGuideVisible = false;
        public RectF boundsRect = new RectF();
        public float rotation = 0.0f;
        public float snapThreshold = 4.0f;
        public TouchController.TouchHandler rotationListener = new TouchController.TouchHandler() {
            @Override
            public void onRotate(TouchController detector) {
                float degrees = detector.getRotation();
                // The angle is rounded to whole degrees, so the exact comparisons with 0, ±90 and
                // 180 below can match.
                float currentRotation = getRotationDegrees(FrameEditorActivity.this.imageMatrix);
                // A straight image stays put while the gesture is within the snap threshold
                if (currentRotation == 0.0f || currentRotation == 90.0f || currentRotation == 180.0f || currentRotation == -180.0f || currentRotation == -90.0f) {
                    // Returning here skips both postRotate and the update of rotation, so the
                    // gesture has to move snapThreshold (4) degrees past the last applied angle
                    // before a straight image starts turning.
                    if (Math.abs(rotation - degrees) < snapThreshold) {
                        isGuideVisible = true;
                        return;
                    }
                }
                // The guide is shown when the combined angle is within snapThreshold of 0, ±90 or
                // ±180; unlike the branch above, the rotation is still applied.
                if (Math.abs((currentRotation - rotation) + degrees) < snapThreshold) {
                    isGuideVisible = true;
                } else if (Math.abs(90.0f - ((currentRotation - rotation) + degrees)) < snapThreshold) {
                    isGuideVisible = true;
                } else if (Math.abs(180.0f - ((currentRotation - rotation) + degrees)) < snapThreshold) {
                    isGuideVisible = true;
                } else if (Math.abs(-180.0f - ((currentRotation - rotation) + degrees)) < snapThreshold) {
                    isGuideVisible = true;
                } else if (Math.abs(-90.0f - ((currentRotation - rotation) + degrees)) < snapThreshold) {
                    isGuideVisible = true;
                } else {
                    isGuideVisible = false;
                }
                PointF center = getCenterOfImage();
                // Only the change since the previous event is applied, around the mapped image
                // centre; gesture angles of 10 then 15 give postRotate(-5).
                FrameEditorActivity.this.imageMatrix.postRotate(rotation - degrees, center.x, center.y);
                rotation = degrees;
                invalidate();
            }
        };
        public Paint defaultPaint = new Paint();
        public int guideMode = 0;
        public int blurRadius = 0;
        public float focusX = 0.0f;
        public float focusY = 0.0f;
        public Matrix savedMatrix = new Matrix();
        public Path pathLeft = new Path();
        public Path horizontalGuidePath = new Path();
        public float baseWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float imageWidth;
        public float imageHeight;
        public TouchController rotationDetector;

        public BrushPreviewView(Context context) {
            super(context);
            // SRC_IN keeps image pixels only where the frame mask has already been drawn in the
            // same layer.
            this.imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            this.baseWidth = (float) FrameEditorActivity.this.availableWidth;
            updateViewBounds();
            initMatrices();
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            this.gestureDetector = new GestureDetector(context, new GestureListener());
            this.imageWidth = (float) FrameEditorActivity.this.sourceBitmap.getWidth();
            this.imageHeight = (float) FrameEditorActivity.this.sourceBitmap.getHeight();
            this.rotationDetector = new TouchController(this.rotationListener);

            this.boundsRect.set(0.0f, 0.0f, this.imageWidth, this.imageHeight);
            // Dash length is a fortieth of the available width, with a stroke a sixth of that; a
            // width of 1080 gives 27 px dashes and a 4.5 px stroke. A zero width falls back to 5
            // px dashes.
            float miniumSize = ((float) FrameEditorActivity.this.availableWidth) / 40.0f;
            float miniumSize1 = miniumSize > 0.0f ? miniumSize : 5.0f;
            float pathSize = miniumSize1 / 6.0f;
            if (pathSize <= 0.0f) {
                pathSize = 5.0f;
            }
            this.defaultPaint.setStrokeWidth(pathSize);
            this.defaultPaint.setPathEffect(new DashPathEffect(new float[]{miniumSize1, miniumSize1}, 0.0f));
            this.defaultPaint.setStyle(Paint.Style.STROKE);
            updateGuideLines();
        }

        public static float focusXOf(BrushPreviewView view) {
            return view.focusX;
        }

        public static float focusYOf(BrushPreviewView view) {
            return view.focusY;
        }

        public static void updateImageBoundsOf(BrushPreviewView view) {
            view.updateImageBounds();
        }

        public static void drawContentOf(BrushPreviewView view, Canvas canvas) {
            view.drawContent(canvas);
        }

        public static Uri exportImageOf(BrushPreviewView view) {
            return view.exportImage();
        }

        public static float baseOffsetOf(BrushPreviewView view) {
            return view.baseOffset;
        }

        /**
         * contentRect holds the bitmap bounds mapped to the screen, while clipRect stays in bitmap
         * coordinates.
         */
        public final void updateImageBounds() {
            this.contentRect.set(0.0f, 0.0f, (float) FrameEditorActivity.this.sourceBitmap.getWidth(), (float) FrameEditorActivity.this.sourceBitmap.getHeight());
            FrameEditorActivity.this.imageMatrix.mapRect(this.contentRect);
            this.clipRect.set(0.0f, 0.0f, (float) FrameEditorActivity.this.sourceBitmap.getWidth(), (float) FrameEditorActivity.this.sourceBitmap.getHeight());
            FrameEditorActivity.this.applyMatrix(FrameEditorActivity.this.computeDisplayMatrix());
        }

        public PointF getCenterOfImage() {
            // Both buffers are reused, so callers receive the same PointF each time and it is
            // overwritten by the next call.
            if (this.centerPoint == null) {
                this.centerPoint = new PointF();
            }
            if (this.pointBuffer == null) {
                this.pointBuffer = new float[2];
            }
            this.pointBuffer[0] = this.imageWidth / 2.0f;
            this.pointBuffer[1] = this.imageHeight / 2.0f;
            FrameEditorActivity.this.imageMatrix.mapPoints(this.pointBuffer);
            this.centerPoint.set(this.pointBuffer[0], this.pointBuffer[1]);
            return this.centerPoint;
        }

        public float[] getCenterOfMask() {
            // The returned array is shared and is overwritten by the next call.
            this.maskCenter[0] = ((float) FrameEditorActivity.this.frameBitmap.getWidth()) / 2.0f;
            this.maskCenter[1] = ((float) FrameEditorActivity.this.frameBitmap.getHeight()) / 2.0f;
            FrameEditorActivity.this.displayMatrix.mapPoints(this.maskCenter);
            return this.maskCenter;
        }

        public float getOffsetX() {
            return this.cropOffsetX;
        }

        public float getOffsetY() {
            return this.cropOffsetY;
        }

        public final void drawContent(Canvas canvas) {
            // A blendMode of -1 draws the photo directly with no frame mask or overlay.
            if (FrameEditorActivity.this.blendMode != -1) {
                this.layerRect.set(0.0f, 0.0f, (float) FrameEditorActivity.this.availableWidth, (float) FrameEditorActivity.this.availableHeight);
                if (!(FrameEditorActivity.this.frameBitmap == null || FrameEditorActivity.this.frameBitmap.isRecycled())) {
                    // The separate layer limits SRC_IN to the mask drawn inside it; without it the
                    // photo would be clipped against everything already on the canvas.
                    int layer = canvas.saveLayer(this.layerRect, null, Canvas.ALL_SAVE_FLAG);
                    canvas.drawBitmap(FrameEditorActivity.this.frameBitmap, FrameEditorActivity.this.displayMatrix, this.maskPaint);
                    if (!(FrameEditorActivity.this.sourceBitmap == null || FrameEditorActivity.this.sourceBitmap.isRecycled())) {
                        if (FrameEditorActivity.this.alternateBitmap == null || FrameEditorActivity.this.alternateBitmap.isRecycled()) {
                            canvas.drawBitmap(FrameEditorActivity.this.sourceBitmap, FrameEditorActivity.this.imageMatrix, this.imagePaint);
                        } else if (FrameEditorActivity.this.editMode == 0 || FrameEditorActivity.this.editMode == 2) {
                            canvas.drawBitmap(FrameEditorActivity.this.alternateBitmap, FrameEditorActivity.this.imageMatrix, this.imagePaint);
                        } else {
                            canvas.drawBitmap(FrameEditorActivity.this.sourceBitmap, FrameEditorActivity.this.imageMatrix, this.imagePaint);
                        }
                    }
                    // Restoring the layer composites the masked photo before the overlay is drawn
                    // on top.
                    canvas.restoreToCount(layer);
                }
                if (!(FrameEditorActivity.this.overlayBitmap == null || FrameEditorActivity.this.overlayBitmap.isRecycled())) {
                    canvas.drawBitmap(FrameEditorActivity.this.overlayBitmap, FrameEditorActivity.this.drawMatrix, this.bitmapPaint);
                }
            } else if (!(FrameEditorActivity.this.sourceBitmap == null || FrameEditorActivity.this.sourceBitmap.isRecycled())) {
                if (FrameEditorActivity.this.alternateBitmap == null || FrameEditorActivity.this.alternateBitmap.isRecycled()) {
                    canvas.drawBitmap(FrameEditorActivity.this.sourceBitmap, FrameEditorActivity.this.imageMatrix, this.bitmapPaint);
                } else if (FrameEditorActivity.this.editMode == 0 || FrameEditorActivity.this.editMode == 2) {
                    canvas.drawBitmap(FrameEditorActivity.this.alternateBitmap, FrameEditorActivity.this.imageMatrix, this.bitmapPaint);
                } else {
                    canvas.drawBitmap(FrameEditorActivity.this.sourceBitmap, FrameEditorActivity.this.imageMatrix, this.bitmapPaint);
                }
            }
            if (this.isGuideVisible) {
                // The guide paths are kept in image coordinates and mapped into gridPath and
                // gridPathAlt on every draw, so they turn with the image while the source paths
                // stay unchanged.
                this.pathLeft.transform(FrameEditorActivity.this.imageMatrix, this.gridPath);
                this.horizontalGuidePath.transform(FrameEditorActivity.this.imageMatrix, this.gridPathAlt);
                canvas.drawPath(this.gridPath, this.defaultPaint);
                canvas.drawPath(this.gridPathAlt, this.defaultPaint);
            }
        }

        public float getRotationDegrees(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // 57.29577951308232 is 180/π. For a matrix rotated by θ, values[0] is cos θ and
            // values[1] is -sin θ, so this returns -θ in the range -180 to 180; postRotate(30)
            // reads back as -30.
            return (float) Math.round(Math.atan2((double) values[1], (double) values[0]) * 57.29577951308232d);
        }

        public boolean fitsHeight(Bitmap bitmap) {
            // Tells whether the bitmap, scaled to baseWidth, fits in availableImageHeight; with
            // baseWidth 1080 a 2000x3000 bitmap scales by 0.54 to 1620 high.
            float scale = this.baseWidth / ((float) bitmap.getWidth());
            return this.availableImageHeight >= ((float) bitmap.getHeight()) * scale;
        }

        public void resetMatrix() {
            // Restores the matrix stored in savedMatrix and recomputes the mapped bounds before
            // redrawing.
            FrameEditorActivity.this.imageMatrix.set(this.savedMatrix);
            updateImageBounds();
            invalidate();
        }

        public void applyCrop(Matrix matrix) {
            // The matrix is applied to the whole source bitmap with filtering on, producing a new
            // bitmap.
            FrameEditorActivity.showBitmap(FrameEditorActivity.this, Bitmap.createBitmap(FrameEditorActivity.this.sourceBitmap, 0, 0, FrameEditorActivity.this.sourceBitmap.getWidth(), FrameEditorActivity.this.sourceBitmap.getHeight(), matrix, true));
        }

        public final Uri exportImage() {
            // Any paint alpha below 255 sets the pip flag to true before export.
            if (FrameEditorActivity.this.editorView.bitmapPaint.getAlpha() < 255 || FrameEditorActivity.this.editorView.maskPaint.getAlpha() < 255) {
                FrameEditorActivity.setPipVisible(FrameEditorActivity.this, true);
            }
            int exportcanvasSize = FileUtils.getExportSize(FrameEditorActivity.this.appContext, this.canvasSize);
            // A missing overlay reports false instead of reaching fitsHeight, which reads the
            // bitmap size.
            boolean overlayFitsHeight = FrameEditorActivity.this.overlayBitmap == null ? false : fitsHeight(FrameEditorActivity.this.overlayBitmap);
            return ImageExporter.saveImage(FrameEditorActivity.this, exportcanvasSize, FrameEditorActivity.this.blendMode, FrameEditorActivity.this.sourceBitmap, fitsHeight(FrameEditorActivity.this.sourceBitmap), this.baseWidth, this.maxZoom, FrameEditorActivity.this.availableWidth, this.availableImageHeight, FrameEditorActivity.this.availableHeight, FrameEditorActivity.getScaleFactor(FrameEditorActivity.this), this.cropOffsetX, this.cropOffsetY, FrameEditorActivity.this.overlayBitmap, overlayFitsHeight, this.fitRotation, this.fitOffset, FrameEditorActivity.this.stickerContainer, FrameEditorActivity.isPipOverlayShown(FrameEditorActivity.this), FrameEditorActivity.this.getString(R.string.directory), new ImageExporter.ExportDrawCallback() {
                @Override
                public void drawImage(Canvas canvas) {
                    BrushPreviewView.drawContentOf(BrushPreviewView.this, canvas);
                }

                @Override
                public void drawWatermark(Canvas canvas) {
                    if (FrameEditorActivity.getWatermarkView(FrameEditorActivity.this) != null && !FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).isHidden()) {
                        canvas.drawText(FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkText(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionX(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionY(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
                    }
                }
            });
        }

        public Bitmap createPreviewBitmap() {
            boolean z;
            boolean overlayFitsHeight = FrameEditorActivity.this.overlayBitmap == null ? false : fitsHeight(FrameEditorActivity.this.overlayBitmap);
            int exportcanvasSize = FileUtils.getExportSize(FrameEditorActivity.this.appContext, this.canvasSize);
            int i = FrameEditorActivity.this.blendMode;
            Bitmap bitmap = FrameEditorActivity.this.sourceBitmap;
            boolean fitsHeight = fitsHeight(bitmap);
            float f = this.baseWidth;
            int i2 = FrameEditorActivity.this.availableWidth;
            float f2 = this.maxZoom;
            float f3 = this.availableImageHeight;
            int i3 = FrameEditorActivity.this.availableHeight;
            float scaleFactor = FrameEditorActivity.getScaleFactor(FrameEditorActivity.this);
            // z is true only when the pip flag equals -6.
            if (FrameEditorActivity.getPipVisibleFlag(FrameEditorActivity.this) == -6) {
                z = true;
            } else {
                z = false;
            }
            return ImageExporter.renderBitmap(exportcanvasSize, i, bitmap, fitsHeight, f, i2, f2, f3, i3, scaleFactor, z, this.cropOffsetX, this.cropOffsetY, FrameEditorActivity.this.overlayBitmap, overlayFitsHeight, this.fitOffset, this.fitRotation, FrameEditorActivity.this.stickerContainer, new ImageExporter.ExportDrawCallback() {
                @Override
                public void drawImage(Canvas canvas) {
                    BrushPreviewView.drawContentOf(BrushPreviewView.this, canvas);
                }

                @Override
                public void drawWatermark(Canvas canvas) {
                }
            });
        }
    }
}
