package sweet.beauty.camera.pesenter.fragment.model.view;

import app.effect.EffectFragment;
import app.effect.FilterFragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brush.BrushFragment;
import app.brush.CropFragment;
import app.brush.EraserFragment;

import blur.effect.BrushAdapter;
import blur.effect.EffectEditorFragment;
import blur.effect.ResourceFileScanner;

import ui.ColorPalette;
import ui.StickerFragment;

import sticker.StickerItem;
import sticker.StickerSelectionListener;

import app.blur.AppPrefs;

import util.ColorStickerHelper;
import util.FileUtils;

import geometry.MatrixUtils;

import app.helper.AdDisplayHelper;

import config.Config;
import setting.EffectSetting;

import filter.ImageFilter;
import filter.ImageFilterImpl;

import analytics.EventLogger;

import tools.ToolHelper;

import com.photo.editor.sticker.StickerBase;
import com.photo.editor.sticker.StickerView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.properties.CutActivity;
import sweet.beauty.camera.utility.Parameter;
import sweet.beauty.camera.utility.activity.WaterMarkView;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerSelectionListener {
    public Bitmap sourceBitmap;
    public BrushFragment adjustFragment;
    public Bitmap previewBitmap;
    public EraserFragment blendFragment;
    public Bitmap alternateBitmap;

    /** App-level prefs shared across all tools (slot count, rotation, crop mode, etc.). */
    public Parameter parameter;

    public int frameCount;
    public RelativeLayout blurContainerLayout;
    public LinearLayout bottomLayout;
    public LinearLayout actionLayout;
    public BrushPreviewView editorView;
    public LinearLayout bottomLeftTool;
    public Animation slideInAnimation;
    public LinearLayout blurPanel;
    public Animation slideOutAnimation;
    public ImageButton ibtnCheckMark;
    public Animation slideBottomStartAnimation;
    public ColorStickerHelper colorAdapter;
    public ImageButton ibtnCross;
    public Animation fadeOutAnimation;
    public ImageButton ibtnFlip;
    public int currentTab;
    public Button[] toolButtons;
    public Bundle extras;
    public FrameLayout stickerContainer;
    public RelativeLayout bottomBar2;
    public LinearLayoutManager frameLayoutManager;
    public FrameLayout watermarkContainer;
    public LinearLayoutManager overlayLayoutManager;
    public float headerHeight;
    public boolean hasPipPreview;
    public SeekBar blendOpacitySeek;
    public boolean hasBackgroundSelection;
    public boolean hideFrame;
    public ToolHelper toolHelper;
    public View overlayView;
    public Bitmap previewBitmap2;
    public GPUImage gpuImage;
    public ViewFlipper toolFlipper;
    public String[] frameNames;
    public StickerFragment adjustHelper;
    public ImageView previewImage;
    public FilterFragment blendHelper;
    public ImageView backFrameOverlayView;
    public EffectFragment blendManager;
    public StickerView selectedSticker;
    public BrushAdapter stickerAdapter;
    public WaterMarkView waterMark;
    public HorizontalScrollView scrollView;
    public boolean isLoaded;
    public String currentImagePath;
    public boolean fromFile;
    public GPUImage gpuImage2;
    public CropFragment cropFragment;
    public int activeIndex;
    public EffectEditorFragment effectFragment;
    public final int gapSize;
    public final int lockId;
    public final int dividerSize;
    public final int backId;
    public final int kindId;
    public final int actionType;
    public final int matrixValues;
    public int currentIndex;
    public final int stepSize;
    public int frameIndex;
    public int shareIndex;
    public int actionIndex;
    public FragmentActivity hostActivity;
    public int editMode;
    public Matrix rightMatrix;
    public int currentTool;
    public int blendMode;
    public boolean isVisible;
    public CropFragment.CropListener cropListener;
    public List<String> frameNameList;
    public boolean isCropMode;
    public boolean eraserMode;
    public List<StickerItem> allFrames;
    public List<StickerItem> currentItems;
    public List<StickerItem> allFilters;
    public List<StickerItem> filteredOverlayFrames;
    public boolean isRestoring;
    public ArrayList<View> viewStack;
    public int availableHeight;
    public float minScale;
    public boolean hasView;
    public EraserFragment.Listener blurFragmentListener;
    public EraserFragment.Listener effectListener;

    public final void showBrushFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        adjustFragment = (BrushFragment) getSupportFragmentManager().findFragmentByTag(
            "brushFragment"
        );

        if (adjustFragment == null) {
            adjustFragment = BrushFragment.newInstance();
        }
        // The callback is set again on every call, so a fragment reused by tag reports to this
        // activity.
        adjustFragment.setCallback(new BrushFragment.BrushCallback() {
            @Override
            public void save(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(adjustFragment).commit();
                refreshLayoutState(FrameEditorActivity.this);
            }

            @Override
            public void cancel() {
                getSupportFragmentManager().beginTransaction().remove(adjustFragment).commit();
            }
        });
        // alternateBitmap is used only when it exists, is not recycled and editMode is 0 or 2. Any
        // other mode, or a missing or recycled alternate, falls back to sourceBitmap. The crop,
        // effect and motion tools below repeat this rule, so change them together.
        if (alternateBitmap != null && !alternateBitmap.isRecycled()) {
            if (editMode == 0) {
                adjustFragment.setSourceBitmap(alternateBitmap);
            } else if (editMode == 2) {
                adjustFragment.setSourceBitmap(alternateBitmap);
            } else {
                adjustFragment.setSourceBitmap(sourceBitmap);
            }
        } else {
            adjustFragment.setSourceBitmap(sourceBitmap);
        }

        adjustFragment.setArguments(getIntent().getExtras());
        // commitAllowingStateLoss lets the add go through even after the state has been saved. The
        // added fragment is then not restored if the activity is recreated.
        getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, adjustFragment, "brushFragmemt").commitAllowingStateLoss();
    }

    /**
     * The launching intent must carry extras, because the lookups below read from them directly.
     * Missing keys give 0, null or false; fromFrame and hideFrame spell out those defaults.
     */
    public final void readIntentExtras() {
        extras = getIntent().getExtras();
        frameCount = extras.getInt("fromFrame", 0);
        currentImagePath = extras.getString("selectedImagePath");
        currentIndex = extras.getInt("MAX_SIZE");
        currentTab = extras.getInt("orientationImage");
        fromFile = extras.getBoolean("fromFile");
        hideFrame = extras.getBoolean("hideFrame", false);
        // Eraser mode is switched on every time the extras are read, whatever they contain.
        eraserMode = true;
    }

    /**
     * Stickers are collected first and removed in a second pass. Removing inside the first loop
     * would shift child indices and skip the child after each removed one.
     */
    public final void removeStickers() {
        int childCount = stickerContainer.getChildCount();
        List<StickerView> stickerViews = new ArrayList<>();

        for (int i = 0; i < childCount; i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                stickerViews.add((StickerView) child);
            }
        }

        int j = 0;
        for (int count = stickerViews.size(); j < count; j++) {
            View stickerView = stickerViews.get(j);
            stickerContainer.removeView(stickerView);
        }
    }

    /**
     * A new fragment is created, bound and added. An existing one is only re-bound to the current
     * listener and bitmap, with no transaction.
     */
    public void showCropFragment() {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();
        cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag(
            "crop_fragment"
        );

        if (cropFragment == null) {
            cropFragment = new CropFragment();
            cropFragment.setCropListener(cropListener);
            if (
                alternateBitmap != null && !alternateBitmap.isRecycled()
            ) {

                if (editMode == 0) {
                    cropFragment.setBitmap(alternateBitmap);
                } else if (editMode == 2) {
                    cropFragment.setBitmap(alternateBitmap);
                } else {
                    cropFragment.setBitmap(sourceBitmap);
                }
            } else {
                cropFragment.setBitmap(sourceBitmap);
            }

            cropFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(
                R.id.crop_fragment_container,
                cropFragment,
                "crop_fragment"
            ).commitAllowingStateLoss();
        } else {
            cropFragment.setCropListener(cropListener);
            if (
                alternateBitmap != null && !alternateBitmap.isRecycled()
            ) {
                if (editMode == 0) {
                    cropFragment.setBitmap(alternateBitmap);
                } else if (editMode == 2) {
                    cropFragment.setBitmap(alternateBitmap);
                } else {
                    cropFragment.setBitmap(sourceBitmap);
                }
            } else {
                cropFragment.setBitmap(sourceBitmap);
            }
        }

    }

    /**
     * Request code 10 identifies the result of the cut screen, and "from" is passed as -2.
     */
    public final void openCutActivity() {
        Intent intent = new Intent(getApplicationContext(), CutActivity.class);
        intent.putExtra("path", currentImagePath);
        intent.putExtra("orientationImage", currentTab);
        intent.putExtra("from", -2);
        startActivityForResultSafe(this, intent, 10);
    }

    /**
     * A blend mode of -1 uses the source image itself as the watermark layer.
     */
    public final void applyFrameSticker() {
        if (blendMode == -1) {
            updateWaterMark(sourceBitmap);
        } else {
            BrushAdapter blurAdapter = this.stickerAdapter;
            if (blurAdapter != null) {
                // Only blendMode values of 0 or more select an adapter item. Other negative
                // values, a null adapter, or an item whose resourceId is -1 leave the watermark
                // unchanged.
                int adapterIndex = blendMode;
                if (adapterIndex >= 0) {
                    StickerItem item = blurAdapter.getItem(adapterIndex);
                    if (item.resourceId != -1) {
                        Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), item.resourceId);
                        updateWaterMark(decodeResource);
                    }
                }
            }
        }
    }

    public final void showEffectFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        effectFragment = (EffectEditorFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");

        if (effectFragment == null) {
            effectFragment = EffectEditorFragment.newInstance();
            effectFragment.setListener(effectListener);
            if (alternateBitmap != null && !alternateBitmap.isRecycled()) {
                if (editMode == 0) {
                    effectFragment.setSourceBitmap(alternateBitmap);
                } else if (editMode == 2) {
                    effectFragment.setSourceBitmap(alternateBitmap);
                } else {
                    effectFragment.setSourceBitmap(sourceBitmap);
                }
            } else {
                effectFragment.setSourceBitmap(sourceBitmap);
            }
            effectFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(
                R.id.motion_fragment_container,
                effectFragment,
                "effect_fragment"
            ).commitAllowingStateLoss();

        } else {
            effectFragment.setListener(effectListener);
            if (alternateBitmap != null && !alternateBitmap.isRecycled()) {
                if (editMode == 0) {
                    effectFragment.setSourceBitmap(alternateBitmap);
                } else if (editMode == 2) {
                    effectFragment.setSourceBitmap(alternateBitmap);
                } else {
                    effectFragment.setSourceBitmap(sourceBitmap);
                }
            } else {
                effectFragment.setSourceBitmap(sourceBitmap);
            }
        }
    }

    /**
     * Returns false for an empty container or one without any StickerView child.
     */
    public final boolean hasStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces the watermark view instead of updating it in place. The hidden flag is read before
     * removal so the new view keeps it. With no previous watermark, the new one starts visible.
     */
    public final void updateWaterMark(Bitmap bitmap) {
        WaterMarkView waterMarkView = this.waterMark;
        boolean isHidden = waterMarkView == null ? false : waterMarkView.isHidden();

        watermarkContainer.removeView(this.waterMark);
        this.waterMark = null;
        BrushPreviewView preview = editorView;
        // The new view takes its position from the preview's crop offsets and pan at the moment of
        // the call. A later pan or crop needs another call to stay aligned.
        WaterMarkView view = new WaterMarkView(
                hostActivity,
                bitmap,
                preview.cropOffsetX,
                preview.cropOffsetY,
                BrushPreviewView.getPanX(preview),
                isHidden,
                () -> togglePipWatermark()
        );

        waterMark = view;
        watermarkContainer.addView(view);
        waterMark.invalidate();
    }

    /**
     * Creates the fragment only on the first call. Later calls keep the first source bitmap and
     * listener.
     */
    public final void initMaskFragment() {
        if (blendManager == null) {
            blendManager = EffectFragment.newInstance();
            blendManager.setSourceBitmap(sourceBitmap);
            blendManager.setActive(true);
            blendManager.setActivity(this);
            blendManager.setResultListener(new EffectFragment.BitmapCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
                    // Preview and final results both overwrite alternateBitmap, so a preview that
                    // is never confirmed still changes what later tools receive.
                    alternateBitmap = bitmap;
                    editorView.postInvalidate();
                }

                @Override
                public void onPreview(Bitmap bitmap) {
                    alternateBitmap = bitmap;
                    editorView.postInvalidate();
                }
            });
        }
    }

    public final void refreshStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).refresh();
            }
        }
    }

    public final void scaleSticker(StickerView stickerView) {
        transformSticker(stickerView, minScale);
    }

    /**
     * Runs its body only while blendHelper is null, so the listener and the hide are set up once.
     * Later calls do nothing.
     */
    public void showFullFragment() {
        if (blendHelper == null) {
            blendHelper = (FilterFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");

            // A fragment found by tag (for example after recreation) is reused and refreshed with
            // the current bitmap and parameter. Only a missing one is created and added.
            if (blendHelper == null) {
                blendHelper = new FilterFragment();
                blendHelper.setArguments(getIntent().getExtras());

                //Chen ảnh vào container
                blendHelper.setSourceBitmap(sourceBitmap);
                try {
                    getSupportFragmentManager().beginTransaction().add( R.id.pip_effect_fragment_container, blendHelper, "FULL_FRAGMENT").commitAllowingStateLoss();
                } catch (Exception e) {
                }
            } else {
                //Update lại nếu đã có fragment hiển thị
                blendHelper.updatePreview(sourceBitmap, parameter);
            }

            // The fragment is added and then hidden in a separate transaction, so it stays
            // attached but out of sight until shown. Failures in either commit are swallowed.
            try {
                getSupportFragmentManager().beginTransaction().hide(blendHelper).commitAllowingStateLoss();
            } catch (Exception e) {
            }

            blendHelper.setListener(new FilterFragment.FilterCallback() {
                @Override
                public void onApply(Bitmap resultBitmap, Parameter appliedParameter) {
                    // The applied result becomes alternateBitmap, which later tools pick up when
                    // editMode is 0 or 2.
                    alternateBitmap = resultBitmap;
                    if (getBlendManager(FrameEditorActivity.this) != null) {
                        getBlendManager(FrameEditorActivity.this).setProcessing(false);
                    }

                    editorView.applyParameter(appliedParameter);
                    editorView.postInvalidate();
                    getSupportFragmentManager().beginTransaction().hide(getPipManager(FrameEditorActivity.this)).commitAllowingStateLoss();
                }

                @Override
                public void onProgress(int progress) {
                    setFrameStyle(FrameEditorActivity.this, progress);
                }

                @Override
                public void onCancel() {
                    setPipEnabled(false);
                    editorView.postInvalidate();
                }
            });

            runOnUiThread(() -> FrameEditorActivity.this.onFullFragmentAttached());

        }
    }

    /**
     * Stores whether the watermark was visible in isLoaded and then hides it. This method never
     * shows it again.
     */
    public final void toggleWaterMark() {

        WaterMarkView waterMarkView = waterMark;
        if (waterMarkView != null) {
            isLoaded = !waterMarkView.isHidden();
            if (isLoaded) {
                waterMarkView.hide();
            }
        }
    }

    /**
     * Fits the saved sticker bitmap to the screen, then scales it about its own mapped centre so
     * it stays in place. For a 200x100 bitmap the centre (100, 50) is first mapped to screen
     * coordinates, and a scale of 0.5 then shrinks the sticker around that point.
     */
    public final void transformSticker(StickerView stickerView, float scale) {
        Matrix matrix = MatrixUtils.createFitMatrix(
            stickerView.getSavedStickerBitmap(),
            getResources().getDisplayMetrics().widthPixels,
            getResources().getDisplayMetrics().heightPixels
        );

        float[] point = {
            stickerView.getSavedStickerBitmap().getWidth() / 2f,
            stickerView.getSavedStickerBitmap().getHeight() / 2f
        };

        matrix.mapPoints(point);
        matrix.postScale(scale, scale, point[0], point[1]);

        stickerView.setMatix(matrix);
    }

    public final void showMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        blendFragment = (EraserFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        if (blendFragment == null) {
            blendFragment = EraserFragment.newInstance();
            blendFragment.setCallback(blurFragmentListener);
            if (alternateBitmap != null && !alternateBitmap.isRecycled()) {
                if (editMode == 0) {
                    blendFragment.setBitmap(alternateBitmap);
                } else if (editMode == 2) {
                    blendFragment.setBitmap(alternateBitmap);
                } else {
                    blendFragment.setBitmap(sourceBitmap);
                }

            } else {
                blendFragment.setBitmap(sourceBitmap);
            }
            blendFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(
                R.id.motion_fragment_container,
                blendFragment,
                "motion_fragment"
            ).commitAllowingStateLoss();


        } else {
            blendFragment.setCallback(blurFragmentListener);
            if (alternateBitmap != null && !alternateBitmap.isRecycled()) {
                if (editMode == 0) {
                    blendFragment.setBitmap(alternateBitmap);
                } else if (editMode == 2) {
                    blendFragment.setBitmap(alternateBitmap);
                } else {
                    blendFragment.setBitmap(sourceBitmap);
                }
            } else {

                blendFragment.setBitmap(sourceBitmap);
            }
        }
    }

    /**
     * Both panels slide down by the scroll view's height over 200 ms, so they move together even
     * if the flipper is taller.
     */
    public final void hideBottomPanels() {
        scrollView.animate().translationY(scrollView.getHeight()).setDuration(200).start();
        toolFlipper.animate().translationY(scrollView.getHeight()).setDuration(200).start();
    }

    /**
     * The save task starts before logging. If actionIndex and frameIndex are equal, only the
     * normal save is logged.
     */
    public void saveImage(int saveMode) {
        new SaveTask(null).execute(saveMode);
        if (saveMode == actionIndex) {
            EventLogger.logEvent(this, "Frame-SaveNormal");
        } else if (saveMode == frameIndex) {
            EventLogger.logEvent(this, "Frame-SaveQuit");
        }
    }

    /**
     * Type 3 marks a bitmap frame, and it is added at index 0. When refreshAfter is set,
     * selectedSticker must be non-null after addStickerView.
     */
    public final void addBitmapFrame(Bitmap bitmap, boolean refreshAfter) {
        StickerItem item = new StickerItem();
        item.setBitmap(bitmap);
        item.setType(3);
        addStickerView(item, 0);
        if (refreshAfter) {
            selectedSticker.update();
            onDetachHook();
        }


        // With a PiP preview active, the new frame is left unselected.
        if (hasPipPreview) {
            deselectAllStickers();
        }
    }

    /**
     * With exactly one background group, the group picker is hidden and that group's items are
     * listed directly. frameNameList must then hold at least one name.
     */
    public final void setupFrameButtons() {
        ResourceFileScanner.listResourceNames();
        overlayView = findViewById(R.id.btnAddBackground);
        overlayView.setOnClickListener(v -> resetPipSetting(v));
        previewImage = (ImageView) findViewById(R.id.back_frame);
        previewImage.setOnClickListener(v -> onSelectCutoutClick(v));
        allFrames = loadBackgroundItems();
        if (allFrames.size() == 1) {
            isRestoring = true;
            previewImage.setVisibility(View.GONE);
            currentItems = listItemsInFolder(
                frameNameList.get(0),
                allFrames.get(0).getType()
            );
            addFrameItems(currentItems, false);
        } else {
            addFrameItems(allFrames, true);
        }
    }

    public void loadImageWithPermission(Uri uri) {
        // Opening save and share goes through the ad helper, which receives the device-id
        // preference.
        AdDisplayHelper.runWithAd(this, () -> openSaveAndShare(uri), AppPrefs.isDeviceIdTrue(this));
    }

    /**
     * The shop fragment is looked up or added only while adjustHelper is null.
     */
    public void showShopFragment() {
        if (this.adjustHelper == null) {
            adjustHelper = (StickerFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");

            if (adjustHelper == null) {
                adjustHelper = StickerFragment.newInstance(getIntent().getExtras(), false);
                getSupportFragmentManager().beginTransaction().add(R.id.fml_sticker_shop_container, adjustHelper, "ShopFragmentTab").commitAllowingStateLoss();
            }
        }
    }

    public final void initColorPicker() {
        gpuImage2 = new GPUImage(this);
        gpuImage = new GPUImage(this);

        // The source image is handed over on a background thread. isVisible is cleared only once
        // sourceBitmap was non-null, so a null bitmap leaves the flag set.
        if (isVisible) {
            new Thread() {
                @Override
                public void run() {
                    if (sourceBitmap != null) {
                        getGpuImage(FrameEditorActivity.this).s(sourceBitmap);
                        isVisible = false;
                    }
                }
            }.start();
        }

        RecyclerView colorRecyclerView = (RecyclerView) findViewById(R.id.rcv_frame_hair_color);
        colorAdapter = new ColorStickerHelper(this, colorRecyclerView, ColorPalette.COLORS);

        colorAdapter.setListener(new ColorStickerHelper.ColorListener() {
            @Override
            public void onColorPreview(int index) {
                StickerView sticker = getSelectedSticker(FrameEditorActivity.this);
                sticker.setColorBitmap(
                    FrameEditorActivity.this.tintBitmap(getSelectedSticker(FrameEditorActivity.this).originalBitmap, index)
                );
            }

            @Override
            public void onColorSelected(int index, int lastPosition) {
                getSelectedSticker(FrameEditorActivity.this).setColorStickerIndex(
                    index
                );
                // index must be at least 1, because index 1 maps to COLORS[0]. An index of 0 would
                // read outside the palette array.
                final int color = ColorPalette.COLORS[index - 1];
                StickerView sticker = getSelectedSticker(FrameEditorActivity.this);
                sticker.setColorBitmap(
                    FrameEditorActivity.this.tintBitmap(getSelectedSticker(FrameEditorActivity.this).originalBitmap, color)
                );
            }
        });

        // Children of the colour list may draw outside its padding and bounds.
        colorRecyclerView.setClipToPadding(false);
        colorRecyclerView.setClipChildren(false);

        colorRecyclerView.setLayoutManager(
            new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        );
        colorRecyclerView.setAdapter(colorAdapter);
    }

    /**
     * viewStack is cleared and refilled on every call and serves only as a snapshot of the
     * StickerBase children. After the call it still holds the views that were removed.
     */
    public final void removeStickerViews() {
        viewStack.clear();
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerBase) {
                viewStack.add(child);
            }
        }

        for (int j = 0; j < viewStack.size(); j++) {
            View stickerView = viewStack.get(j);
            // Before removing, this checks that the view is still a child of the container.
            for (int k = 0; k < stickerContainer.getChildCount(); k++) {
                if (stickerView == stickerContainer.getChildAt(k)) {
                    stickerContainer.removeView(stickerView);
                }
            }
        }
    }

    public final void setFlipperAnimations(Animation inAnim, Animation outAnim) {
        toolFlipper.setInAnimation(inAnim);
        toolFlipper.setOutAnimation(outAnim);
    }

    /**
     * The preview is added with WRAP_CONTENT on both axes and centred in its parent
     * (CENTER_IN_PARENT = 13, TRUE = -1). blurContainerLayout must already be set.
     */
    public final void initPipViews() {
        editorView = new BrushPreviewView(this);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
            -2,
            -2
        );
        params.addRule(13, -1);
        this.blurContainerLayout.addView(editorView, params);

        toolFlipper = (ViewFlipper) findViewById(R.id.pip_view_flipper);

        slideInAnimation = AnimationUtils.loadAnimation(
            this,
            R.anim.slide_top_bottom_for_start
        );
        slideOutAnimation = AnimationUtils.loadAnimation(
            this,
            R.anim.slide_top_bottom_for_exit
        );
        slideBottomStartAnimation = AnimationUtils.loadAnimation(
            this,
            R.anim.slide_bottom_top_for_start
        );
        fadeOutAnimation = AnimationUtils.loadAnimation(
            this,
            R.anim.slide_bottom_top_for_exit
        );
    }

    /**
     * A null bitmap clears the sticker bitmaps, marks the empty state and falls back to the
     * frame-sticker watermark. Otherwise the bitmap itself becomes the watermark.
     */
    public final void applyBitmap(Bitmap bitmap, int index) {
        if (bitmap == null) {
            setStickerBitmaps(index, null, null);
            setEmptyState(true);
            applyFrameSticker();
        } else {
            setStickerBitmaps(index, bitmap, createBlankBitmap(bitmap));
            setEmptyState(false);
            updateWaterMark(bitmap);
        }

    }

    /**
     * Each call replaces previewBitmap2 with a new ARGB_8888 bitmap of the input's size. The
     * result is a separate copy with EffectSetting(50) applied.
     */
    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        gpuImage2.s(bitmap);
        previewBitmap2 = Bitmap.createBitmap(
            bitmap.getWidth(),
            bitmap.getHeight(),
            Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(previewBitmap2);
        ImageFilter filter = new ImageFilterImpl();
        filter.setBitmap(previewBitmap2);
        gpuImage2.p(filter);
        canvas.drawColor(color);
        Bitmap bitmap2 = gpuImage2
            .j()
            .copy(Bitmap.Config.ARGB_8888, true)
            .copy(Bitmap.Config.ARGB_8888, true);

        Config config = new Config();
        config.addEffect(new EffectSetting(50));
        Bitmap bitmap3 = config.apply(bitmap2.copy(Bitmap.Config.ARGB_8888, true));
        return bitmap3;
    }

    /**
     * With hideFrame set, the button is hidden and the method returns before allFilters is loaded.
     */
    public final void initOverlayFrames() {
        backFrameOverlayView = (ImageView) findViewById(R.id.back_frame1);
        Button button = (Button) findViewById(R.id.button_frame_overlay);

        if (hideFrame) {
            button.setVisibility(View.GONE);
            return;
        }

        allFilters = loadFrameItems();
        File folder = FileUtils.getFolder(this, "/f/", "");
        File[] listFiles;
        boolean z = folder != null && (listFiles = folder.listFiles()) != null && listFiles.length > 0;

        // The overlay button appears if there are frame items or the "/f/" folder holds at least
        // one file.
        hasBackgroundSelection = allFilters.size() > 0 || z;
        if (hasBackgroundSelection) {
            button.setVisibility(View.VISIBLE);
            backFrameOverlayView.setOnClickListener(v -> onSelectPipClick(v));
            // With exactly one overlay group, its assets are listed directly and frameNames must
            // have at least one entry.
            if (allFilters.size() == 1) {
                backFrameOverlayView.setVisibility(View.GONE);
                filteredOverlayFrames = loadFrameAssets(frameNames[0]);
                addOverlayItems(filteredOverlayFrames, false);
            } else {
                addOverlayItems(allFilters, true);
            }
        }
    }

    public final void selectOverlayButton() {
        activeIndex = R.id.button_frame_overlay;
        selectTab(0);
    }
}
