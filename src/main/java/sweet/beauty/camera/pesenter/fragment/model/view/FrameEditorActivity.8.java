package sweet.beauty.camera.pesenter.fragment.model.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;
import android.os.Build;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import androidx.fragment.app.FragmentActivity;
import com.photo.editor.sticker.DecorateView;
import com.photo.editor.sticker.StickerView;
import com.photo.frame.collageFunction.textsticker.BaseData;

import blur.BlurEngine;
import blur.BlurOptions;

import blur.effect.EffectEditorFragment;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import listener.StickerSelectionListener;
import app.effect.PipFragment;
import store.ParameterStore;
import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.utility.Parameter;
import touch.TouchController;

@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends FragmentActivity implements StickerSelectionListener {
    public static final int[] ACTION_IDS;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public Animation fadeInAnimation;
    public Animation fadeOutAnimation;
    public int activeIndex;
    public Matrix backupMatrix;
    public String baseSize;
    public Bitmap frameBitmap;
    public boolean isBusy;
    public Bitmap overlayBitmap;
    public float headerHeight;
    public final int backId;
    public final int kindId;
    public final int lockId;
    public final int exportUri;
    public final int actionType;
    public final int blurIconId;
    public final int matrixValueCount;
    public final int panelId;
    public final int tabId;
    public final int menuId;
    public final int headerId;
    public final int footerId;
    public final int toolbarId;
    public int currentTool;
    public boolean isCropMode;
    public boolean eraserOpen;
    public boolean imageChanged;
    public boolean eraserShown;
    public int maxAlpha;
    public PipFragment dataProvider;
    public FrameLayout stickerContainer;
    public ImageView backFrameOverlayView;
    public LinearLayout panelCenter;
    public Bitmap rawBitmap;
    public int blendMode;
    public Button[] toolButtons;
    public RelativeLayout blurRoot;
    public RelativeLayout blurContainerLayout;
    public Bitmap alternateBitmap;
    public Bitmap sourceBitmap;
    public SeekBar blurSeekBarValue;
    public final String clipRect;
    public SeekBar opacitySeekBar;
    public SeekBar opacitySeekBar2;
    public SeekBar transparencySeekBar;
    public SeekBar blurSeekBar;
    public SeekBar alphaSeekBar;
    public String[] frameNames;
    public BrushPreviewView editorView;
    public EffectEditorFragment effectFragment;
    public int currentIndex;
    public int currentMode;
    public int availableWidth;
    public int availableHeight;
    public Matrix imageMatrix;
    public ParameterStore dialogManager;
    public StickerView selectedSticker2;
    public Context appContext;
    public GPUImage gpuImage;
    public Matrix drawMatrix;
    public Matrix displayMatrix;
    public Matrix rightMatrix;

    /**
     * This view draws the picture and turns touch gestures into changes of the activity's
     * imageMatrix.
     */
    public class BrushPreviewView extends View {
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] matrixValues = new float[9];
        public TouchController rotationDetector;
        public ScaleGestureDetector scaleDetector;
        public float fitScale;
        public float fitOffset;
        public float cropOffsetX;
        public float cropOffsetY;
        public float scaleStart;
        public float baseScale;
        public float baseOffsetX;
        public float fitRotation;
        public RectF contentRect = new RectF();
        public int activePointer = -1;
        public boolean isRotating = true;
        public float getPanX;
        public float lastTouchY;
        public Matrix savedMatrix = new Matrix();
        public PointF centerPoint = new PointF();
        public float imageWidth;
        public float imageHeight;
        public int blurRadius = 0;
        public float baseWidth;
        public float availableImageHeight;
        public GestureDetector gestureDetector;
        public int guideMode = 0;
        public float rotation;
        public float minZoom = 0.05f;
        public float maxZoom = 4.00f;
        public boolean isGuideVisible = false;
        public float[] maskCenter = new float[2];
        public RectF clipBounds = new RectF();
        public RectF clipRect = new RectF();
        public float focusY = 0;
        public int canvasSize = 1280;
        public float focusX = 0;
        public RectF boundsRect = new RectF();
        public Paint defaultPaint = new Paint();

        public void applyParameter(Parameter t) {
            setParameter(FrameEditorActivity.this, new Parameter(t));
        }



        public void initMatrices() {
            if (sourceBitmap != null) {
                updateViewBounds();
                guideMode = 0;
                baseWidth = availableWidth;

                int w, h;
                if (frameBitmap == null) {
                    // No frame: fit the picture itself
                    w = sourceBitmap.getWidth();
                    h = sourceBitmap.getHeight();
                } else {
                    w = frameBitmap.getWidth();
                    h = frameBitmap.getHeight();
                }

                // This is a cover scale: the larger ratio makes the picture fill the whole frame,
                // and the other side overflows. Example: a 1000x500 picture in an 800x800 frame
                // gives ratios 1.6 and 0.8, so zoom is 1.6 and the picture becomes 1600x800.
                float minZoom = h / (float) sourceBitmap.getHeight();
                float minZoom2 = w / (float) sourceBitmap.getWidth();
                float zoom = Math.max(minZoom2, minZoom);
                float widthPadding = getToolbarHeight(FrameEditorActivity.this) == 0 ? getResources().getDimension(R.dimen.header_height) : getToolbarHeight(FrameEditorActivity.this);
                // This is the height left for the picture after padding, scale factor, header and
                // toolbar. When the toolbar height is 0, the header height is subtracted a second
                // time.
                availableImageHeight = availableHeight - getResources().getDimension(R.dimen.frame_editor_padding_bitmap) - getScaleFactor(FrameEditorActivity.this) - this.getResources().getDimension(R.dimen.header_height) - widthPadding;

                int srcWidth, srcHeight;
                boolean fitsHeight;
                if (overlayBitmap == null) {
                    fitsHeight = fitsHeight(sourceBitmap);
                    srcWidth = sourceBitmap.getWidth();
                    srcHeight = sourceBitmap.getHeight();
                } else {
                    fitsHeight = fitsHeight(overlayBitmap);
                    srcWidth = overlayBitmap.getWidth();
                    srcHeight = overlayBitmap.getHeight();
                }

                // When fitsHeight holds, the picture is scaled to the full width. Otherwise it is
                // scaled to availableImageHeight and centred horizontally.
                if (fitsHeight) {
                    fitRotation = baseWidth / srcWidth;
                    // updateViewBounds has just set fitScale to availableWidth, so this offset is
                    // always 0 and the picture spans the full width.
                    cropOffsetX = (int) ((availableWidth - fitScale) / 2.0f);
                } else {
                    fitRotation = availableImageHeight / srcHeight;
                    cropOffsetX = availableWidth / 2.0f - srcWidth * fitRotation / 2.0f;
                }

                // Centre vertically. Example: availableHeight 1600, scale factor 0, height 1000
                // and fitRotation 1.2 give 800 - 600 = 200.
                cropOffsetY = ((float) availableHeight + getScaleFactor(FrameEditorActivity.this)) / 2.0f - srcHeight * fitRotation / 2.0f;

                // When blendMode is -1, the source picture alone is fitted and centred, and
                // clipBounds is left unchanged.
                if (blendMode == -1) {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    imageMatrix.reset();
                    if (fitsHeight(sourceBitmap)) {
                        scaleStart = baseWidth / sourceBitmap.getWidth();
                        baseOffsetX = (int) ((availableWidth - fitScale) / 2.0f);
                    } else {
                        scaleStart = availableImageHeight / sourceBitmap.getHeight();
                        baseOffsetX = availableWidth / 2.0f - sourceBitmap.getWidth() * scaleStart / 2.0f;
                    }
                    baseScale = ((float) availableHeight + getScaleFactor(FrameEditorActivity.this)) / 2.0f - sourceBitmap.getHeight() * scaleStart / 2.0f;
                    imageMatrix.postScale(scaleStart, scaleStart);
                    imageMatrix.postTranslate(baseOffsetX, baseScale);

                } else {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }

                    scaleStart = fitRotation;
                    imageMatrix.reset();
                    // The cover zoom and fitRotation are applied as scales first, so the later
                    // translation is in screen pixels.
                    imageMatrix.postScale(zoom, zoom);
                }
                // Centre the covered picture on the frame. For the 1600x800 example, backdx is
                // -(1600-800)/2 = -400 and backdy is 0.
                float backdx = -(sourceBitmap.getWidth() * zoom - w) / 2.0f;
                float backdy = -(sourceBitmap.getHeight() * zoom - h) / 2.0f;

                drawMatrix = new Matrix();
                drawMatrix.reset();
                drawMatrix.postScale(fitRotation, fitRotation);
                drawMatrix.postTranslate(cropOffsetX, cropOffsetY);

                displayMatrix = new Matrix();
                displayMatrix.reset();
                displayMatrix.postScale(fitRotation, fitRotation);

                if (blendMode != -1) {
                    imageMatrix.postScale(fitRotation, fitRotation);
                }

                displayMatrix.postTranslate(cropOffsetX, cropOffsetY);
                if (blendMode != -1) {
                    imageMatrix.postTranslate(cropOffsetX + backdx, cropOffsetY + backdy);
                    // With a frame, clipBounds is the frame rectangle in screen coordinates, and
                    // ACTION_DOWN uses it to decide whether a drag moves the picture. frameBitmap
                    // must not be null whenever blendMode is not -1.
                    clipBounds.set(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
                    displayMatrix.mapRect(clipBounds);
                }

                applyMatrix(computeDisplayMatrix());
            }
        }

        public void fitMatrixToRect(Matrix matrix, float width, float height) {
            matrix.reset();
            // This uses the same cover rule as initMatrices, against the view area set by
            // updateViewBounds. Example: an area of 1080x1600 and an 800x800 rect give scale
            // max(1.35, 2.0) = 2.0. The 1600-wide result is shifted by (1080-1600)/2 = -260 to
            // stay centred.
            float scale = Math.max(fitScale / width, fitOffset / height);
            float halfW = (fitScale - width * scale) / 2.0f;
            float halfH = (fitOffset - height * scale) / 2.0f;
            matrix.postScale(scale, scale);
            matrix.postTranslate(cropOffsetX + halfW, cropOffsetY + halfH);
        }

        public void setDispersionBitmap(Bitmap selectedBitmap) {
            sourceBitmap = selectedBitmap;
            getBlendManager(FrameEditorActivity.this).setSourceBitmap(sourceBitmap);
            getBlendManager(FrameEditorActivity.this).refreshPreview();
            imageHeight = (float) sourceBitmap.getHeight();
            imageWidth = (float) sourceBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setBlurEraserBitmap(Bitmap selectedBitmap) {
            // Drop the blurred copy made from the previous picture. Unlike the other setters, this
            // one requests no preview refresh.
            alternateBitmap = null;
            sourceBitmap = selectedBitmap;
            getBlendManager(FrameEditorActivity.this).setSourceBitmap(sourceBitmap);
            imageHeight = (float) sourceBitmap.getHeight();
            imageWidth = (float) sourceBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setBlurBitmap(int blurStrength) {
            // Negative strengths are treated as 0.
            if (blurStrength < 0) {
                blurStrength = 0;
            }


            // The blur is only recomputed when the radius changes; blurRadius holds the last
            // radius used.
            if (blurRadius != blurStrength) {
                BlurOptions options = new BlurOptions();
                options.width = sourceBitmap.getWidth();
                options.height = sourceBitmap.getHeight();
                options.radius = blurStrength;
                alternateBitmap = BlurEngine.blur(appContext, sourceBitmap, options);
                blurRadius = blurStrength;

                postInvalidate();
            }
        }



        public final void updateGuideLines() {
            pathLeft.reset();
            horizontalGuidePath.reset();
            // Guides are in picture coordinates, run through the centre and reach a fifth beyond
            // each edge. For a 1000-wide picture the horizontal guide runs from -200 to 1200.
            pathLeft.moveTo(imageWidth / 2.0f, -imageHeight / 5.0f);
            pathLeft.lineTo(imageWidth / 2.0f, (6.0f * imageHeight) / 5.0f);
            horizontalGuidePath.moveTo(-imageWidth / 5.0f, imageHeight / 2.0f);
            horizontalGuidePath.lineTo((6.0f * imageWidth) / 5.0f, imageHeight / 2.0f);
        }

        public Path pathLeft = new Path();
        public Path horizontalGuidePath = new Path();

        public void cropBitmap(int leftMargin, int topMargin, int rightMarginEnd, int bottomMargin) {
            Bitmap handleOriginalBitmap = sourceBitmap;
            float maxWidth = imageWidth;
            // Only the right and bottom edges are clamped to the picture. The left and top must
            // already lie inside it, or createBitmap throws.
            if (rightMarginEnd > maxWidth) {
                rightMarginEnd = (int) maxWidth;
            }
            float maxHeight = imageHeight;
            if (bottomMargin > maxHeight) {
                bottomMargin = (int) maxHeight;
            }
            int croppedWidth = rightMarginEnd - leftMargin;
            // A crop with zero or negative width or height changes nothing.
            if (croppedWidth > 0) {
                int croppedHeight = bottomMargin - topMargin;
                if (croppedHeight > 0) {
                    sourceBitmap = Bitmap.createBitmap(handleOriginalBitmap, leftMargin, topMargin, croppedWidth, croppedHeight);
                    // The blurred copy is replaced by the crop itself, so a blur of the old size
                    // is not drawn.
                    alternateBitmap = sourceBitmap;
                    if (getBlendManager(FrameEditorActivity.this) != null) {
                        getBlendManager(FrameEditorActivity.this).setSourceBitmap(sourceBitmap);
                        if (getOpacitySeekBar(FrameEditorActivity.this).selectedTextureIndex != 0 || getOpacitySeekBar(FrameEditorActivity.this).selectedOverlayIndex != 0) {
                            getBlendManager(FrameEditorActivity.this).updateParameter(getOpacitySeekBar(FrameEditorActivity.this));
                        }
                        getBlendManager(FrameEditorActivity.this).applyEffect(getFrameStyle(FrameEditorActivity.this), getOpacitySeekBar(FrameEditorActivity.this));
                        if (getPipPlacement(FrameEditorActivity.this) > 0) {
                            getBlendManager(FrameEditorActivity.this).applyBlur(getBlendManager(FrameEditorActivity.this).getResultBitmap(), getPipPlacement(FrameEditorActivity.this));
                            getBlendManager(FrameEditorActivity.this).refreshPreview();
                        }
                    }

                    FrameEditorActivity.this.editorView.bitmapPaint.setAlpha(getStickerIndex(FrameEditorActivity.this));
                    // Bitmap.createBitmap can return its input when the crop covers the whole
                    // picture. Recycling it then would free the bitmap that is now in use.
                    if (handleOriginalBitmap != sourceBitmap) {
                        handleOriginalBitmap.recycle();
                    }

                    imageHeight = sourceBitmap.getHeight();
                    imageWidth = sourceBitmap.getWidth();
                    boundsRect.set(0, 0, imageWidth, imageHeight);
                    updateViewBounds();
                    updateGuideLines();
                    setScaleMatrix(0);
                }
            }
        }



        @Override
        public void onDraw(Canvas canvas) {
            drawContent(canvas);
        }

        public void saveMatrix() {
            // Matrix.set copies the values, so later changes to imageMatrix leave savedMatrix
            // untouched.
            savedMatrix.set(imageMatrix);
        }

        public void updateViewBounds() {
            fitScale = availableWidth;
            // fitScale and fitOffset hold the width and height of the view area below the header,
            // which fitMatrixToRect fits into.
            fitOffset = availableHeight - headerHeight;
            updateGuideLines();
        }


        //Scaling
        public void setScaleMatrix(int mode) {
            // Modes are: 0 rebuilds all matrices, 1 cover-fits imageMatrix to the frame, 2 rotates
            // 90, 3 rotates -90, 4 mirrors horizontally and 5 mirrors vertically. Other values
            // only reapply the display matrix. guideMode accumulates the rotation in degrees.
            getCenterOfImage();
            Matrix tempMatrix = new Matrix();
            if (mode == 0) {
                // Undo the overlay sticker's accumulated rotation before initMatrices, because
                // initMatrices sets guideMode back to 0. Swapping the two would leave the sticker
                // turned.
                if(getOverlaySticker(FrameEditorActivity.this) != null)
                getOverlaySticker(FrameEditorActivity.this).rotate(-guideMode);
                initMatrices();
                getWatermarkView(FrameEditorActivity.this).refresh();

            } else if (mode == 1) {
                fitMatrixToRect(imageMatrix, frameBitmap.getWidth(), frameBitmap.getHeight());

            } else if (mode == 3) {
                guideMode -= 90;
                // Rotation is about the picture's centre in bitmap coordinates, and the overlay
                // sticker turns the opposite way.
                tempMatrix.postRotate(-90, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
                applyCrop(tempMatrix);
                if(getOverlaySticker(FrameEditorActivity.this) != null)
                getOverlaySticker(FrameEditorActivity.this).rotate(90);

            } else if (mode == 2) {
                guideMode += 90;
                tempMatrix.postRotate(90, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
                applyCrop(tempMatrix);
                if(getOverlaySticker(FrameEditorActivity.this) != null)
                getOverlaySticker(FrameEditorActivity.this).rotate(-90);

            } else if (mode == 4) {
                tempMatrix.postScale(-1, 1, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
                applyCrop(tempMatrix);
                if(getOverlaySticker(FrameEditorActivity.this) != null)
                getOverlaySticker(FrameEditorActivity.this).flip();

            } else if (mode == 5) {
                tempMatrix.postScale(1, -1, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
                applyCrop(tempMatrix);
                if(getOverlaySticker(FrameEditorActivity.this) != null)
                getOverlaySticker(FrameEditorActivity.this).flip();
            }
            applyMatrix(computeDisplayMatrix());
            postInvalidate();
        }


        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                if (isSliderLocked(FrameEditorActivity.this) && isEraserMode(FrameEditorActivity.this)) {
                    // In locked eraser mode the scale is applied without that limit.
                    imageMatrix.postScale(scaleFactor, scaleFactor, getScale(BrushPreviewView.this), getCenterY(BrushPreviewView.this));
                    refreshBounds(BrushPreviewView.this);
                    invalidate();
                    return true;
                }

                if (scaleGestureDetector.isInProgress()) {
                    float[] center = getCenterOfMask();
                    // Each event's factor is limited to 0.1..5, but the overall zoom is not
                    // bounded here.
                    scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    imageMatrix.postScale(scaleFactor, scaleFactor, center[0], center[1]);
                } else {
                    float[] center = getCenterOfMask();
                    scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    imageMatrix.postScale(scaleFactor, scaleFactor, center[0], center[1]);
                }

                refreshBounds(BrushPreviewView.this);
                invalidate();
                return true;
            }
        }

        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            @Override
            public boolean onDoubleTap(MotionEvent motionEvent) {
                return super.onDoubleTap(motionEvent);
            }

            @Override
            public boolean onScroll(MotionEvent motionEvent, MotionEvent motionEvent2, float distanceX, float distanceY) {
                // Scroll distances are the previous position minus the current one, so they are
                // negated to move the picture with the finger.
                imageMatrix.postTranslate(-distanceX, -distanceY);
                refreshBounds(BrushPreviewView.this);
                invalidate();
                return true;
            }
        }



        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Both detectors see every event before the early returns below, so they always get
            // complete gesture sequences.
            scaleDetector.onTouchEvent(motionEvent);
            gestureDetector.onTouchEvent(motionEvent);
            // In locked eraser mode the event is consumed without panning. Only the midpoint of a
            // two-finger touch is recorded, as the focus.
            if (isSliderLocked(FrameEditorActivity.this) && isEraserMode(FrameEditorActivity.this)) {
                if (motionEvent.getPointerCount() == 2) {
                    focusX = (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f;
                    focusY = (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f;
                }
             return true;
            }

            rotationDetector.handleTouch(motionEvent);
            int action = motionEvent.getAction();

            // Returning false here also refuses ACTION_DOWN, so Android sends no further events of
            // that gesture to this view. The rotation controller has already seen this event.
            if (FrameEditorActivity.this.blendMode == -1) {
                return false;
            }

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    getPanX = motionEvent.getX();
                    lastTouchY = motionEvent.getY();
                    activePointer = motionEvent.getPointerId(0);
                    float f = getPanX;
                    // A touch that starts outside the frame rectangle sets isRotating, and
                    // ACTION_MOVE then ignores the whole drag.
                    if (f < clipBounds.left || f > clipBounds.right || lastTouchY < clipBounds.top || lastTouchY > clipBounds.bottom) {
                        isRotating = true;
                        break;
                    } else {
                        isRotating = false;
                        break;
                    }
                case MotionEvent.ACTION_MOVE:
                    if (isRotating) {
                        return false;
                    }

                    int pointerIndex = motionEvent.findPointerIndex(activePointer);
                    FrameEditorActivity frameEditorActivity = FrameEditorActivity.this;
                    float x = motionEvent.getX(pointerIndex);
                    float y = motionEvent.getY(pointerIndex);
                    // Move by the difference from the tracked pointer's last position, then store
                    // the new position, so each move applies only its own step.
                    float deltaX = x - getPanX;
                    float deltaY = y - lastTouchY;
                    frameEditorActivity.imageMatrix.postTranslate(deltaX, deltaY);
                    updateImageBounds();
                    getPanX = x;
                    lastTouchY = y;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
                    // Lifting or cancelling clears the tracked pointer and hides the guides.
                    activePointer = MotionEvent.INVALID_POINTER_ID;
                    isGuideVisible = false;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_CANCEL:
                    activePointer = MotionEvent.INVALID_POINTER_ID;
                    isGuideVisible = false;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    rotation = 0;
                    isGuideVisible = false;

                    // If the tracked finger lifts, continue with the other one from its current
                    // position so the picture does not jump. Only indices 0 and 1 are considered.
                    int pointerIndex2 = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (motionEvent.getPointerId(pointerIndex2) == activePointer) {
                        int otherPointerIndex = pointerIndex2 == 0 ? 1 : 0;
                        getPanX = motionEvent.getX(otherPointerIndex);
                        lastTouchY = motionEvent.getY(otherPointerIndex);
                        activePointer = motionEvent.getPointerId(otherPointerIndex);
                        break;
                    }
                    break;
            }

            // Every handled event, including down and up, reapplies the display matrix.
            applyMatrix(computeDisplayMatrix());
            postInvalidate();
            return true;
        }

        public void setBrushesBitmap(Bitmap handleOriginalBitmap) {
            sourceBitmap = handleOriginalBitmap;
            getBlendManager(FrameEditorActivity.this).setSourceBitmap(sourceBitmap);
            getBlendManager(FrameEditorActivity.this).refreshPreview();
            imageHeight = (float) sourceBitmap.getHeight();
            imageWidth = (float) sourceBitmap.getWidth();
            setScaleMatrix(0);

        }


    }

    public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewRemoved(View view, View view2) {
        }

        @Override
        public void onChildViewAdded(View view, View view2) {
            // Each added DecorateView stores the display matrix current when the finger lifts, so
            // its data matches the picture's transform at release.
            if (view2 instanceof DecorateView) {
                ((DecorateView) view2).setOnDecorateViewTouchUp(new DecorateView.TouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData baseData) {
                        baseData.setImageSaveMatrix(computeDisplayMatrix());
                    }
                });
            }
        }
    }
}
