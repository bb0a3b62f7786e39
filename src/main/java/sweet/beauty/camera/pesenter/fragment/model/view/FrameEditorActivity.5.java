package sweet.beauty.camera.pesenter.fragment.model.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;
import com.photo.editor.sticker.DecorateView;
import com.photo.editor.sticker.StickerView;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import app.brush.EraserFragment;

import app.editor.ui.ThumbnailAdapter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import sticker.StickerItem;

import app.effect.FilterFragment;
import app.effect.PipFragment;
import color.ColorStickerHelper;
import color.FileUtils;
import sticker.StickerSelectionListener;
import app.startup.ItemRegistry;
import tools.ToolHelper;
import watermark.WatermarkAdapter;
import blur.effect.BrushAdapter;

import sweet.beauty.camera.pesenter.fragment.model.adapter.TextViewToobarFont;
import sweet.beauty.camera.utility.activity.WaterMarkView;

/**
 * Activity hosting the frame, pattern, overlay, sticker, watermark and PIP tool panels, switched
 * through toolFlipper.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerSelectionListener {

    private static final String CUT_FOLDER = "cut";
    private static final String FRAGMENT_TAG = "pip_fragment";

    public Bitmap sourceBitmap;
    public Bitmap cutBitmap;
    public Bitmap alternateBitmap;
    public LinearLayout patternContainer;
    public LinearLayout framePanel;
    public TextView titleLabel;
    public ThumbnailAdapter frameAdapter;
    public RecyclerView frameList;
    public RecyclerView stickerList;
    public LinearLayout bottomToolbar;
    public LinearLayout bottomLayout;
    public BrushPreviewView editorView;
    public Animation slideInAnimation;
    public LinearLayout alphaPanel;
    public Animation slideOutAnimation;
    public LinearLayout eraserPanel;
    public ImageButton backButton;
    public Animation fadeInAnimation;
    public ColorStickerHelper colorAdapter;
    public ImageButton flipButton;
    public Animation fadeOutAnimation;
    public ImageButton addButton;
    public Button[] toolButtons;
    public StickerView selectedSticker;
    public FrameLayout stickerContainer;
    public LinearLayoutManager frameLayoutManager;
    public LinearLayout blurBar;
    public RecyclerView watermarkList;
    public View dividerView;
    public boolean hasPendingSticker;
    public SeekBar alphaSeekBar;
    public SeekBar blurSeekBar;
    public boolean blurApplied;
    public View overlayView;
    public Bitmap blurBitmap;
    public Bitmap eraserBitmap;
    public GPUImage gpuImage;
    public ViewFlipper toolFlipper;
    public ImageView previewImage;
    public FilterFragment filterFragment;
    public ToolHelper toolHelper;
    public boolean editFinished;
    public BrushAdapter frameModel;
    public BrushAdapter stickerAdapter;
    public List<StickerItem> filterItems;
    public WaterMarkView waterMark;
    public TextView labelSecondary;
    public HorizontalScrollView scrollView;
    public TextView bottomLabel;
    public boolean isLoaded;
    public TextView eraserText;
    public int activeIndex;
    public PipFragment dataProvider;
    public final int firstCode;
    public final int secondCode;
    public final int thirdCode;
    public final int fourthCode;
    public final int fifthCode;
    public final int sixthCode;
    public final int seventhCode;
    public final int eighthCode;
    public final int ninthCode;
    public final int tenthCode;
    public final String fixedLabel;
    public String headerTitle;
    public int currentState;
    public FragmentActivity hostActivity;
    public Context appContext;
    public int editMode;
    public Matrix currentMatrix;
    public int downIndex;
    public List<String> frameNameList;
    public boolean eraserMode;
    public List<StickerItem> frameItems;
    public List<StickerItem> patternItems;
    public boolean imageChanged;
    public boolean isBusy;
    public ArrayList<View> stickerViews;

    /**
     * Does nothing until both a sticker is selected and the color helper exists.
     */
    public final void syncColorSticker() {
        if (selectedSticker != null && colorAdapter != null) {
            colorAdapter.selectColorIndex(selectedSticker.getColorStickerIndex());
        }
    }

    public final void updateTransparentLabel(boolean transparentFrame) {
        // The frame panel is hidden while in transparent mode and shown otherwise.
        if (transparentFrame) {
            framePanel.setVisibility(View.GONE);
            titleLabel.setText(FrameEditorActivity.this.getString(sweet.beauty.cam.toanhmsg.R.string.transparent_photo));
        } else {
            framePanel.setVisibility(View.VISIBLE);
            titleLabel.setText(FrameEditorActivity.this.getString(sweet.beauty.cam.toanhmsg.R.string.transparent_frame));
        }
    }

    /**
     * For non-frame lists a "none" entry is put first, so positions sent to applyFrameChoice are
     * one higher than in items: items.get(0) arrives as position 1. Frame lists keep their
     * positions unchanged.
     */
    public final void setupOverlayList(final List<StickerItem> items, final boolean isFrame) {
        patternContainer = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.pattern_container);

        boolean noneVisible = false;
        List<StickerItem> processed = new ArrayList<>();
        if (!isFrame) {
            processed.add(new StickerItem(sweet.beauty.cam.toanhmsg.R.drawable.ic_glitch_none_select));
            noneVisible = true;
        }
        processed.addAll(items);

        stickerAdapter = new BrushAdapter(processed, this, sweet.beauty.cam.toanhmsg.R.layout.item_overlay_pattern);
        stickerAdapter.setShowNone(noneVisible);
        stickerAdapter.setSingleSelect(true);
        stickerAdapter.setShowLabel(false);
        stickerAdapter.setCircular(true);
        stickerAdapter.setShowBorder(false);
        stickerAdapter.setOverlayClickListener((item, position) ->
                applyFrameChoice(isFrame, item, position));

        LayoutAnimationController animator = AnimationUtils.loadLayoutAnimation(this,
                sweet.beauty.cam.toanhmsg.R.anim.layout_animation_fall_down);
        frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerList = (RecyclerView) findViewById(sweet.beauty.cam.toanhmsg.R.id.rcv_frame_overlay_list);
        frameList.setLayoutAnimation(animator);
        stickerList.setLayoutManager(frameLayoutManager);
        stickerList.setAdapter(stickerAdapter);
    }

    public final void selectPatternAt(int position) {
        // Fall back to the first pattern when the position is out of range
        if (position >= patternItems.size()) {
            position = 0;
        }
        runInBackground(patternItems.get(position), position);
    }

    public final void setupFrameList(final List<StickerItem> items, final boolean isFrame) {
        patternContainer = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.pattern_container);
        int layoutResId = isFrame ? sweet.beauty.cam.toanhmsg.R.layout.item_frame_03 : sweet.beauty.cam.toanhmsg.R.layout.item_frame_02;

        frameAdapter = new ThumbnailAdapter(items, hostActivity, isFrame, layoutResId);

        // Only frame lists get name labels.
        if (isFrame) {
            frameAdapter.setLabels(frameNameList);
        }

        frameAdapter.setItemClickListener((item, position) ->
                applyFrameSelection(isFrame, item, position));
        frameAdapter.setSelectionListener((fromIndex, toIndex) ->
                switchFrameHighlight(fromIndex, toIndex));

        LinearLayoutManager manager = new LinearLayoutManager(appContext);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        LayoutAnimationController animator = AnimationUtils.loadLayoutAnimation(this, sweet.beauty.cam.toanhmsg.R.anim.layout_animation_fall_down);
        // Frame mode hides the overlay view; pattern mode hides the add-background button instead.
        if (isFrame) {
            overlayView.setVisibility(View.GONE);
        } else {
            findViewById(sweet.beauty.cam.toanhmsg.R.id.btnAddBackground).setVisibility(View.GONE);
        }
        frameList = (RecyclerView) findViewById(sweet.beauty.cam.toanhmsg.R.id.recyclerView_pattern);
        frameList.setLayoutManager(manager);
        frameList.setLayoutAnimation(animator);
        frameList.setAdapter(frameAdapter);
        frameList.setItemAnimator(new DefaultItemAnimator());
    }

    /**
     * Gives each DecorateView added to the watched group a touch-up hook that stores the display
     * matrix in its data. applyMatrixToStickers skips stickers that never got a saved matrix this
     * way. Other child types are ignored.
     */
    public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                DecorateView decorateView = (DecorateView) child;
                decorateView.setOnDecorateViewTouchUp(new DecorateView.OnDecorateViewTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        data.setImageSaveMatrix(computeDisplayMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
        }
    }

    /**
     * Reuses the PIP fragment found by its tag instead of adding a second one. A reused fragment
     * only gets the new callback and source bitmap, not new arguments.
     */
    public final void showPipEditor() {
        // Panel 10 clears every tool button highlight, and activeIndex -1 marks no active tool.
        showToolPanel(10);
        activeIndex = -1;

        EraserFragment.Callback callback = new EraserFragment.Callback() {
            @Override
            public void onImageReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                FragmentActivity fragmentActivity = FrameEditorActivity.this;
                fragmentActivity.getSupportFragmentManager().beginTransaction().
                        remove(getDataProvider(FrameEditorActivity.this)).commit();
                refreshLayoutState(FrameEditorActivity.this);
            }

            @Override
            public void onFinished(boolean cancelled) {
                FragmentActivity fragmentActivity = FrameEditorActivity.this;
                fragmentActivity.getSupportFragmentManager().beginTransaction().
                        remove(getDataProvider(FrameEditorActivity.this)).commit();
            }
        };

        // Raises the container above its siblings so the fragment draws over the editor.
        findViewById(sweet.beauty.cam.toanhmsg.R.id.motion_fragment_container).bringToFront();
        dataProvider = (PipFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (dataProvider == null) {

            dataProvider = new PipFragment();

            // alternateBitmap is chosen only when it exists, is not recycled and editMode is 0 or
            // 2; every other case falls back to sourceBitmap. The reuse branch below applies the
            // same rule.
            if (alternateBitmap == null || alternateBitmap.isRecycled()) {
                dataProvider.setSourceBitmaps(sourceBitmap);
            } else if (editMode == 0 || editMode == 2) {
                dataProvider.setSourceBitmaps(alternateBitmap);
            } else {
                dataProvider.setSourceBitmaps(sourceBitmap);
            }

            dataProvider.setEditorCallback(callback);
            dataProvider.setArguments(getIntent().getExtras());
            // commitAllowingStateLoss lets the fragment be added even after the activity state has
            // been saved, at the risk of the transaction being lost on restore.
            getSupportFragmentManager().beginTransaction().add(sweet.beauty.cam.toanhmsg.R.id.motion_fragment_container, dataProvider, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            dataProvider.setEditorCallback(callback);

            if (alternateBitmap != null && !alternateBitmap.isRecycled()
                    && (editMode == 0 || editMode == 2)) {
                dataProvider.setSourceBitmaps(alternateBitmap);
            } else {
                dataProvider.setSourceBitmaps(sourceBitmap);
            }
        }
    }

    /**
     * finish() only schedules the activity to close and returns normally, so callers still need to
     * check sourceBitmap before using it.
     */
    public final void checkImageLoaded() {
        if (sourceBitmap == null) {
            Toast toast = Toast.makeText(appContext, getString(sweet.beauty.cam.toanhmsg.R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
        }
    }

    public static final int[] SELECTED_TOOL_ICON_IDS;
    public static final int[] TOOL_ICON_IDS;

    /**
     * downIndex remembers the highlighted button, with -1 meaning none. TOOL_ICON_IDS and
     * toolButtons must cover every value kept there, since the old button is looked up by that
     * index directly.
     */
    public final void highlightToolButton(int index) {
        // Buttons are bound on first use.
        if (toolButtons == null) {
            bindToolButtons();
        }
        /*
        Restore the normal icon and tint of the previously selected button.
         */
        int previousIndex = this.downIndex;
        if (previousIndex >= 0) {
            Button button = toolButtons[previousIndex];
            button.setCompoundDrawablesWithIntrinsicBounds(
                    null, VectorDrawableCompat.create(getResources(), TOOL_ICON_IDS[this.downIndex], getTheme()),
                    null, null);
            button.setTextColor(ContextCompat.getColor(FrameEditorActivity.this, sweet.beauty.cam.toanhmsg.R.color.main_default_tint_icon));
        }

        /*
        Show the selected icon and tint on the newly selected button.
         */
        if (index >= 0 && index < SELECTED_TOOL_ICON_IDS.length) {
            Button button = toolButtons[index];
            button.setCompoundDrawablesWithIntrinsicBounds(
                    null, VectorDrawableCompat.create(getResources(), SELECTED_TOOL_ICON_IDS[index], getTheme()),
                    null, null);
            button.setTextColor(ContextCompat.getColor(FrameEditorActivity.this, sweet.beauty.cam.toanhmsg.R.color.red_main));
        }

        // Stored even when outside the icon range, in which case no button was highlighted.
        downIndex = index;
    }

    /**
     * Shows the flipper child with the same number as index, for 0 to 10; any other value does
     * nothing. The button highlight is updated before the early return, so it changes even when
     * the panel is already shown. The animation pair depends on which child is leaving.
     */
    public void showToolPanel(int index) {
        if (toolFlipper == null) return;
        int currentChild = toolFlipper.getDisplayedChild();

        if (index == 0) {
            highlightToolButton(index);
            if (currentChild == 0) return;
            setFlipperAnimations(slideInAnimation, fadeOutAnimation);
            toolFlipper.setDisplayedChild(0);
        } else if (index == 1) {
            highlightToolButton(index);
            if (currentChild == 1) return;
            if (currentChild == 0) {
                setFlipperAnimations(fadeInAnimation, slideOutAnimation);
            } else {
                setFlipperAnimations(slideInAnimation, fadeOutAnimation);
            }
            toolFlipper.setDisplayedChild(1);
        } else if (index == 2) {
            highlightToolButton(index);
            if (currentChild == 2) return;
            if (currentChild == 10) {
                setFlipperAnimations(slideInAnimation, fadeOutAnimation);
            } else {
                setFlipperAnimations(fadeInAnimation, slideOutAnimation);
            }
            toolFlipper.setDisplayedChild(2);
        } else if (index == 3) {
            highlightToolButton(index);
            if (currentChild == 3) return;
            if (currentChild == 10) {
                setFlipperAnimations(slideInAnimation, fadeOutAnimation);
            } else {
                setFlipperAnimations(fadeInAnimation, slideOutAnimation);
            }

            toolFlipper.setDisplayedChild(3);
        } else if (index == 4) {
            highlightToolButton(index);
            if (currentChild == 4) return;
            if (currentChild == 10) {
                setFlipperAnimations(slideInAnimation, fadeOutAnimation);
            } else {
                setFlipperAnimations(fadeInAnimation, slideOutAnimation);
            }
            toolFlipper.setDisplayedChild(4);
        } else if (index == 5) {
            highlightToolButton(index);
            if (currentChild == 5) return;
            if (currentChild == 10) {
                setFlipperAnimations(slideInAnimation, fadeOutAnimation);
            } else {
                setFlipperAnimations(fadeInAnimation, slideOutAnimation);
            }
            toolFlipper.setDisplayedChild(5);
        } else if (index == 6) {
            highlightToolButton(index);
            if (currentChild == 6) return;
            if (currentChild == 10) {
                setFlipperAnimations(slideInAnimation, fadeOutAnimation);
            } else {
                setFlipperAnimations(fadeInAnimation, slideOutAnimation);
            }
            toolFlipper.setDisplayedChild(6);
        } else if (index == 7) {
            highlightToolButton(index);
            if (currentChild == 7) return;
            if (currentChild == 10) {
                setFlipperAnimations(slideInAnimation, fadeOutAnimation);
            } else {
                setFlipperAnimations(fadeInAnimation, slideOutAnimation);
            }
            toolFlipper.setDisplayedChild(7);
        } else if (index == 8) {
            highlightToolButton(index);
            if (currentChild == 8) return;
            setFlipperAnimations(slideInAnimation, fadeOutAnimation);
            toolFlipper.setDisplayedChild(8);
        } else if (index == 9) {
            highlightToolButton(index);
            if (currentChild == 8) return;
            setFlipperAnimations(slideInAnimation, fadeOutAnimation);
            toolFlipper.setDisplayedChild(9);
        } else if (index == 10) {
            highlightToolButton(-1);
            if (currentChild == 10) return;
            setFlipperAnimations(fadeInAnimation, slideOutAnimation);
            toolFlipper.setDisplayedChild(10);
        }
    }

    /*
    Show overlay list
     */
    public final void setupOverlayPanel() {

        // False when the registry is null or empty; the overlay button and list are then left
        // untouched.
        hasPendingSticker = !(ItemRegistry.items == null || ItemRegistry.items.size() <= 0);
        if (!hasPendingSticker) return;

        findViewById(sweet.beauty.cam.toanhmsg.R.id.button_overlay).setVisibility(View.VISIBLE);

        LinearLayout overlayLayout = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.ll_editor_overlay_transparent);
        List<StickerItem> apidata = ItemRegistry.items;

        frameModel = new BrushAdapter(apidata, this, sweet.beauty.cam.toanhmsg.R.layout.item_overlay_pattern);
        frameModel.setShowLabel(false);
        frameModel.setShowBorder(false);
        frameModel.setCircular(true);
        frameModel.setOverlayClickListener((item, position) -> updateSelectionLayout(overlayLayout, item, position));

        frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(sweet.beauty.cam.toanhmsg.R.id.rcv_overlay_list);
        recyclerView.setLayoutManager(frameLayoutManager);
        recyclerView.setAdapter(frameModel);

        SeekBar blendSeekBar = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.skb_overlay_transparent);
        FileUtils.applySeekBarStyle(FrameEditorActivity.this, blendSeekBar);
        blendSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Opacity is applied once when the drag ends, not on every progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                getBlendManager(FrameEditorActivity.this).setOpacity(progress);
            }
        });
    }

    public final void setPanelMargins(int left, int top, int right, int bottom) {
        setViewMargins(this.bottomLayout, left, top, right, bottom);
        setViewMargins(this.bottomToolbar, left, top, right, bottom);
        setViewMargins(this.alphaPanel, left, top, right, bottom);
        setViewMargins(this.blurBar, left, top, right, bottom);
        setViewMargins(this.eraserPanel, left, top, right, bottom);
    }

    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Only views whose layout params carry margins are changed; others are skipped without
        // notice. requestLayout is needed because editing the params in place does not trigger a
        // new layout.
        if ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public final void setupWatermarkList() {
        WatermarkAdapter mWatermarkAdapter = new WatermarkAdapter(this.filterItems, this, sweet.beauty.cam.toanhmsg.R.layout.item_watermark);
        mWatermarkAdapter.setShowLabel(true);
        mWatermarkAdapter.setSelectable(false);
        mWatermarkAdapter.setShowBorder(false);
        mWatermarkAdapter.setSelectedPosition(0);
        mWatermarkAdapter.setOverlayClickListener(new BrushAdapter.OnOverlayClickListener() {
            @Override
            public void onOverlayClick(StickerItem resourceOverlay, int itemPosition) {
                // Clicking an item selects it and unhides the watermark view.
                mWatermarkAdapter.setSelectedPosition(itemPosition);
                getWatermarkView(FrameEditorActivity.this).setHidden(false);
            }
        });
        watermarkList.setAdapter(mWatermarkAdapter);
        watermarkList.setItemAnimator(new DefaultItemAnimator());
        applyFrameSticker();
        dividerView.setOnClickListener(view -> clearWatermarkSelection(mWatermarkAdapter, view));
    }

    /**
     * Only acts in eraser mode. restoreHeader undoes this by putting back the save icon and
     * headerTitle.
     */
    public final void updateStickerHeader() {
        if (eraserMode) {
            hideBottomPanels();
            ((ImageButton) findViewById(sweet.beauty.cam.toanhmsg.R.id.button_save_pip_image)).setImageResource(sweet.beauty.cam.toanhmsg.R.drawable.ic_done);
            ((TextViewToobarFont) findViewById(sweet.beauty.cam.toanhmsg.R.id.textView_header)).setText("Sticker");
            toggleWaterMark();
        }
    }


    /**
     * False when the cut asset folder is empty or listing it throws.
     */
    public final boolean hasCutAssets() {
        try {
            boolean hasFiles = getAssets().list(CUT_FOLDER).length > 0;
            return hasFiles;
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return false;
    }

    /**
     * Marks the eraser tool as active: its label turns red and the other two labels return to the
     * default tint.
     */
    public final void updateToolColors() {
        backButton.setImageResource(sweet.beauty.cam.toanhmsg.R.drawable.ic_blur_eraser_select);
        flipButton.setImageResource(sweet.beauty.cam.toanhmsg.R.drawable.ic_blur_redraw);
        addButton.setImageResource(sweet.beauty.cam.toanhmsg.R.drawable.ic_blur_zoom);
        eraserText.setTextColor(this.getResources().getColor(sweet.beauty.cam.toanhmsg.R.color.red_main));
        bottomLabel.setTextColor(this.getResources().getColor(sweet.beauty.cam.toanhmsg.R.color.main_default_tint_icon));
        labelSecondary.setTextColor(this.getResources().getColor(sweet.beauty.cam.toanhmsg.R.color.main_default_tint_icon));
        resetTitleFonts();
    }

    public final void refreshWaterMark() {
        // Waits for isLoaded so the watermark is not shown before loading finishes.
        if (isLoaded && waterMark != null) {
            waterMark.setHidden(false);
        }
    }

    public final void animatePanels() {
        // Jumps the scroll view down by its own height, then slides it back over 200 ms. Before
        // the first layout the height is 0, so no offset is seen.
        scrollView.animate().translationY(scrollView.getHeight()).setDuration(0).start();
        scrollView.animate().translationY(0).setDuration(200).start();
        toolFlipper.animate().translationY(0).setDuration(200).start();
    }

    public final void restoreHeader() {
        if (eraserMode) {
            ((ImageButton) findViewById(sweet.beauty.cam.toanhmsg.R.id.button_save_pip_image)).setImageResource(sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_save);
            ((TextViewToobarFont) findViewById(sweet.beauty.cam.toanhmsg.R.id.textView_header)).setText(headerTitle);
            refreshWaterMark();
        }
    }

    /**
     * Only StickerView children are refreshed; other children are skipped.
     */
    public final void refreshStickerViews() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).refresh();
            }
        }
    }

    /**
     * A transaction is issued only when the fragment's state differs from the request; the
     * container is raised to the front either way. filterFragment must not be null.
     */
    public void setFilterVisible(boolean visible) {
        if (visible) {
            if (filterFragment.isHidden()) {
                getSupportFragmentManager().beginTransaction().show(filterFragment).commitAllowingStateLoss();
            }
        }
        if (!visible) {
            if (filterFragment.isVisible()) {
                getSupportFragmentManager().beginTransaction().hide(filterFragment).commitAllowingStateLoss();
            }
        }
        findViewById(sweet.beauty.cam.toanhmsg.R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * Restores each sticker to its saved matrix, then to its canvas matrix followed by
     * currentMatrix. Children without a saved matrix are left as they are, and a null argument
     * returns before anything changes.
     */
    public void applyMatrixToStickers(Matrix matrix) {
        if (matrix == null) return;

        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            int count = stickerContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                // Every child of stickerContainer is cast to DecorateView, so only DecorateView
                // instances may be added there; any other view type throws ClassCastException
                // here.
                DecorateView child = (DecorateView) stickerContainer.getChildAt(i);
                BaseData data = child.getData();
                MyMatrix matrixAutoSave = data.getImageSaveMatrix();
                if (matrixAutoSave != null) {
                    child.setMatrix(matrixAutoSave);
                    // Re-apply the canvas matrix combined with the current display matrix
                    MyMatrix matrixCanvas = new MyMatrix(data.getCanvasMatrix());
                    // postConcat applies currentMatrix after the canvas matrix, so the sticker's
                    // own transform comes first and the display transform last.
                    matrixCanvas.postConcat(currentMatrix);
                    child.setMatrix(matrixCanvas);
                    child.postInvalidate();
                }
            }
        }
    }

}
