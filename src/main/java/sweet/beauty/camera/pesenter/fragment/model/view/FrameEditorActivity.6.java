package sweet.beauty.camera.pesenter.fragment.model.view;

import app.effect.FilterFragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.FragmentActivity;
import com.photo.editor.sticker.DecorateView;
import com.photo.frame.collageFunction.textsticker.BaseData;

import app.brush.BrushFragment;
import app.brush.CropFragment;
import app.brush.EraserFragment;
import app.brush.GlitchFragment;

import app.effect.PipFragment;
import app.effect.SessionStore;

import ui.StickerFragment;

import app.editor.ui.ThumbnailAdapter;

import blur.effect.ToolbarController;
import blur.effect.EffectEditorFragment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import app.sticker.StickerItem;
import app.sticker.StickerSelectionListener;

import app.blur.BlurEraserFragment;
import app.image.ImageEffectFragment;
import app.image.ImageLoader;
import app.image.AnalyticsLogger;
import app.picker.ImagePicker;
import app.util.BitmapLoader;
import app.util.FileUtils;
import app.store.ParameterStore;
import app.pip.PipSticker;
import app.eraser.EraserView;
import com.photo.editor.sticker.StickerView;
import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.properties.CutActivity;

/**
 * Editor screen for frames, stickers, text and effects.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerSelectionListener {

    public static final int[] imageAid;
    public ToolbarController borderFragment;
    public BrushFragment adjustFragment;
    public EraserFragment blendFragment;
    public BlurEraserFragment blurFragment;
    public ThumbnailAdapter frameAdapter;
    public SeekBar blurSeekBar;
    public SeekBar blurSeekBar2;
    public LinearLayout bottomToolbar;
    public ImageButton closeButton;
    public LinearLayout actionLayout;
    public BrushPreviewView editorView;
    public LinearLayout blurPanel;
    public LinearLayout bottomLeftTool;
    public ImageButton backButton;
    public Animation animation;
    public ParameterStore dialogManager;
    public EraserView eraserView;
    public int currentTab;
    public StickerView selectedSticker;
    public FrameLayout stickerContainer;
    public SessionStore layerManager;
    public View dividerView;
    public boolean hasChanges;
    public SeekBar opacitySeekBar;
    public ImagePicker imagePicker;
    public Bitmap eraserBitmap;
    public Bitmap previewBitmap2;
    public ViewFlipper toolFlipper;
    public StickerFragment adjustHelper;
    public ImageView previewImage;
    public FilterFragment blendHelper;
    public ImageEffectFragment imageEffectFragment;
    public StickerView selectedSticker2;
    public PipSticker filterCache;
    public View blurOverlay;
    public TextView labelSecondary;
    public String currentImagePath;
    public GPUImage gpuImage2;
    public CropFragment cropFragment;
    public int activeIndex;
    public int currentIndex;
    public ImageLoader frameImageFragment;
    public GlitchFragment adBanner;
    public EffectEditorFragment effectFragment;
    public PipFragment dataProvider;
    public final int matrixValues;
    public final int margin;
    public final int actionType;
    public final int defaultAlpha;
    public final int maskPaint;
    public final int activePointer;
    public final String clipRect;
    public int currentMode2;
    public final int exportUri;
    public int currentTool;
    public int currentMode;
    public FragmentActivity hostActivity;
    public int blendMode;
    public int containerId;
    public int upIndex;
    public boolean isBlurApplied;
    public boolean isFilterOpen;
    public boolean eraserOpen;
    public boolean hairColorOpen;
    public boolean isCropMode;
    public boolean blurOpen;
    public boolean eraserMode;
    public List<StickerItem> allFrames;
    public ArrayList<View> viewStack;
    public float minScale;
    public boolean hasPendingSticker;
    public EraserView.EraserHistoryListener eraserHistoryListener;
    public StickerView.EditModeListener editModeListener;
    public EraserFragment.Callback blurFragmentListener;

    /**
     * Gives every added decorate view the current image matrix when it is released.
     */
    public class StickerHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            // Only DecorateView children get a touch-up listener. Nothing is undone when a child
            // is removed.
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        // The matrix is read at each release, not when the view is added, so
                        // matrix changes made after adding still reach the data on the next
                        // touch-up.
                        data.setImageSaveMatrix(FrameEditorActivity.this.getSaveMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    /**
     * Routes every editor button by view id. The eraser is always finished and the selected
     * sticker deselected before any branch runs. activeIndex holds the id of the button whose
     * panel is open, and -1 means none.
     */
    public void myClickHandler(View v) {
        finishEraser(false);
        if (selectedSticker != null) {
            selectedSticker.setViewSelected(false);
        }
        int dem = v.getId();
        // This check comes before the id branches, so tapping the button of the open tool again
        // returns to panel 10 instead of reopening it. A view with no id reports View.NO_ID (-1),
        // so it also lands here when nothing is active.
        if (activeIndex == dem) {
            showTool(10);
            activeIndex = -1;
        } else if (dem == R.id.button_frame_overlay) {
            showTool(0);
            activeIndex = dem;
        } else if (dem == R.id.button_overlay) {
            showTool(8);
            activeIndex = dem;
        } else if (dem == R.id.button_pip_sticker) {
            // upIndex keeps blendMode as it was when the sticker tool opened.
            upIndex = blendMode;
            if (eraserMode) {
                setStickerBitmaps(0, null, null);
            }
            showTool(3);
            activeIndex = dem;
            AnalyticsLogger.logEvent(this, "Frame-Sticker");
            editorView.saveMatrix();
        } else if (dem == R.id.button_pip_text) {
            showTool(10);
            if (layerManager != null) {
                layerManager.showTextEditor(hostActivity, stickerContainer, containerId);
            }
            activeIndex = -1;
            AnalyticsLogger.logEvent(this, "Frame-Text");
        } else if (dem == R.id.button_pip_adj) {
            showTool(10);
            refreshPreview();
            activeIndex = -1;
            AnalyticsLogger.logEvent(this, "Frame-Adjustment");
        } else if (dem == R.id.button_pip) {
            showTool(1);
            activeIndex = dem;

            AnalyticsLogger.logEvent(this, "Frame-FrameBtn");
        } else if (dem == R.id.button_save_pip_image) {
            // Outside eraserMode the flag is cleared first, so save always goes to saveImage. The
            // reset branch below can only run in eraserMode.
            if (!eraserMode) {
                isBlurApplied = false;
            }
            if (isBlurApplied) {
                editorView.resetMatrix();
                isBlurApplied = false;
                removeStickerViews();
                updatePreview(true);
            } else {
                saveImage(currentMode);
            }

        } else if (dem == R.id.button_cancel_pip_image) {
            // As with save, only eraserMode can keep isBlurApplied set. Otherwise cancel always
            // asks to discard changes.
            if (!eraserMode) {
                isBlurApplied = false;
            }
            if (isBlurApplied) {
                editorView.resetMatrix();
                exitEditMode();
            } else {
                confirmDiscardChanges();
            }
        } else if (dem == R.id.button_pip_layout) {
            showTool(2);
            activeIndex = dem;
            AnalyticsLogger.logEvent(this, "Frame-Tool");
        } else if (dem == R.id.button_straighten_rotate_left) {
            editorView.setScaleMatrix(3);
        } else if (dem == R.id.button_straighten_rotate_right) {
            editorView.setScaleMatrix(2);
        } else if (dem == R.id.button_straighten_flip_horizontal) {
            editorView.setScaleMatrix(4);
        } else if (dem == R.id.button_straighten_flip_vertical) {
            editorView.setScaleMatrix(5);
        } else if (dem == R.id.button_pip_crop) {
            showTool(10);
            showCropFragment();
            activeIndex = -1;
            AnalyticsLogger.logEvent(this, "Frame-Crop");
        } else if (dem == R.id.button_pip_blur) {
            applyBlurEffect();
        } else if (dem == R.id.button_pip_brush) {
            showBrushFragment();
        } else if (dem == R.id.btnFrameEditorBorderBitmap) {
            showBorderFragment();
        } else if (dem == R.id.button_pip_blender) {
            showTool(4);
            activeIndex = dem;
        } else if (dem == R.id.btn_sticker_shop) {
            // 2311 is the request code that the first branch of onActivityResult handles.
            openShop(2311);
        } else if (dem == R.id.button_pip_cut) {
            showTool(10);
            activeIndex = -1;
            openCutActivity();
        } else if (dem == R.id.button_pip_dispersion) {
            showTool(10);
            activeIndex = -1;
        } else if (dem == R.id.button_pip_motion) {
            resetToDefaultMode();
        } else if (dem == R.id.button_pip_watermark) {
            showTool(6);
            activeIndex = dem;
        } else if (dem == R.id.button_pip_pip) {
            showPipFeature();
        } else if (dem == R.id.button_pip_glitch) {
            showGlitchFragment();
        } else if (dem == R.id.button_pip_color) {
            applyColorSplash();
        } else if (dem == R.id.button_pip_blur_effect) {
            showEffectFragment();
        } else if (dem == R.id.btn_sticker_echo) {
            showTool(9);
            activeIndex = dem;
        } else if (blendHelper != null && blendHelper.isVisible()) {
            blendHelper.myClickHandler(v);
        }
    }

    /**
     * Shows the sticker button only when bundled or downloaded stickers exist.
     */
    public final void updateStickerButtonVisibility() {
        // Sources are checked in order: bundled "stickers" assets, then "stickerDefault" assets,
        // then downloaded folders. The first non-empty source shows the button and returns.
        try {
            String[] bg = getAssets().list("stickers");
            String[] def = getAssets().list("stickerDefault");
            File dir = FileUtils.getStickerDir(this, "/s/", "");
            File[] foldersFiles = dir.listFiles();

            if (bg != null && bg.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                return;
            }

            if (def != null && def.length > 0) {
                findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                return;
            }

            if (foldersFiles != null && foldersFiles.length > 0) {
                boolean hasSticker = false;
                for (int i = 0; i < foldersFiles.length; i++) {
                    // A downloaded folder counts only if it is a directory that passes
                    // isStickerFolder and holds more than one entry, so a folder with a single
                    // file does not show the button.
                    if (foldersFiles[i].isDirectory() && FileUtils.isStickerFolder(foldersFiles[i].getName()) &&
                        foldersFiles[i].listFiles().length > 1) {
                        hasSticker = true;
                        break;
                    }
                }

                if (hasSticker) {
                    findViewById(R.id.button_pip_sticker).setVisibility(View.VISIBLE);
                    return;
                }
            }

            // The button is hidden only when all three sources are empty. On IOException its
            // visibility is left as it was.
            findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every id here must exist in activity_frame, or findViewById returns null and binding throws.
     * onCreate calls this after setContentView.
     */
    public final void bindToolClickListeners() {
        findViewById(R.id.btn_sticker_skew).setOnClickListener(v -> onStickerToolClick(v));
        findViewById(R.id.apply_skew).setOnClickListener(v -> onStickerPreviewClick(v));
        findViewById(R.id.resetSkew).setOnClickListener(v -> onStickerColorClick(v));
        findViewById(R.id.btn_sticker_eraser).setOnClickListener(v -> onStickerTextClick(v));
        findViewById(R.id.btn_frame_hair_color_back).setOnClickListener(v -> onStickerFontClick(v));
        findViewById(R.id.btn_sticker_transparent).setOnClickListener(v -> onStickerShapeClick(v));
        findViewById(R.id.btn_frame_hair_color).setOnClickListener(v -> onStickerBorderClick(v));
        findViewById(R.id.btn_frame_hair_color_none).setOnClickListener(v -> onStickerShadowClick(v));
        findViewById(R.id.btn_eraser_sticker_done).setOnClickListener(v -> onStickerOpacityClick(v));
        findViewById(R.id.btn_transparent_sticker_done).setOnClickListener(v -> onStickerDoneClick(v));
        findViewById(R.id.btn_eraser_undo).setOnClickListener(v -> onStickerSwapClick(v));
        findViewById(R.id.btn_eraser_redo).setOnClickListener(v -> onStickerFlipClick(v));
        findViewById(R.id.btn_sticker_motion_blur).setOnClickListener(v -> onStickerRemoveClick(v));
        findViewById(R.id.btn_sticker_blur).setOnClickListener(v -> onStickerCopyClick(v));
        findViewById(R.id.btn_sticker_focal_zoom).setOnClickListener(v -> onStickerLayerClick(v));
        findViewById(R.id.btn_blur_sticker_done).setOnClickListener(v -> onStickerAlignClick(v));
        findViewById(R.id.btn_motion_blur_sticker_done).setOnClickListener(v -> onStickerRotateClick(v));
        findViewById(R.id.btn_focal_zoom_sticker_done).setOnClickListener(v -> onStickerScaleClick(v));
    }

    /**
     * Returns an opaque black ARGB_8888 bitmap the same size as the source. For a 1080×1350 source
     * that is 1,458,000 pixels at 4 bytes each, about 5.8 MB.
     */
    public Bitmap createBlankBitmap(Bitmap srcBitmap) {
        Bitmap maskBitmap = Bitmap.createBitmap(
                srcBitmap.getWidth(),
                srcBitmap.getHeight(),
                Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(maskBitmap);
        canvas.drawColor(Color.BLACK);
        return maskBitmap;
    }

    /**
     * Children that are not StickerView instances are left untouched.
     */
    public final void deselectAllStickers() {
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View v = stickerContainer.getChildAt(i);
                if (v != null && v instanceof StickerView) {
                    StickerView sticker = (StickerView) v;
                    sticker.setViewSelected(false);
                }
            }
        }
    }

    /**
     * Only RESULT_OK results are acted on. A cancelled request 1 returns early, and any other
     * cancelled request falls through without effect.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2311 && resultCode == RESULT_OK) {
            if (data != null) {
                String stickerUsePath = data.getStringExtra("is_use_sticker");
                boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);

                // The download flag takes precedence. When it is set, the list is reloaded and the
                // position returned by loadStickers is selected, and the path is never selected
                // directly.
                if (isDownloadCompleted) {
                    if (adjustHelper != null) {
                        int lastPosition = adjustHelper.loadStickers(stickerUsePath);
                        adjustHelper.refresh();
                        adjustHelper.selectPosition(lastPosition);
                    }
                } else if (stickerUsePath != null && !stickerUsePath.equals("")) {
                    if (adjustHelper != null) {
                        adjustHelper.selectSticker(stickerUsePath);
                    }
                }
            }
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            // The picked image goes on to CutActivity with its orientation, and the cut result
            // comes back as request 10.
            if (data != null && data.getData() != null) {
                int randRotation = BitmapLoader.getOrientation(this, data.getData());
                String selectedImage = BitmapLoader.getPath(data);
                Intent intent = new Intent(this.getApplicationContext(), CutActivity.class);
                intent.putExtra("path", selectedImage);
                intent.putExtra("orientationImage", randRotation);
                intent.putExtra("from", -2);
                startActivityForResultSafely(this, intent, 10);
            }
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            // The cut result is read from an app-private file, not from the intent. If the file is
            // missing, the error is only printed and no frame is added.
            try {
                FileInputStream inputStream = openFileInput("tmp191119");
                Bitmap maskBitmap = BitmapFactory.decodeStream(inputStream);
                addBitmapFrame(maskBitmap, true);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (imagePicker != null) {
                imagePicker.handleResult(data, 1);
            }
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            return;
        } else if (requestCode == 216 && resultCode == RESULT_OK) {
            // setBitmaps runs before initMatrices, so the matrices are rebuilt against the new
            // bitmap. The frame selection is cleared to -1.
            Bitmap bitmap = loadBitmapFromIntent(data);

            setBitmaps(bitmap);

            if (selectedSticker2 != null) {
                scaleSticker(selectedSticker2);
            }

            if (frameAdapter != null) {
                frameAdapter.setSelectedPosition(-1);
            }

            if (editorView != null) {
                editorView.initMatrices();
                editorView.invalidate();
            }

            updateEditState(true);
            updateWaterMark(bitmap);
        } else if (requestCode == 2312 && resultCode == RESULT_OK) {
            if (data != null) {
                // The fragment is looked up by tag on each result. The result is applied only
                // while that fragment is visible and is otherwise discarded.
                frameImageFragment = (ImageLoader) getSupportFragmentManager().findFragmentByTag("frameImageFragment");

                if (frameImageFragment != null && frameImageFragment.isVisible()) {
                    boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);

                    if (isDownloadCompleted) {
                        frameImageFragment.reloadItems();
                    }

                    String stickerUsePath = data.getStringExtra("is_use_sticker");
                    if (stickerUsePath != null && !stickerUsePath.equals("")) {
                        frameImageFragment.selectItem(stickerUsePath);
                    }
                }
            }
        } else if (requestCode == 2313 && resultCode == RESULT_OK) {
            if (data != null) {
                boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);

                if (isDownloadCompleted) {
                    // The frame list is reloaded only after a completed download. Selection by
                    // name happens either way when a non-empty path is returned.
                    allFrames = loadBackgroundItems();
                }

                String stickerUsePath = data.getStringExtra("is_use_sticker");
                if (stickerUsePath != null && !stickerUsePath.equals("")) {
                    selectItemByName(stickerUsePath);
                }
            }
        } else if (requestCode == 8181 && resultCode == RESULT_OK) {
            if (imageEffectFragment != null) {
                imageEffectFragment.setSketchImage(loadBitmapFromIntent(data));
            }
        } else if (requestCode == 8228 && resultCode == RESULT_OK) {
            if (imageEffectFragment != null) {
                imageEffectFragment.setDispersionImage(loadBitmapFromIntent(data), null);
            }
        } else if ((requestCode == 800 || requestCode == 801 || requestCode == 802) && resultCode == RESULT_OK) {
            if (dataProvider != null) {
                dataProvider.onImagePicked(data, requestCode);
            }
        }
    }

    /**
     * Back closes at most one layer per press, in a fixed priority. Reordering the checks changes
     * which panel or fragment closes first.
     */
    @Override
    public void onBackPressed() {
        // Outside eraserMode, isBlurApplied is cleared here, so the isBlurApplied branch below is
        // reachable only in eraserMode.
        if (!eraserMode) {
            isBlurApplied = false;
            if (isFilterOpen) {
                if (filterCache != null) {
                    finishSticker(false);
                }
                return;
            }
            if (eraserOpen) {
                eraserOpen = false;
                if (eraserView != null)
                    finishEraser(false);
                return;
            }
            if (hairColorOpen) {
                hairColorOpen = false;
                closeHairColorPanel();
                return;
            }
            if (isCropMode) {
                isCropMode = false;
                closeTransparentPanel();
                return;
            }
            if (blurOpen) {
                blurOpen = false;
                closeBlurPanel();
                return;
            }
        }

        // In eraserMode the matrix is reset before any panel closes. Here the eraser panel is
        // checked before the filter panel, the reverse of the order above.
        if (isBlurApplied) {
            editorView.resetMatrix();
            if (eraserOpen) {
                eraserOpen = false;
                finishEraser(false);
                return;
            } else if (isFilterOpen) {
                finishSticker(false);
                return;
            } else if (hairColorOpen) {
                hairColorOpen = false;
                closeHairColorPanel();
                return;
            } else if (isCropMode) {
                isCropMode = false;
                closeTransparentPanel();
                return;
            } else if (blurOpen) {
                blurOpen = false;
                closeBlurPanel();
                return;
            } else {
                exitEditMode();
            }
        } else {
            // Both are created on demand so the dismiss checks further down always have an object
            // to ask.
            if (dialogManager == null) {
                dialogManager = new ParameterStore();
            }
            if (layerManager == null) {
                layerManager = new SessionStore();
            }
            // Only the first visible fragment in this chain is closed. The others stay open for
            // later presses.
            if (cropFragment != null && cropFragment.isVisible()) {
                cropFragment.reportCancel();
            } else if (blendFragment != null && blendFragment.isVisible()) {
                blendFragment.finishWithResult();
            } else if (dataProvider != null && dataProvider.isVisible()) {
                dataProvider.disableEditor();
            } else if (adBanner != null && adBanner.isVisible()) {
                adBanner.closeEditor();
            } else if (frameImageFragment != null && frameImageFragment.isVisible()) {
                frameImageFragment.close();
            } else if (blurFragment != null && blurFragment.isVisible()) {
                blurFragment.notifyClose();
            } else if (layerManager != null && layerManager.dismissEditor(hostActivity)) {
                return;
            } else if (effectFragment != null && effectFragment.isVisible()) {
                effectFragment.close();
            } else if (borderFragment != null && borderFragment.isVisible()) {
                borderFragment.close();
            } else if (adjustFragment != null && adjustFragment.isVisible()) {
                adjustFragment.close();
            } else if (imageEffectFragment != null && imageEffectFragment.isVisible()) {
                imageEffectFragment.close();
            } else if (blendHelper != null && blendHelper.isVisible()) {
                if (!blendHelper.canClose()) {
                    closeFilter(false);
                } else {
                    if (blendHelper != null && blendHelper.isVisible()) {
                        blendHelper.dismissEditor();
                    }
                }
            } else if (toolFlipper.getDisplayedChild() != 10) {
                showTool(10);
                activeIndex = -1;
                return;
            } else if (layerManager != null && layerManager.dismissPanel(hostActivity)) {
                return;
            } else if (dialogManager != null && dialogManager.dismiss()) {
                return;
            } else if (layerManager != null && stickerContainer != null && SessionStore.hasSelectedText(stickerContainer)) {
                if (bottomToolbar.getVisibility() == View.VISIBLE) {
                    bottomToolbar.setVisibility(View.GONE);
                }
                return;
            } else {
                // Reached only when nothing else is open. Leaving the screen then goes through the
                // discard prompt.
                confirmDiscardChanges();
            }
        }
    }

    /**
     * requestWindowFeature must run before setContentView, because Android rejects window features
     * once content has been added. Vector support is switched on before the layout is inflated.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        bindToolClicks();
        bindToolClickListeners();
        setupEditor();
        bindStickerEditViews();
        readIntentExtras();
        bindBlurZoomControls();
        setupFrameButtons();
        loadSourceBitmap();
        initPipViews();
        initMaskFragment();
        initBottomBar();
        initStickerContainers();
        initOverlayFrames();
        initWatermarkViews();
        onPauseHook();
        initPipLayout(savedInstanceState);
        restoreEditState();
        FileUtils.styleSeekBar(this, blurSeekBar);
        FileUtils.styleSeekBar(this, blurSeekBar2);
        FileUtils.styleSeekBar(this, opacitySeekBar);
    }
}
