package sweet.beauty.camera.pesenter.fragment.model.view;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import com.photo.editor.sticker.DecorateView;
import com.photo.editor.sticker.StickerView;
import com.photo.editor.view.CircleSizePaint;
import com.photo.frame.collageFunction.textsticker.BaseData;

import adapters.StickerAdapter;
import bitmaps.BitmapLoader;
import app.dimen.ScreenSize;
import app.brush.AlertDialogHelper;
import app.brush.EraserFragment;
import app.brush.GlitchFragment;
import frames.FrameImageFragment;
import items.StickerItem;
import items.StickerItems;
import items.StickerSelectionListener;
import app.effect.SessionStore;
import stickers.TextStickerStore;
import utils.SeekBarStyler;

import java.util.ArrayList;
import java.util.List;

import sweet.beauty.camera.utility.Parameter;

@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements StickerSelectionListener {
    public Bitmap sourceBitmap;
    public Bitmap deleteIconBitmap;
    public Bitmap resizeIconBitmap;
    public Bitmap alternateBitmap;
    public Parameter parameter;
    public LinearLayout framePanel;
    public int frameCount;
    public TextView titleLabel;
    public SeekBar sizeSeekBar;
    public SeekBar hardnessSeekBar;
    public RecyclerView stickerList;
    public TextView sizeCountText;
    public FrameLayout stickerEditLayout;
    public TextView hardnessCountText;
    public FrameLayout eraserStickerLayout;
    public CircleSizePaint brushPreview;
    public LinearLayout stickerEditOptionLayout;
    public ImageButton backEraserButton;
    public LinearLayout skewLayout;
    public LinearLayout eraserLayout;
    public BrushPreviewView editorView;
    public RelativeLayout eraserEditLayout;
    public LinearLayout redrawLayout;
    public LinearLayout transparentLayout;
    public LinearLayout zoomLayout;
    public LinearLayout hairColorLayout;
    public ImageButton eraserButton;
    public Animation toolAnimation;
    public ImageButton redrawButton;
    public SeekBar opacitySeekBar;
    public ImageButton zoomButton;
    public TextStickerStore textStickerStore;
    public StickerView editingSticker;
    public FrameLayout stickerContainer;
    public RelativeLayout motionBlurLayout;
    public FrameLayout watermarkContainer;
    public LinearLayout blurLayout;
    public LinearLayoutManager watermarkLayoutManager;
    public RelativeLayout focalZoomLayout;
    public RecyclerView watermarkList;
    public SessionStore layerManager;
    public SeekBar motionBlurDistanceSeekBar;
    public View noneView;
    public SeekBar motionBlurAngleSeekBar;
    public boolean hasPendingSticker;
    public SeekBar blurSeekBar;
    public boolean hasPipPreview;
    public SeekBar focalZoomHorizontalSeekBar;
    public SeekBar focalZoomVerticalSeekBar;
    public ViewFlipper toolFlipper;
    public ImageView previewImage;
    public StickerView currentSticker;
    public StickerAdapter stickerAdapter;
    public List<StickerItem> watermarkItems;
    public View addTextWatermarkView;
    public View watermarkView;
    public TextView zoomLabel;
    public HorizontalScrollView footerScrollView;
    public TextView redrawLabel;
    public TextView eraserLabel;
    public int activeIndex;
    public int stickerMode;
    public FrameImageFragment frameImageFragment;
    public GlitchFragment glitchFragment;
    public Bitmap frameBitmap;
    public TextView pipBlurText;
    public final int activePointer;
    public final int backId;
    public final String clipRect;
    public String baseSize;
    public FragmentActivity hostActivity;
    public int editMode;
    public int containerId;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public boolean hasActiveSticker;
    public boolean isCanceled;
    public boolean isBusy;
    public boolean eraserMode;
    public boolean hairColorOpen;
    public boolean blurOpen;
    public ArrayList<View> cachedViews;
    public float startScale;
    public StickerView.EditModeListener editModeListener;

    /**
     * Builds the preview bitmap off the UI thread while a progress dialog is shown. It then clears
     * every sticker view and passes the bitmap to editorView as the blur eraser source.
     */
    public class ApplyBlurTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            // Runs on a background thread.
            return FrameEditorActivity.this.editorView.createPreviewBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).dismiss();
            // All stickers are removed before the new bitmap is set, so none of them remain drawn
            // over the result.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            // Panels are refreshed only when the view cache holds entries.
            if (!FrameEditorActivity.getViewCache(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.refreshAllPanels(FrameEditorActivity.this);
            }
            // currentSticker is cleared here because the view it pointed to was just removed from
            // the container.
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The dialog is shown before the background work starts and dismissed in
            // onPostExecute.
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * Only DecorateView children get the touch-up hook. On each touch-up it stores the current
     * display matrix into that view's data.
     */
    public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        data.setImageSaveMatrix(FrameEditorActivity.this.computeDisplayMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    /**
     * Selects the item after position and applies its bitmap with that item's rotation. The list
     * scrolls only when the new position is above 4. For example, position 4 gives 5 and scrolls,
     * while position 3 gives 4 and does not.
     */
    public final void advanceStickerSelection(int position) {
        StickerAdapter adapter = this.stickerAdapter;
        if (adapter != null) {
            int nextPosition = position + 1;
            StickerItem item = adapter.getItem(nextPosition);
            this.stickerAdapter.setSelectedPosition(nextPosition);
            applyResourceBitmap(nextPosition, item.rotation);
            if (nextPosition > 4) {
                stickerList.getLayoutManager().scrollToPosition(nextPosition);
            }
        }
    }

    /**
     * All four seek bars share seekBarListener, so the listener has to tell them apart by the
     * SeekBar it receives.
     */
    public final void bindBlurZoomControls() {
        motionBlurLayout = (RelativeLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.ll_sticker_edit_motion_blur);
        focalZoomLayout = (RelativeLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.ll_sticker_edit_focal_zoom);
        (motionBlurDistanceSeekBar = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_motion_blur_distance))
                .setOnSeekBarChangeListener(seekBarListener);
        (motionBlurAngleSeekBar = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_motion_blur_angle))
                .setOnSeekBarChangeListener(seekBarListener);
        (focalZoomHorizontalSeekBar = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_focal_zoom_horizontal))
                .setOnSeekBarChangeListener(seekBarListener);
        (focalZoomVerticalSeekBar = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_focal_zoom_vertical))
                .setOnSeekBarChangeListener(seekBarListener);
    }

    /**
     * Page 10 of toolFlipper is the default page, and activeIndex -1 means no tool is active.
     */
    public final void resetToDefaultMode() {
        showToolPage(10);
        activeIndex = -1;
        updateToolbarState();
    }

    /**
     * The dialog's confirm button leads to confirmExit.
     */
    public void confirmDiscardChanges() {
        FrameEditorActivity activity = this;
        AlertDialogHelper.showAlertDialog(this, null, getString(sweet.beauty.cam.toanhmsg.R.string.discard_unsave_change),
                getString(sweet.beauty.cam.toanhmsg.R.string.discard), true, true,
                (dialog, which) -> activity.confirmExit(dialog, which));
    }

    /**
     * Handle all PIP Layout Views here
     */
    public final void initPipLayout(Bundle savedInstanceState) {
        // The footer container gets the card height and full width before the other views are
        // layered.
        FrameLayout fmlFooterTab = (FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = fmlFooterTab.getLayoutParams();
        layoutParams.height = ScreenSize.getCardHeight();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fmlFooterTab.setLayoutParams(layoutParams);
        // Each bringToFront call moves a view above its siblings, so the last call wins.
        // containerId, raised last, ends up above the footer, header and decoration views.
        toolFlipper.bringToFront();
        findViewById(sweet.beauty.cam.toanhmsg.R.id.rlt_pip_decoration_line).bringToFront();
        (footerScrollView = (HorizontalScrollView) findViewById(sweet.beauty.cam.toanhmsg.R.id.pip_footer)).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // removeOnGlobalLayoutListener exists only from API 16. Older releases use the
                // older name removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= 16) {
                    FrameEditorActivity.getFooterScrollView(FrameEditorActivity.this).getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    FrameEditorActivity.getFooterScrollView(FrameEditorActivity.this).getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
                FrameEditorActivity activity = FrameEditorActivity.this;
                FrameEditorActivity.setFooterHeight(activity, FrameEditorActivity.getFooterScrollView(activity).getHeight());
            }
        });
        footerScrollView.bringToFront();
        findViewById(sweet.beauty.cam.toanhmsg.R.id.pip_header).bringToFront();
        findViewById(sweet.beauty.cam.toanhmsg.R.id.rlt_collage_decoration).bringToFront();
        findViewById(containerId).bringToFront();
        layerManager = new SessionStore();
        textStickerStore = new TextStickerStore();
        // Restoring needs stickerContainer and hostActivity to be set already, so the containers
        // must be bound before this method runs.
        if (savedInstanceState != null) {
            SessionStore sessionStore = layerManager;
            if (sessionStore != null) {
                sessionStore.restore(hostActivity, stickerContainer, containerId);
            }
            TextStickerStore stickerStore = textStickerStore;
            if (stickerStore != null) {
                stickerStore.restore(hostActivity, stickerContainer);
            }
        }
        framePanel = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.ll_frame_transparent_photo);
        titleLabel = (TextView) findViewById(sweet.beauty.cam.toanhmsg.R.id.txt_frame_transparent_frame);
        SeekBar pipskbForeground = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.skb_pip_foreground);
        pipskbForeground.setOnSeekBarChangeListener(seekBarListener);
        SeekBarStyler.apply(this, pipskbForeground);
        SeekBar pipskbBackground = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.skb_pip_background);
        pipskbBackground.setOnSeekBarChangeListener(seekBarListener);
        SeekBarStyler.apply(this, pipskbBackground);
        SeekBar pipskbBlur = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.pip_blur_seek_bar);
        pipskbBlur.setOnSeekBarChangeListener(seekBarListener);
        SeekBarStyler.apply(this, pipskbBlur);
        pipBlurText = (TextView) findViewById(sweet.beauty.cam.toanhmsg.R.id.pip_blur_text_view);
        parameter = new Parameter();
        FrameEditorActivity activity = this;
        // refreshAllViews runs on a new background thread and may still be running when
        // initColorPicker is called.
        new Thread(() -> activity.refreshAllViews()).start();
        initColorPicker();
        updateStickerButtonVisibility();
    }

    /**
     * The matrix is saved before switching to page 3. activeIndex holds a button view id here, not
     * a page number.
     */
    public final void enterPipStickerMode() {
        editorView.saveMatrix();
        showToolPage(3);
        activeIndex = sweet.beauty.cam.toanhmsg.R.id.button_pip_sticker;
    }

    /**
     * The flipper is reset only if it is not already on page 10. The sticker being edited is
     * deselected only while the edit option layout is shown.
     */
    public final void exitEditMode() {
        removeStickers();
        updatePreview(false);
        hasActiveSticker = false;
        // activeIndex is reset together with the page, so the two stay consistent.
        if (toolFlipper.getDisplayedChild() != 10) {
            showToolPage(10);
            activeIndex = -1;
        }
        if (stickerEditOptionLayout.isShown()) {
            StickerView sticker = editingSticker;
            if (sticker != null) {
                sticker.setViewSelected(false);
            }
        }
    }

    public final void bindStickerEditViews() {
        stickerEditLayout = (FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.fl_sticker_edit);
        eraserStickerLayout = (FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.fl_eraser_sticker);
        stickerEditOptionLayout = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.ll_sticker_edit_option);
        eraserEditLayout = (RelativeLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.ll_sticker_edit_eraser);
        transparentLayout = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.ll_sticker_edit_transparent);
        skewLayout = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.ll_sticker_skew);
        blurLayout = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.ll_sticker_edit_blur);
        hairColorLayout = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.ll_sticker_hair_color);
        sizeCountText = (TextView) findViewById(sweet.beauty.cam.toanhmsg.R.id.tvSizeCount);
        hardnessCountText = (TextView) findViewById(sweet.beauty.cam.toanhmsg.R.id.tvHardnessCount);
        sizeSeekBar = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.seekbar_size_cut);
        hardnessSeekBar = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.seekbar_hardness_cut);
        // The defaults are size 25 and hardness 75. They are set before styling so the styled bars
        // start from these values.
        sizeSeekBar.setProgress(25);
        hardnessSeekBar.setProgress(75);
        SeekBarStyler.apply(this, sizeSeekBar);
        SeekBarStyler.apply(this, hardnessSeekBar);
        opacitySeekBar = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_opacity);
        blurSeekBar = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_blur);
        (brushPreview = (CircleSizePaint) findViewById(sweet.beauty.cam.toanhmsg.R.id.circleSize)).setShow(false);
        backEraserButton = (ImageButton) findViewById(sweet.beauty.cam.toanhmsg.R.id.btnBackEraser);
        eraserLayout = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.layout_eraser);
        redrawLayout = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.layout_redraw);
        zoomLayout = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.layout_zoom);
        zoomButton = (ImageButton) findViewById(sweet.beauty.cam.toanhmsg.R.id.btn_zoom_cut);
        (eraserButton = (ImageButton) findViewById(sweet.beauty.cam.toanhmsg.R.id.btn_eraser_cut)).setSelected(true);
        redrawButton = (ImageButton) findViewById(sweet.beauty.cam.toanhmsg.R.id.btn_redraw_cut);
        zoomLabel = (TextView) findViewById(sweet.beauty.cam.toanhmsg.R.id.txt_frame_zoom);
        redrawLabel = (TextView) findViewById(sweet.beauty.cam.toanhmsg.R.id.txt_frame_redraw);
        eraserLabel = (TextView) findViewById(sweet.beauty.cam.toanhmsg.R.id.txt_frame_eraser);
        bindSeekBarListeners();
        bindTabClicks();
        SeekBarStyler.apply(this, opacitySeekBar);
        SeekBarStyler.apply(this, blurSeekBar);
    }

    /**
     * Reuses the fragment found under the "frameImageFragment" tag, or adds a new one.
     * alternateBitmap is the source only when it is non-null, not recycled and editMode is 0 or 2.
     * In every other case sourceBitmap is used.
     */
    public final void showFrameImageFragment() {
        FrameImageFragment.OnClosedCallback closedCallback = new FrameImageFragment.OnClosedCallback() {
            @Override
            public void onClosed(boolean closed) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getFrameImageFragment(FrameEditorActivity.this)).commit();
            }
        };
        ((FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.frame_image_fragment_container)).bringToFront();
        // This tag must match the one passed to add below, otherwise a new fragment is stacked on
        // each call.
        FrameImageFragment fragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");
        frameImageFragment = fragment;
        if (fragment == null) {
            frameImageFragment = new FrameImageFragment();
            Bitmap bitmap = alternateBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                int mode = editMode;
                if (mode == 0 || mode == 2) {
                    frameImageFragment.setSourceBitmap(alternateBitmap);
                } else {
                    frameImageFragment.setSourceBitmap(sourceBitmap);
                }
            } else {
                frameImageFragment.setSourceBitmap(sourceBitmap);
            }
            frameImageFragment.setCallback(closedCallback);
            frameImageFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(sweet.beauty.cam.toanhmsg.R.id.frame_image_fragment_container, frameImageFragment, "frameImageFragment")
                    .commitAllowingStateLoss();
            return;
        }
        // An existing fragment gets a fresh callback, so the close action removes the fragment
        // held by this activity. Intent extras are set only on a new fragment.
        fragment.setCallback(closedCallback);
        Bitmap bitmap = alternateBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = editMode;
            if (mode == 0 || mode == 2) {
                frameImageFragment.setSourceBitmap(alternateBitmap);
                return;
            }
        }
        frameImageFragment.setSourceBitmap(sourceBitmap);
    }

    //Sticker Functions
    @Override
    public void addStickerView(StickerItem sticker, int index) {
        // The delete and resize icons are decoded once and shared by every sticker created
        // afterwards.
        if (deleteIconBitmap == null) {
            deleteIconBitmap = BitmapFactory.decodeResource(getResources(), sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_delete);
        }
        if (resizeIconBitmap == null) {
            resizeIconBitmap = BitmapFactory.decodeResource(getResources(), sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_resize);
        }
        // Type 0 stickers come from app resources, type 2 from a file path, and any other type
        // loads its own bitmap. Type 0 is always selected, type 2 only when stickerMode is neither
        // -1 nor -2, and other types only when frameCount is not -3.
        if (sticker.getType() == 0) {
            Bitmap stickerBitmap = BitmapLoader.loadResource(this, sticker.resourceId, -1);
            if (stickerBitmap != null) {
                stickerBitmap.getWidth();
                (this.currentSticker = new StickerView(this, stickerBitmap, null, deleteIconBitmap, resizeIconBitmap,
                        sticker.rotation, null,
                        sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_flip,
                        sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_add))
                        .setTextAndStickerSelectedListner(TextStickerStore.createSelectedListener(stickerContainer));
                this.currentSticker.setStickerViewEditModeListener(editModeListener);
                selectSticker(this.currentSticker);
                stickerContainer.addView(this.currentSticker);
                onStickerAdded(this.currentSticker);
            } else {
                Toast.makeText(this, getString(sweet.beauty.cam.toanhmsg.R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        } else if (sticker.getType() == 2) {
            Bitmap stickerBitmap = BitmapLoader.loadFile(sticker.filePath, -1);
            if (stickerBitmap != null) {
                (this.currentSticker = new StickerView(this, stickerBitmap, null, deleteIconBitmap, resizeIconBitmap,
                        sticker.rotation, sticker.filePath,
                        sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_flip,
                        sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_add))
                        .setTextAndStickerSelectedListner(TextStickerStore.createSelectedListener(stickerContainer));
                this.currentSticker.setStickerViewEditModeListener(editModeListener);
                int mode = stickerMode;
                if (mode != -1 && mode != -2) {
                    selectSticker(this.currentSticker);
                }
                stickerContainer.addView(this.currentSticker);
                onStickerAdded(this.currentSticker);
            } else {
                Toast.makeText(this, getString(sweet.beauty.cam.toanhmsg.R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            Bitmap stickerBitmap = sticker.loadBitmap();
            if (stickerBitmap != null) {
                (this.currentSticker = new StickerView(this, stickerBitmap, null, deleteIconBitmap, resizeIconBitmap,
                        sticker.rotation, null,
                        sweet.beauty.cam.toanhmsg.R.drawable.ic_flip, sweet.beauty.cam.toanhmsg.R.drawable.ic_addition))
                        .setTextAndStickerSelectedListner(TextStickerStore.createSelectedListener(stickerContainer));
                this.currentSticker.setStickerViewEditModeListener(editModeListener);
                if (frameCount != -3) {
                    selectSticker(this.currentSticker);
                }
                // Unlike the other two branches, this one reports the sticker as added before it
                // is attached to stickerContainer.
                onStickerAdded(this.currentSticker);
                stickerContainer.addView(this.currentSticker);
            } else {
                Toast.makeText(this, getString(sweet.beauty.cam.toanhmsg.R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
            }
        }
        // This runs after every branch, including a failed load; in that case currentSticker still
        // holds the sticker from before, and that one receives the border and the active flag.
        StickerView added = this.currentSticker;
        if (added != null) {
            // The selection border uses the accent color with a width of 10.
            added.setBorderStyle(ContextCompat.getColor(this, sweet.beauty.cam.toanhmsg.R.color.colorAccent), 10.0F);
        }
        hasActiveSticker = true;
        refreshStickerUi();
    }

    /**
     * Keeps at most one StickerView selected. The given sticker may not be in the container yet,
     * because addStickerView calls this before addView, so it is selected after the loop rather
     * than inside it.
     */
    public void selectSticker(StickerView sticker) {
        FrameLayout container = stickerContainer;
        if (container != null && container.getChildCount() > 0) {
            for (int i = 0; i < stickerContainer.getChildCount(); i++) {
                View childAt = stickerContainer.getChildAt(i);
                if (childAt != null && childAt instanceof StickerView) {
                    ((StickerView) childAt).setViewSelected(false);
                }
            }
        }
        sticker.setViewSelected(true);
    }

    public final void initWatermarkViews() {
        addTextWatermarkView = findViewById(sweet.beauty.cam.toanhmsg.R.id.addTextWaterMarkView);
        // A horizontal list, not reversed.
        watermarkLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        noneView = findViewById(sweet.beauty.cam.toanhmsg.R.id.imvNone);
        watermarkView = findViewById(sweet.beauty.cam.toanhmsg.R.id.watermarkView);
        (watermarkList = (RecyclerView) findViewById(sweet.beauty.cam.toanhmsg.R.id.recyclerView_Watermark))
                .setLayoutManager(watermarkLayoutManager);
        // hostActivity must already be set, because the watermark items are loaded through it.
        watermarkItems = StickerItems.getAll(hostActivity);
        setupWatermarkList();
    }

    /**
     * Same reuse and source-bitmap rules as showFrameImageFragment, under the "glitch_fragment"
     * tag.
     */
    public final void showGlitchFragment() {
        EraserFragment.Callback resultListener = new EraserFragment.Callback() {
            @Override
            public void onImageReady(Bitmap bitmap) {
                // A result replaces the blur eraser bitmap, then the fragment is removed, and only
                // then is onGlitchApplied called.
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.onGlitchApplied(FrameEditorActivity.this);
            }

            @Override
            public void onFinished(boolean closed) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getGlitchFragment(FrameEditorActivity.this)).commit();
            }
        };
        ((FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.motion_fragment_container)).bringToFront();
        GlitchFragment fragment = (GlitchFragment) getSupportFragmentManager().findFragmentByTag("glitch_fragment");
        glitchFragment = fragment;
        if (fragment == null) {
            glitchFragment = new GlitchFragment();
            Bitmap bitmap = alternateBitmap;
            if (bitmap != null && !bitmap.isRecycled()) {
                int mode = editMode;
                if (mode == 0 || mode == 2) {
                    glitchFragment.setSourceBitmap(alternateBitmap);
                } else {
                    glitchFragment.setSourceBitmap(sourceBitmap);
                }
            } else {
                glitchFragment.setSourceBitmap(sourceBitmap);
            }
            glitchFragment.setEditorCallback(resultListener);
            glitchFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction()
                    .add(sweet.beauty.cam.toanhmsg.R.id.motion_fragment_container, glitchFragment, "glitch_fragment")
                    .commitAllowingStateLoss();
            return;
        }
        fragment.setEditorCallback(resultListener);
        Bitmap bitmap = alternateBitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            int mode = editMode;
            if (mode == 0 || mode == 2) {
                glitchFragment.setSourceBitmap(alternateBitmap);
                return;
            }
        }
        glitchFragment.setSourceBitmap(sourceBitmap);
    }

    /**
     * The hierarchy listener is set right after the container is found, so every child added later
     * gets the touch-up hook. Views added before this call do not.
     */
    public final void initStickerContainers() {
        (stickerContainer = (FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.sticker_view_container)).bringToFront();
        stickerContainer.setOnHierarchyChangeListener(new HierarchyListener());
        (watermarkContainer = (FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.watermark_view_container)).bringToFront();
    }
}
