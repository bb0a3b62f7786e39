/*
 * Runs a full-screen photo editor. The photo named in the launch intent is decoded and drawn by
 * the inner BrushPreviewView through the shared imageMatrix. It can be clipped to a frame mask and
 * covered by the frame overlay, with sticker, text and watermark views stacked above it. The
 * header and footer tool buttons are routed to myClickHandler, which either flips toolFlipper to a
 * tool page or adds a tool fragment. Most fragments return a bitmap through a listener that swaps
 * the photo in with setBlurEraserBitmap, removes the fragment and raises the sticker and watermark
 * containers again. Drawing, export and the tool openers all read sourceBitmap, alternateBitmap,
 * editMode, blendMode, frameBitmap and overlayBitmap, and SaveTask exports the same drawing and
 * then closes, shares or opens the share screen.
 */
package sweet.beauty.camera.pesenter.fragment.model.view;

import static app.effect.MainActivity.startActivityForResultSafely;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.Button;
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

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import com.photo.editor.sticker.DecorateView;
import com.photo.editor.sticker.StickerBase;
import com.photo.editor.sticker.StickerView;
import com.photo.editor.view.CircleSizePaint;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.textsticker.BaseData;
import com.photo.frame.collageFunction.textsticker.MyMatrix;
import com.safedk.android.utils.Logger;

import app.bitmap.BitmapLoader;
import app.blur.AppPrefs;
import app.blur.BlurEraserFragment;
import app.brush.AlertDialogHelper;
import app.brush.BrushFragment;
import app.brush.CropFragment;
import app.brush.EraserFragment;
import app.brush.GlitchFragment;
import app.dimen.ScreenSize;
import app.editor.ui.ThumbnailAdapter;
import app.effect.EffectFragment;
import app.effect.FilterFragment;
import app.effect.PipFragment;
import app.effect.SessionStore;
import app.helper.AdDisplayHelper;
import app.helper.ContextHelper;
import app.pip.PipSticker;
import app.startup.ItemRegistry;

import blur.BlurEngine;
import blur.BlurOptions;
import blur.BlurUtils;
import blur.effect.BrushAdapter;
import blur.effect.EffectEditorFragment;
import blur.effect.ResourceFileScanner;

import config.Config;
import eraser.EraserView;
import filter.ImageFilter;
import filter.ImageFilterImpl;
import fragments.FrameImageFragment;
import fragments.OverlayFragment;
import frame.BorderFragment;
import imaging.MatrixUtils;
import items.StickerItems;
import media.PathUtils;
import palette.ColorPalette;
import picker.ImagePicker;
import setting.EffectSetting;
import sticker.StickerItem;
import sticker.StickerSelectionListener;
import stickers.TextStickerStore;
import store.ParameterStore;
import touch.TouchController;
import ui.StickerFragment;
import util.ColorStickerHelper;
import utils.FileUtils;
import watermark.WatermarkAdapter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.GPUImage;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.model.adapter.TextViewToobarFont;
import sweet.beauty.camera.pesenter.fragment.model.gallery.SaveAndShareActivity;
import sweet.beauty.camera.pesenter.fragment.model.view.ImageExporter;
import sweet.beauty.camera.pesenter.fragment.properties.CutActivity;
import sweet.beauty.camera.utility.Parameter;
import sweet.beauty.camera.utility.activity.WaterMarkView;
import sweet.beauty.camera.utility.ads.ShopActivity;

/**
 * Editor screen that loads the source photo and hosts the frame, background, sticker, blur,
 * overlay and border panels. Most panels are fragments shown in shared containers and found again
 * by tag. The pattern, overlay, watermark and PIP tool panels are switched through toolFlipper.
 * <p>
 * The listeners built in the constructor dereference fields such
 * as editorView and the sticker bars when they fire, so those must be set before any callback
 * arrives.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR2)
public class FrameEditorActivity extends FragmentActivity implements StickerSelectionListener {
    /**
     * Normal icons of the footer tool buttons, where index i is flipper page i.
     * highlightToolButton reads entry i for the button it restores, so the order must match the id
     * list in bindToolButtons.
     */
    public static final int[] TOOL_ICON_IDS;
    /**
     * Highlighted icons for the same indices. highlightToolButton only highlights an index below
     * this array's length, so page 10, the closed state, highlights no button.
     */
    public static final int[] SELECTED_TOOL_ICON_IDS;
    /**
     * Asset folder of the bundled backgrounds. hasCutAssets only checks that it is non-empty;
     * loadBackgroundItems and the cut loaders read the same folder by the literal "cut".
     */
    private static final String CUT_FOLDER = "cut";
    /**
     * Tag under which showPipEditor adds the PIP fragment and later finds it again, so a second
     * open reuses the same instance instead of stacking a new one.
     */
    private static final String FRAGMENT_TAG = "pip_fragment";
    /**
     * The current photo. loadSourceBitmap decodes it; crop, rotation, flip and tool results
     * replace it through the BrushPreviewView setters. It is the default input handed to each tool
     * fragment.
     */
    public Bitmap sourceBitmap;
    public int selectedPosition;
    public BrushAdapter brushAdapter;
    public BlurEraserFragment blurFragment;
    public Bitmap previewBitmap;
    public LinearLayout optionsLayout;

    /** App-level prefs shared across all tools (slot count, rotation, crop mode, etc.). */
    public Parameter parameter;

    public LinearLayout adjustLayout;
    public int toolIndex;
    public TextView titleText;
    public RelativeLayout rootLayout;
    public SeekBar brushSizeBar;
    /**
     * Maps photo pixels to screen pixels for drawing, guide lines and sticker placement.
     * initMatrices rebuilds it, while scroll, drag, pinch and rotation gestures post-multiply it
     * in place, so every reader sees the live gesture state.
     */
    public Matrix imageMatrix;
    public RecyclerView frameList;
    public SeekBar brushOffsetBar;
    public Matrix savedMatrix;
    public RecyclerView overlayList;
    public TextView brushSizeText;
    public Matrix tempMatrix;
    public TextView brushOffsetText;
    public FrameLayout fragmentContainer;
    public ImageButton eraserButton;
    public LinearLayout eraserLayout;
    /**
     * Created in initPipViews only after the photo is decoded, because its constructor reads
     * sourceBitmap's width and height. updatePreview and setBitmaps check it for null because
     * earlier onCreate steps run before it exists.
     */
    public BrushPreviewView editorView;
    public RelativeLayout pipLayout;
    public LinearLayout eraserSizeLayout;
    public Animation slideInLeft;
    public LinearLayout pipOpacityLayout;
    public LinearLayout eraserOffsetLayout;
    public Animation slideOutLeft;
    public LinearLayout pipBlurLayout;
    public ImageButton undoButton;
    public Animation slideInRight;
    public ImageButton redoButton;
    public Animation slideOutRight;
    public ImageButton resetButton;
    public Button[] toolButtons;
    public StickerView currentSticker;
    /**
     * The launching intent's extras, stored by readIntentExtras. loadSourceBitmap and
     * restoreEditState read it without a null check, so they must run after that step.
     */
    public Bundle extras;
    public LinearLayoutManager frameLayoutManager;
    /**
     * Holds stickers and text views above the preview. HierarchyListener hooks each DecorateView
     * added here, and both export paths hand this container to ImageExporter together with the
     * drawing callback.
     */
    public FrameLayout stickerContainer;
    public LinearLayoutManager overlayLayoutManager;
    public FrameLayout decorateContainer;
    public RecyclerView filterList;
    public ThumbnailAdapter frameAdapter;
    public SeekBar pipForegroundBar;
    public View selectedToolView;
    public float imageScale;
    public SeekBar pipBackgroundBar;
    /**
     * Together with sliderLocked, switches BrushPreviewView into a mode where a pinch zooms around
     * the two-finger midpoint and all other touch handling stops.
     */
    public boolean isEraserMode;
    public boolean isBlurMode;
    public boolean isSaved;
    public boolean isCropMode;
    public View overlayView;
    /**
     * The frame mask. When it is set, drawContent keeps the photo only where the mask has alpha,
     * and initMatrices takes the cover zoom and clipBounds from its size. setStickerBitmaps is the
     * only method that writes it.
     */
    public Bitmap frameBitmap;
    public Bitmap eraserBitmap;
    /**
     * Receives the photo on a worker thread in initColorPicker, but only when isVisible is true at
     * that moment.
     */
    public GPUImage gpuImage;
    /**
     * Names of the asset folders under frames, in list order. applyFrameChoice and
     * initOverlayFrames index it by the tapped or only position, so it must stay in step with
     * allFilters.
     */
    public String[] frameNames;
    public ImageView frameImageView;
    public ImageView backgroundImageView;
    /**
     * Whether the watermark was showing when toggleWaterMark last ran. refreshWaterMark shows the
     * watermark again only when this is true, so a watermark the user hid stays hidden.
     */
    public boolean isLoaded;
    public boolean isFilterApplied;
    public StickerView copiedSticker;
    public View bottomBar;
    public MyAsyncTask saveTask;
    public View topBar;
    public TextView pipForegroundText;
    public TextView pipBackgroundText;
    public boolean isPipMode;
    public TextView pipBlurText;
    public String imagePath;
    public boolean isFromCamera;
    public GPUImage filterGpuImage;
    public CropFragment cropFragment;
    public int stickerToolIndex;
    public int screenWidth;
    public BrushFragment adjustFragment;
    public Bitmap originalBitmap;
    public TextView stickerOpacityText;
    public Bitmap resultBitmap;
    public float stickerScale;
    public final int INDEX_BACKGROUND;
    public final int INDEX_SCALE;
    public final int INDEX_BRIGHTNESS;
    public final int INDEX_CONTRAST;
    public final int INDEX_HUE;
    public final int INDEX_SATURATION;
    public final int INDEX_EXPOSURE;
    public final int INDEX_WHITE_BALANCE;
    public final int INDEX_SHARPEN;
    public final int INDEX_VIGNETTE;
    public final int INDEX_STICKER;
    public final int INDEX_UNSELECTED;
    public final int DEFAULT_ALPHA;
    public final int MAX_OVERLAY_TEXTURES;
    public final String SHOP_FRAGMENT_TAG;
    public String screenName;
    public int imageSize;
    public final int REQUEST_CODE;
    public int gridColumns;
    public int maxOverlays;
    /**
     * Frame position and drawing mode. -1 means no frame mask: the photo is drawn plain and
     * onTouchEvent stops after the gesture detectors. Any other value is the frame's list
     * position, which applyFrameSticker uses to fetch the frame's item for the watermark. The
     * starting 3 is replaced by -1 in loadSourceBitmap, since no frame mask exists yet then.
     */
    public int blendMode;
    public FragmentActivity hostActivity;
    public Context appContext;
    /**
     * The save action the save button passes to saveImage; its value 2 equals shareActionId.
     */
    public int currentMode;
    public final int STEP;
    /**
     * Reused by computeDisplayMatrix as its return value, so every call overwrites the matrix
     * earlier callers received.
     */
    public Matrix backupMatrix;
    /**
     * Reset to identity on every computeDisplayMatrix call before being concatenated, so it leaves
     * the result equal to imageMatrix.
     */
    public Matrix rightMatrix;
    /**
     * Screen width from setupEditor. The preview fits the photo or frame to this width and exports
     * receive it as the area width.
     */
    public int availableWidth;
    /**
     * Starts as the full screen height. Once the footer has been laid out, initPipLayout's layout
     * listener lowers it to the tool flipper's top and refits the preview.
     */
    public int availableHeight;
    public int selectedFrame;
    /**
     * Container of the text editor. SessionStore opens and restores text editing in it, and
     * initPipLayout raises it above the other layers.
     */
    public int containerId;
    public int selectedOverlay;
    public int selectedFilter;
    public boolean isFirstLoad;
    /**
     * Last opacity chosen on skb_pip_foreground. cropBitmap applies it again to bitmapPaint after
     * replacing the photo.
     */
    public int foregroundAlpha;
    public CropFragment.CropListener cropListener;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Parallel to allFrames: entry i names the folder of background item i, because
     * loadBackgroundItems adds both at the same time. selectItemByName and applyFrameSelection
     * rely on that pairing.
     */
    public List<String> frameNameList;
    public boolean isBackgroundVisible;
    public boolean isOverlayOpen;
    public boolean isStickerOpen;
    public boolean isBlurOpen;
    public boolean isEraserOpen;
    public boolean isFilterOpen;
    public boolean isAdjustOpen;
    public boolean isFrameOpen;
    public List<StickerItem> frameItems;
    public List<StickerItem> overlayItems;
    public List<StickerItem> stickerItems;
    /**
     * Written through setToolbarVisible when a sticker edit ends outside sticker mode.
     */
    public boolean isToolbarHidden;
    public int selectedMenuPosition;
    /**
     * True from a sticker's onEditStarted until onEditFinished, through setStickerEditing.
     */
    public boolean isEditing;
    /**
     * Set from hasCutAssets() each time loadSourceBitmap runs.
     */
    public boolean hasChanges;
    public boolean isSaving;
    /**
     * Sticker views that removeStickerViews took off the container. ApplyBlurTask adds them back
     * through refreshAllPanels after it clears the container.
     */
    public ArrayList<View> viewStack;
    public int selectedStickerIndex;
    public int stickerCount;
    public float blurRadiusRatio;
    public boolean isMotionBlur;
    /**
     * Enables and recolours the sticker eraser's undo and redo buttons as the EraserView history
     * changes. onStickerTextClick attaches it to each new eraser view.
     */
    public EraserView.HistoryListener eraserHistoryListener;
    /**
     * Given to every sticker and every copy. It switches the screen between normal editing and the
     * single sticker's option row.
     */
    public StickerView.EditModeListener editModeListener;
    /**
     * Default result handler of BlurEraserFragment. showBlurFragment installs it in every mode
     * except eraser_sticker.
     */
    public BlurEraserFragment.EditorCallback blurCallback;
    /**
     * Result handler of the motion panel (EraserFragment). onAttachFragment also gives it to a
     * fragment the system re-attaches.
     */
    public EraserFragment.Callback blurFragmentListener;
    public EraserFragment.Callback effectListener;
    public BorderFragment borderFragment;
    /**
     * A processed copy of the photo: a blur, filter, effect or crop result. drawContent and the
     * tool openers use it in place of sourceBitmap only while it is non-null, not recycled and
     * editMode is 0 or 2. setBlurEraserBitmap clears it and cropBitmap sets it to the crop.
     */
    public Bitmap alternateBitmap;
    /**
     * The fromFrame extra. -3 and -6 start on a default background from the cut assets. -3 adds
     * the photo as a sticker over that background; -6 makes the photo itself the picture and makes
     * createPreviewBitmap ask for a transparent render.
     */
    public int frameCount;
    public RelativeLayout blurContainerLayout;
    public TextView blurLabel;
    public ImageButton closeButton;
    public LinearLayout blurPanel;
    public LinearLayout bottomLeftTool;
    public Animation animationIn;
    public Animation animationOut;
    public Animation animationFade;
    public SeekBar sizeSeekBar;
    /**
     * The sticker the option row and its bars act on. It is set when a sticker is added,
     * duplicated or starts editing, and cleared when editing ends.
     */
    public StickerView selectedSticker;
    public RecyclerView watermarkList;
    public SeekBar opacitySeekBar;
    /**
     * True when bundled or downloaded frames exist. restoreEditState then opens the frame page
     * with the first frame applied.
     */
    public boolean hasBackgroundSelection;
    /**
     * Starts from the hideFrame extra and is forced true for fromFrame -3 and -6 in
     * loadSourceBitmap. When it is true, initOverlayFrames hides the frame button and builds no
     * frame list.
     */
    public boolean hideFrame;
    public Bitmap maskBitmap;
    public ImageView previewImage;
    public ImageView backFrameOverlayView;
    public OverlayFragment imageEffectFragment;
    /**
     * The openOverlay extra. It opens the overlay fragment at start and puts it in overlay mode,
     * and addBitmapFrame deselects all stickers while it is set.
     */
    public boolean hasPipPreview;
    /**
     * Adapter of the overlay list built from ItemRegistry. It is created only when that registry
     * has items, so readers check it for null.
     */
    public BrushAdapter overlayPatternAdapter;
    /**
     * Adapter of the frame list. applyFrameSticker and advanceStickerSelection read items from it
     * by position; inside a folder, position 0 is the "none" entry.
     */
    public BrushAdapter stickerAdapter;
    public View blurOverlay;
    public HorizontalScrollView scrollView;
    public String currentImagePath;
    /**
     * View id of the footer tool whose page is open, or -1. Tapping that same button again closes
     * the page.
     */
    public int activeIndex;
    public int currentMode2;
    public FrameImageFragment frameImageFragment;
    public String changer;
    public int frameStyle;
    /**
     * Decides whether alternateBitmap stands in for the photo: 0 and 2 use it, every other value
     * uses sourceBitmap. The draw pass and every tool opener follow this rule.
     */
    public int editMode;
    /**
     * Set true in readIntentExtras and false in loadSourceBitmap for fromFrame -3/-6 when cut
     * assets exist. When it is false, back and save clear isBlurApplied first, and back closes any
     * open sticker panel before anything else.
     */
    public boolean eraserMode;
    /**
     * Background folders shown at the top level of the background list. selectItemByName reads an
     * item's type from it by the index it finds in frameNameList.
     */
    public List<StickerItem> allFrames;
    /**
     * Pictures of the background folder that is currently open.
     */
    public List<StickerItem> currentItems;
    /**
     * Set when only one background folder exists and its pictures open directly. listItemsInFolder
     * then keeps the back button hidden.
     */
    public boolean isRestoring;
    /**
     * True while a sticker pack from the shop is still being opened, so restoreEditState does not
     * also open the frame page.
     */
    public boolean isBusy;
    /**
     * When true, restoreEditState starts in the sticker page, unless a frame has just come back
     * from the shop.
     */
    public boolean hasDefaultOverlay;
    /**
     * Set for fromFrame -6, where the decoded photo replaces the default background as the
     * picture.
     */
    public boolean isDirectImage;
    public EraserFragment eraserFragment;
    public LinearLayout bottomLayout;
    public LinearLayout actionLayout;
    public Animation slideInAnimation;
    public Animation slideOutAnimation;
    public ImageButton ibtnCheckMark;
    public ColorStickerHelper colorAdapter;
    public ImageButton ibtnCross;
    public Animation fadeOutAnimation;
    public ImageButton ibtnFlip;
    /**
     * The orientationImage extra. It is passed to the bitmap loader and on to the cut screen.
     */
    public int currentTab;
    public RelativeLayout bottomBar2;
    public FrameLayout watermarkContainer;
    /**
     * Header height from resources. initMatrices centres vertically in availableHeight plus this
     * value, and onStickerAdded lands new stickers halfway between it and the tool panel.
     */
    public float headerHeight;
    public SeekBar blendOpacitySeek;
    public Bitmap tintColorBitmap;
    /**
     * Tool pages 0 to 10 in the order of TOOL_ICON_IDS. Page 10 is the empty, closed state that
     * every close path returns to.
     */
    public ViewFlipper toolFlipper;
    public StickerFragment stickerFragment;
    /**
     * The adjustment screen, added hidden in onCreate under the tag FULL_FRAGMENT.
     * showFullFragment builds it once, and setFilterVisible shows and hides it.
     */
    public FilterFragment filterFragment;
    /**
     * Renders effects and overlays on the photo. Its results and previews become alternateBitmap
     * through the callback set in initMaskFragment.
     */
    public EffectFragment effectFragment;
    /**
     * Rebuilt by updateWaterMark on each frame or background change. exportImage draws its text
     * when it exists and is not hidden.
     */
    public WaterMarkView waterMark;
    /**
     * True when selectedImagePath is a file path, false when it is a content Uri string.
     * decodeSourceBitmap loads it accordingly.
     */
    public boolean fromFile;
    /**
     * Runs the tint filter in tintBitmap. It is created in initColorPicker, so the colour panel
     * must not tint before that.
     */
    public GPUImage tintGpuImage;
    public EffectEditorFragment effectEditorFragment;
    public int currentIndex;
    public int currentTool;
    /**
     * When true at initColorPicker, the photo is loaded into gpuImage on a worker thread, which
     * then sets this back to false.
     */
    public boolean isVisible;
    /**
     * Frame folders at the top level of the frame list, one item per folder showing its first
     * file.
     */
    public List<StickerItem> allFilters;
    /**
     * Files of the frame folder that is open.
     */
    public List<StickerItem> filteredOverlayFrames;
    public boolean hasView;
    public float minScale;
    public Bitmap deleteIconBitmap;
    public Bitmap resizeIconBitmap;
    public LinearLayout framePanel;
    public TextView titleLabel;
    public SeekBar hardnessSeekBar;
    public RecyclerView stickerList;
    public TextView sizeCountText;
    public FrameLayout stickerEditLayout;
    public TextView hardnessCountText;
    public FrameLayout eraserStickerLayout;
    /**
     * Circle showing the eraser size; visible only while the size bar is being dragged.
     */
    public CircleSizePaint brushPreview;
    public LinearLayout stickerEditOptionLayout;
    public ImageButton backEraserButton;
    public LinearLayout skewLayout;
    public RelativeLayout eraserEditLayout;
    public LinearLayout redrawLayout;
    public LinearLayout transparentLayout;
    public LinearLayout zoomLayout;
    public LinearLayout hairColorLayout;
    public Animation toolAnimation;
    public ImageButton redrawButton;
    public ImageButton zoomButton;
    /**
     * Restores text stickers into stickerContainer after the activity is recreated.
     */
    public TextStickerStore textStickerStore;
    public RelativeLayout motionBlurLayout;
    public LinearLayout blurLayout;
    public LinearLayoutManager watermarkLayoutManager;
    public RelativeLayout focalZoomLayout;
    /**
     * Holds the text editing state. initPipLayout recreates it and restores it into the sticker
     * container when there is saved state.
     */
    public SessionStore sessionStore;
    public SeekBar motionBlurDistanceSeekBar;
    public SeekBar motionBlurAngleSeekBar;
    /**
     * True when ItemRegistry has overlay items; only then does the overlay button show.
     */
    public boolean hasPendingSticker;
    public SeekBar blurSeekBar;
    public SeekBar focalZoomHorizontalSeekBar;
    public SeekBar focalZoomVerticalSeekBar;
    public List<StickerItem> watermarkItems;
    public View addTextWatermarkView;
    public View watermarkView;
    public TextView zoomLabel;
    public TextView redrawLabel;
    public TextView eraserLabel;
    /**
     * Only for type 2 stickers: -1 and -2 keep a newly added sticker from being selected.
     */
    public int stickerMode;
    public GlitchFragment glitchFragment;
    public String baseSize;
    public boolean hasActiveSticker;
    public boolean isCanceled;
    /**
     * Set while the sticker colour panel is open, so back closes that panel first.
     */
    public boolean hairColorOpen;
    /**
     * Set while the sticker blur panel is open, so back closes that panel first.
     */
    public boolean blurOpen;
    public float startScale;
    public Bitmap cutBitmap;
    public LinearLayout patternContainer;
    public LinearLayout bottomToolbar;
    public Animation fadeInAnimation;
    public View dividerView;
    public SeekBar alphaSeekBar;
    public boolean blurApplied;
    public Bitmap blurBitmap;
    public boolean editFinished;
    public PipFragment pipFragment;
    public String headerTitle;
    public int currentState;
    /**
     * Index of the highlighted footer button, or -1 for none. It starts at 0, so the first
     * highlightToolButton call repaints button 0 with its normal icon.
     */
    public int downIndex;
    public List<StickerItem> patternItems;
    /**
     * Set true once any tool result or background has been applied, through updateEditState.
     */
    public boolean imageChanged;
    public SeekBar pipBlurSeekBar;
    public Animation animation;
    /**
     * Created on demand in onBackPressed; a back press it reports as dismissed is used up.
     */
    public ParameterStore dialogManager;
    /**
     * The sticker eraser canvas while its panel is open, and null otherwise. The size, hardness,
     * tab, undo and redo controls all check it for null.
     */
    public EraserView eraserView;
    public ImagePicker imagePicker;
    /**
     * The cut photo sticker remembered by onDetachHook. A new background from request 216 fits it
     * again with scaleSticker.
     */
    public StickerView selectedSticker2;
    /**
     * Back with the filter panel open calls finishSticker only while this is set.
     */
    public PipSticker filterCache;
    public int upIndex;
    /**
     * A mode in which save and cancel reset the photo's matrix instead of saving or leaving. It
     * keeps its value only while eraserMode is true.
     */
    public boolean isBlurApplied;
    public boolean eraserOpen;
    public RelativeLayout mainAdContainer;
    /**
     * Maps overlay pixels to the screen: pictureScale first, then the crop offsets.
     */
    public Matrix drawMatrix;
    /**
     * Maps frame pixels to the screen with the same scale and offsets. drawContent draws the mask
     * with it, and getCenterOfMask uses it for the pinch pivot.
     */
    public Matrix displayMatrix;
    public View adView;
    public View adAltView;
    public Bitmap overlayBitmap;
    public int selectedTool;
    public int saveActionId;
    public int instagramActionId;
    public int shareActionId;
    public boolean eraserEnabled;
    public boolean eraserShown;
    public int maxAlpha;
    public LinearLayout panelCenter;
    public Bitmap rawBitmap;
    public RelativeLayout blurRoot;
    public SeekBar blurSeekBarValue;
    public SeekBar opacitySeekBar2;
    public SeekBar transparencySeekBar;
    /**
     * The image matrix the preview draws with; BlurEraserFragment reads its scale as the editor
     * zoom. setupEditor makes it the same object as imageMatrix.
     */
    public Matrix canvasScale;
    /**
     * Made on first use by getProgressDialog and not cancelable, so the user cannot dismiss it
     * while ApplyBlurTask renders.
     */
    public ProgressDialog progressDialog;
    /**
     * Height of the footer scroll view, measured once after its first layout.
     */
    public int footerHeight;
    /**
     * When 0, initMatrices uses the header height resource in its place.
     */
    public int toolbarHeight;
    /**
     * Together with isEraserMode, switches BrushPreviewView into its zoom-only touch mode.
     */
    public boolean sliderLocked;

    static {
        // Native filters used by the image processing library.
        System.loadLibrary("NativeImageProcessor");
        // TOOL_ICON_IDS and SELECTED_TOOL_ICON_IDS are parallel: entry i is the normal and selected icon of
        // the same tool. Both hold 10 entries and must stay the same length and order.
        TOOL_ICON_IDS = new int[]{sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_frame,
                sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_frame,
                sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_tools,
                sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_sticker,
                sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_opacity, sweet.beauty.cam.toanhmsg.R.drawable.blur_white,
                sweet.beauty.cam.toanhmsg.R.drawable.like_tint_default,
                sweet.beauty.cam.toanhmsg.R.drawable.eraser_nomal,
                sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_overlay,
                sweet.beauty.cam.toanhmsg.R.drawable.like_tint_default};
        SELECTED_TOOL_ICON_IDS = new int[]{sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_frame_select,
                sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_frame_select,
                sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_tools_select,
                sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_sticker_select,
                sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_opacity_select,
                sweet.beauty.cam.toanhmsg.R.drawable.blur_blue, sweet.beauty.cam.toanhmsg.R.drawable.like_tint,
                sweet.beauty.cam.toanhmsg.R.drawable.eraser_selected,
                sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_overlay_select,
                sweet.beauty.cam.toanhmsg.R.drawable.like_tint};
    }

    public FrameEditorActivity() {
        INDEX_BACKGROUND = 0;
        INDEX_SCALE = 1;
        INDEX_BRIGHTNESS = 2;
        INDEX_CONTRAST = 3;
        INDEX_HUE = 4;
        INDEX_SATURATION = 5;
        INDEX_EXPOSURE = 6;
        INDEX_WHITE_BALANCE = 7;
        INDEX_SHARPEN = 8;
        INDEX_VIGNETTE = 9;
        // Matches the literal 10 passed to showToolPanel when sticker editing starts.
        INDEX_STICKER = 10;
        INDEX_UNSELECTED = -1;
        DEFAULT_ALPHA = 216;
        MAX_OVERLAY_TEXTURES = 5;
        SHOP_FRAGMENT_TAG = "ShopFragmentTab";
        screenName = "Editor";
        imageSize = 600;
        REQUEST_CODE = 357;
        gridColumns = 4;
        maxOverlays = 5;
        blendMode = 3;
        // Both point at this activity: hostActivity is passed where a FragmentActivity is needed,
        // appContext where a Context is.
        hostActivity = this;
        appContext = this;
        currentMode = 2;
        STEP = 1;
        backupMatrix = new Matrix();
        rightMatrix = new Matrix();
        availableWidth = 0;
        availableHeight = 0;
        selectedFrame = -1;
        containerId = sweet.beauty.cam.toanhmsg.R.id.pip_text_view_fragment_container;
        selectedOverlay = -1;
        selectedFilter = -1;
        isFirstLoad = true;
        foregroundAlpha = 255;
        // Result handler of CropFragment. onAttachFragment also gives it to a crop fragment the
        // system re-creates.
        cropListener = new CropFragment.CropListener() {
            @Override
            public void onCancel() {
                // Cancel only removes the crop fragment; the photo is left unchanged.
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).commit();
            }

            @Override
            public void onApply(int left, int top, int right, int bottom) {
                // The rectangle arrives in photo pixels. cropBitmap clamps its right and bottom
                // edges to the photo and ignores an empty result.
                FrameEditorActivity.this.editorView.cropBitmap(left, top, right, bottom);
                // The listener is detached before removal, so the departing fragment no longer
                // reports to this editor.
                FrameEditorActivity.getCropFragment(FrameEditorActivity.this).setCropListener(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getCropFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.this.refreshLayoutState();
            }
        };
        // Shared by the sticker opacity, blur, motion blur and focal zoom bars and by the PIP
        // foreground, background and blur bars; it tells them apart by view id.
        seekBarListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                // Opacity and blur are applied live on every progress step, while the finger is
                // still down.
                if (bar.getId() == sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_opacity) {
                    if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                        FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
                    }
                } else if (bar.getId() == sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_blur) {
                    if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                        // BlurUtils maps the bar position to a blur radius, which is truncated to
                        // an int before it reaches the sticker.
                        int radius = (int) BlurUtils.progressToRadius(progress);
                        FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setBlurSticker(radius);
                    }
                } else if (bar.getId() == sweet.beauty.cam.toanhmsg.R.id.skb_pip_foreground) {
                    // The value is stored so cropBitmap can give the same opacity to the paint
                    // after a crop.
                    FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
                    FrameEditorActivity.this.editorView.bitmapPaint.setAlpha(progress);
                    FrameEditorActivity.this.editorView.postInvalidate();
                } else if (bar.getId() == sweet.beauty.cam.toanhmsg.R.id.skb_pip_background) {
                    // With SRC_IN the photo takes the mask's alpha, so lowering the mask paint's
                    // alpha fades the framed photo itself.
                    FrameEditorActivity.this.editorView.maskPaint.setAlpha(progress);
                    FrameEditorActivity.this.editorView.postInvalidate();
                }
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
                // Motion blur and focal zoom are applied once when the finger lifts, not on each
                // progress step. The PIP blur bar's release does nothing here.
                int id = bar.getId();
                if (id != sweet.beauty.cam.toanhmsg.R.id.pip_blur_seek_bar) {
                    if (id != sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_motion_blur_distance
                            && id != sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_motion_blur_angle) {
                        if ((id == sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_focal_zoom_vertical
                                || id == sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_focal_zoom_horizontal)
                                && FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                            // Both focal zoom bars are read together whichever one moved, so the
                            // sticker always gets the current pair.
                            FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this)
                                    .setFocalZoom(FrameEditorActivity.getFocalZoomVerticalBar(FrameEditorActivity.this).getProgress(),
                                    FrameEditorActivity.getFocalZoomHorizontalBar(FrameEditorActivity.this).getProgress());
                        }
                    } else if (FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this) != null) {
                        float distance = FrameEditorActivity.getMotionBlurDistanceBar(FrameEditorActivity.this).getProgress() / 1.0F;
                        // Angle bar progress is scaled to degrees.
                        float angle = FrameEditorActivity.getMotionBlurAngleBar(FrameEditorActivity.this).getProgress() * 3.6F;
                        // Example: distance progress 40 and angle progress 25 give
                        // setMotionBlur(40, 90).
                        FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
                    }
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }
        };
        frameNameList = new ArrayList<>();
        isBackgroundVisible = true;
        isOverlayOpen = false;
        isStickerOpen = false;
        isBlurOpen = false;
        isEraserOpen = false;
        isFilterOpen = false;
        isAdjustOpen = false;
        isFrameOpen = true;
        frameItems = new ArrayList<>();
        overlayItems = new ArrayList<>();
        stickerItems = new ArrayList<>();
        isToolbarHidden = false;
        selectedMenuPosition = -1;
        isEditing = false;
        hasChanges = false;
        isSaving = false;
        viewStack = new ArrayList<>();
        selectedStickerIndex = -1;
        stickerCount = 0;
        blurRadiusRatio = 0.4F;
        isMotionBlur = false;
        eraserHistoryListener = new EraserView.HistoryListener() {
            @Override
            public void onRedoEnabled() {
                ImageButton button = (ImageButton) FrameEditorActivity.this.findViewById(sweet.beauty.cam.toanhmsg.R.id.btn_eraser_redo);
                // Each history change both enables or disables the button and swaps its icon to
                // the selected or plain version, so the icon always matches its state.
                button.setEnabled(true);
                button.setImageResource(sweet.beauty.cam.toanhmsg.R.drawable.ic_blur_redo_select);
            }

            @Override
            public void onRedoDisabled() {
                ImageButton button = (ImageButton) FrameEditorActivity.this.findViewById(sweet.beauty.cam.toanhmsg.R.id.btn_eraser_redo);
                button.setEnabled(false);
                button.setImageResource(sweet.beauty.cam.toanhmsg.R.drawable.ic_blur_redo);
            }

            @Override
            public void onUndoEnabled() {
                ImageButton button = (ImageButton) FrameEditorActivity.this.findViewById(sweet.beauty.cam.toanhmsg.R.id.btn_eraser_undo);
                button.setEnabled(true);
                button.setImageResource(sweet.beauty.cam.toanhmsg.R.drawable.ic_blur_undo_select);
            }

            @Override
            public void onUndoDisabled() {
                ImageButton button = (ImageButton) FrameEditorActivity.this.findViewById(sweet.beauty.cam.toanhmsg.R.id.btn_eraser_undo);
                button.setEnabled(false);
                button.setImageResource(sweet.beauty.cam.toanhmsg.R.drawable.ic_blur_undo);
            }
        };
        editModeListener = new StickerView.EditModeListener() {
            @Override
            public void onEditFinished(StickerView sticker) {
                // Clearing selectedSticker makes seekBarListener skip its sticker branches until
                // another edit starts.
                FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
                FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerEditBar(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getOptionsBar(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerOptionsBar(FrameEditorActivity.this).setVisibility(View.GONE);
                // In sticker mode the editing flag and toolbar flag stay as they were.
                if (!FrameEditorActivity.isStickerMode(FrameEditorActivity.this)) {
                    FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, false);
                    FrameEditorActivity.setToolbarVisible(FrameEditorActivity.this, false);
                }
                // hideStickerEditTools closes every option panel and shows the footer, tool pages
                // and header that onEditStarted hid.
                FrameEditorActivity.hideStickerEditTools(FrameEditorActivity.this);
            }

            @Override
            public void onDuplicate(Bitmap bitmap, Matrix matrix) {
                FrameEditorActivity activity;
                // The delete and resize icons must be decoded before the copy is built, because
                // its constructor takes them.
                loadStickerIcons();
                // The copy has resource id 0, an empty path and the same flip and add icons as
                // stickers from resources and downloads.
                FrameEditorActivity.setCopiedSticker(FrameEditorActivity.this,
                        new StickerView(activity = FrameEditorActivity.this, bitmap, null, activity.deleteIconBitmap,
                        activity.resizeIconBitmap, 0, "", sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_flip,
                        sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_add));
                FrameEditorActivity.getCopiedSticker(FrameEditorActivity.this)
                        .setTextAndStickerSelectedListner(TextStickerStore.createSelectedListener(FrameEditorActivity.this.stickerContainer));
                FrameEditorActivity.getCopiedSticker(FrameEditorActivity.this)
                        .setStickerViewEditModeListener(FrameEditorActivity.getEditModeListener(FrameEditorActivity.this));
                // The opacity comes from selectedSticker, the sticker being edited, not from the
                // bitmap passed in.
                FrameEditorActivity.getCopiedSticker(FrameEditorActivity.this)
                        .setBitmapAlpha(FrameEditorActivity.getSelectedSticker(FrameEditorActivity.this).getBitmapAlpha());
                // Offset the copy so it does not cover the original.
                matrix.postTranslate(100.0F, 0.0F);
                // setupSticker then borders the copy and selects it, so the tools act on the copy
                // instead of the original.
                FrameEditorActivity.getCopiedSticker(FrameEditorActivity.this).setMatrix(matrix);
                activity.setupSticker(FrameEditorActivity.getCopiedSticker(activity));
                activity.stickerContainer.addView(FrameEditorActivity.getCopiedSticker(activity));
            }

            @Override
            public void onEditStarted(StickerView sticker) {
                // The flipper closes to page 10 first, so no tool page shows next to the sticker's
                // option row.
                FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, true);
                FrameEditorActivity.this.showToolPanel(10);
                // -1 means no sticker tool is chosen yet in this edit.
                FrameEditorActivity.setStickerToolIndex(FrameEditorActivity.this, -1);
                FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, sticker);
                FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getStickerEditBar(FrameEditorActivity.this).setVisibility(View.VISIBLE);
                FrameEditorActivity.getFooterScrollView(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getOptionsBar(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getSubOptionsBar(FrameEditorActivity.this).setVisibility(View.GONE);
                // This is called after the container is made visible so it
                // draws above its siblings.
                FrameEditorActivity.getStickerEditContainer(FrameEditorActivity.this).bringToFront();
                FrameEditorActivity.getBottomLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getStickerOptionsBar(FrameEditorActivity.this).setVisibility(View.GONE);
                FrameEditorActivity.getTopLayout(FrameEditorActivity.this).setVisibility(View.GONE);
                // showStickerEditTools closes every option panel, so the row starts with only its
                // buttons showing.
                FrameEditorActivity.showStickerEditTools(FrameEditorActivity.this);
            }
        };
        blurCallback = new BlurEraserFragment.EditorCallback() {
            @Override
            public void onBitmapSaved(Bitmap bitmap) {
                // The tool's output replaces the photo and clears alternateBitmap, so later
                // effects start from this result.
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getBlurFragment(FrameEditorActivity.this).setListener(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).commit();
                // refreshLayoutState raises the stickers and watermark above the tool container
                // again and marks the image changed.
                FrameEditorActivity.this.refreshLayoutState();
            }

            // Cancel removes the fragment and leaves the photo as it was.
            @Override
            public void onVisibilityChanged(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getBlurFragment(FrameEditorActivity.this)).commit();
            }
        };
        blurFragmentListener = new EraserFragment.Callback() {
            @Override
            public void onImageReady(Bitmap bitmap) {
                // Same replace, remove and refresh sequence as the blur result, for the motion
                // panel.
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getEraserFragment(FrameEditorActivity.this)).commit();
                FrameEditorActivity.this.refreshLayoutState();
            }

            @Override
            public void onFinished(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getEraserFragment(FrameEditorActivity.this)).commit();
            }
        };
        // The effect editor's result: removing the effect editor also closes the eraser fragment
        // when one exists, in a separate transaction. No layout refresh follows.
        effectListener = new EraserFragment.Callback() {
            @Override
            public void onImageReady(Bitmap bitmap) {
                FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
                FrameEditorActivity.getEffectEditorFragment(FrameEditorActivity.this).setListener(null);
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getEffectEditorFragment(FrameEditorActivity.this)).commit();
                // The check matters because the effect editor can finish without a motion fragment
                // ever having been opened.
                if (FrameEditorActivity.getEraserFragment(FrameEditorActivity.this) != null) {
                    FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                            .remove(FrameEditorActivity.getEraserFragment(FrameEditorActivity.this)).commit();
                }
            }

            @Override
            public void onFinished(boolean cancelled) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getEffectEditorFragment(FrameEditorActivity.this)).commit();
            }
        };
        // Save outcomes handed to SaveTask: the save button passes currentMode (2), which saves and
        // opens the share screen; 1 saves and closes the editor, 3 shares to Instagram.
        saveActionId = 1;
        shareActionId = 2;
        instagramActionId = 3;
    }

    /**
     * Builds the preview bitmap off the UI thread while a progress dialog is shown. It then clears
     * every sticker view and passes the bitmap to editorView as the blur eraser source.
     * doInBackground runs on a worker thread. onPreExecute and onPostExecute run on the main
     * thread, so the view changes happen only in those two.
     */
    public class ApplyBlurTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            // Runs on the worker thread and reads the editor's bitmaps and matrices there, so
            // nothing should change them until onPostExecute.
            return FrameEditorActivity.this.editorView.createPreviewBitmap();
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).dismiss();
            // removeAllViews drops every sticker view; the ones removeStickerViews set aside in
            // viewStack are then added back, and only the others are lost.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!FrameEditorActivity.getViewCache(FrameEditorActivity.this).isEmpty()) {
                FrameEditorActivity.refreshAllPanels(FrameEditorActivity.this);
            }
            // No sticker is current after the clear, so rotations and the sticker eraser have
            // nothing to act on until one is added.
            FrameEditorActivity.setCurrentSticker(FrameEditorActivity.this, null);
            // The rendered bitmap becomes the photo through the same setter the tool fragments
            // use, which also refits the matrices.
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            FrameEditorActivity.getProgressDialog(FrameEditorActivity.this).show();
        }
    }

    /**
     * Only DecorateView children get the touch-up hook. On each touch-up it stores the current
     * display matrix into that view's data. applyMatrixToStickers skips stickers that never got a
     * saved matrix this way. Nothing is undone when a child is removed.
     */
    public class HierarchyListener implements ViewGroup.OnHierarchyChangeListener {
        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof DecorateView) {
                ((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
                    @Override
                    public void onTouchUp(BaseData data) {
                        // computeDisplayMatrix returns the shared backupMatrix, which each later
                        // call overwrites.
                        data.setImageSaveMatrix(FrameEditorActivity.this.computeDisplayMatrix());
                    }
                });
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {}
    }

    /**
     * Exports the edited image and then finishes one of three ways, chosen by actionId. execute
     * takes the action id as its only argument. onPreExecute swaps the save button for a progress
     * bar and onPostExecute swaps them back.
     */
    public class SaveTask extends MyAsyncTask<Object, Object, Object> {
        /**
         * When the progress bar was shown; used to keep the bar up for at least one second.
         */
        public long startTime;
        /**
         * 0 until doInBackground reads it, which matches none of the three action ids.
         */
        public int actionId = 0;
        /**
         * Uri of the exported image, handed to the share intent or the share screen; null until
         * the export has run.
         */
        public Uri savedUri = null;

        private void showSaveButton() {
            // After the delay the activity may already be finishing, so its views are then left
            // alone; any exception from the view lookup is swallowed.
            if (!FrameEditorActivity.this.isFinishing()) {
                try {
                    FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
                    FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public Object doInBackground(Object... params) {
            // When params are present, the first must be an Integer action id; saveImage always
            // passes one.
            if (params != null) {
                this.actionId = ((Integer) params[0]).intValue();
            }
            // The export reads the editor's bitmaps, matrices and sticker container from here.
            this.savedUri = BrushPreviewView.exportImageOf(FrameEditorActivity.this.editorView);
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            // Keep the progress indicator visible for at least one second
            if (System.currentTimeMillis() - this.startTime < 1000) {
                // The delay is a full second from now, not the remainder: a save that finished
                // after 300 ms shows the button again at about 1300 ms.
                new Handler(Looper.getMainLooper()).postDelayed(() -> SaveTask.this.showSaveButton(), 1000);
            } else {
                FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(View.GONE);
                FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(View.VISIBLE);
            }
            // The save action shows a toast and then closes the editor.
            if (this.actionId == FrameEditorActivity.this.saveActionId) {
                // Only this branch calls the superclass's onPostExecute.
                super.onPostExecute(result);
                // The toast text is save_image_message formatted with the directory string, so the
                // user sees where the image went.
                Toast toast = Toast.makeText(FrameEditorActivity.this.appContext, String.format(FrameEditorActivity.this.getString(R.string.save_image_message), new Object[]{FrameEditorActivity.this.getString(R.string.directory)}), Toast.LENGTH_LONG);
                // The default toast offsets are halved to pull it toward the middle.
                toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                toast.show();
                FrameEditorActivity.this.finish();
            } else if (this.actionId == FrameEditorActivity.this.instagramActionId) {
                try {
                    // Sends the saved image, with the hashtag string as text, to one fixed app
                    // package.
                    Intent shareIntent = new Intent("android.intent.action.SEND");
                    shareIntent.setType("image/*");
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // The read permission lets the receiving app read the content Uri on API 24
                        // and later.
                        shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    }
                    shareIntent.putExtra("android.intent.extra.STREAM", this.savedUri);
                    shareIntent.putExtra("android.intent.extra.TEXT", FrameEditorActivity.this.getString(R.string.hashtag_twitter) + " ");
                    shareIntent.setPackage("com.instagram.android");
                    // If that package cannot take the intent, startActivity throws, and the catch
                    // below shows a toast and opens the in-app share screen instead.
                    startActivitySafely(FrameEditorActivity.this, shareIntent);
                } catch (Exception e) {
                    Toast toast = Toast.makeText(FrameEditorActivity.this.appContext, FrameEditorActivity.this.getString(R.string.no_instagram_app_install), Toast.LENGTH_LONG);
                    toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                    toast.show();
                    FrameEditorActivity.this.loadImageWithPermission(this.savedUri);
                }
            } else if (this.actionId == FrameEditorActivity.this.shareActionId) {
                // The share action opens the in-app share screen through loadImageWithPermission.
                FrameEditorActivity.this.loadImageWithPermission(this.savedUri);
            }
        }

        @Override
        public void onPreExecute() {
            FrameEditorActivity.this.findViewById(R.id.pgb_frame_save).setVisibility(View.VISIBLE);
            FrameEditorActivity.this.findViewById(R.id.button_save_pip_image).setVisibility(View.GONE);
            this.startTime = System.currentTimeMillis();
        }

        public SaveTask() {
        }

        /**
         * Starts the intent unless it is null; the log line is written in both cases.
         */
        public static void startActivitySafely(Activity activity, Intent intent) {
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
            if (intent == null) {
                return;
            }
            activity.startActivity(intent);
        }
    }

    /**
     * Draws the photo, the frame mask, the overlay and the rotation guide lines. It turns drags,
     * pinches and two-finger turns into changes of the activity's imageMatrix. initMatrices fits
     * the frame or photo to the screen and builds displayMatrix, drawMatrix and clipBounds. Each
     * setter that swaps in a new photo ends in setScaleMatrix(0), which fits again. After a matrix
     * change, applyMatrixToStickers moves the stickers so they stay on the photo.
     */
    public class BrushPreviewView extends View {

        /**
         * Turns a one-finger scroll into a pan of the photo; this runs for every touch, whether or
         * not a frame is set.
         */
        public class GestureListener extends GestureDetector.SimpleOnGestureListener {
            public GestureListener() {
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return super.onDoubleTap(e);
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // GestureDetector reports distance as previous minus current position, so negating
                // it moves the photo with the finger; a 10 px move to the right arrives as
                // distanceX -10.
                FrameEditorActivity.this.imageMatrix.postTranslate(-distanceX, -distanceY);
                BrushPreviewView.updateImageBoundsOf(BrushPreviewView.this);
                BrushPreviewView.this.invalidate();
                return true;
            }
        }

        /**
         * Height the picture may fill, computed in initMatrices. fitsHeight compares scaled
         * heights against it to choose between a fit by width and a fit by height.
         */
        public float availableImageHeight;
        /**
         * Left offset of the photo when there is no frame.
         */
        public float baseOffsetX;
        /**
         * Equal to availableWidth after updateViewBounds; fitMatrixToRect fits into this width.
         */
        public float viewAreaWidth;
        public float baseOffsetY;
        public float lastTouchX;
        public float lastTouchY;
        /**
         * The photo's own fit scale when there is no frame; with a frame it equals pictureScale.
         */
        public float scaleStart;
        /**
         * Screen position of the frame's or overlay's left edge. It is exported with the image and
         * passed to the watermark and to the sticker eraser.
         */
        public float cropOffsetX;
        public float cropOffsetY;
        public float viewAreaHeight;
        /**
         * Passed to the exporter as a zoom limit; the gestures here do not use it.
         */
        public float maxZoom = 4.00f;
        /**
         * Screen pixels per pixel of the frame, overlay or photo that was fitted.
         */
        public float pictureScale;
        /**
         * Requested export size, which FileUtils.getExportSize turns into the size actually used.
         */
        public int canvasSize = 1280;
        public RectF contentRect = new RectF();
        public RectF clipRect = new RectF();
        /**
         * Id of the finger driving a drag, or -1 when none is.
         */
        public int activePointer = -1;
        /**
         * The frame's rectangle on screen; a one-finger drag moves the photo only when it starts
         * inside.
         */
        public RectF clipBounds = new RectF();
        public float minZoom = 0.05f;
        /**
         * Paints the overlay, and the photo when there is no frame; its alpha is the PIP
         * foreground opacity.
         */
        public Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        /**
         * SRC_IN paint used for the photo inside the frame layer.
         */
        public Paint imagePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] maskCenter = new float[2];
        public RectF layerRect = new RectF();
        /**
         * True when the current touch began outside clipBounds. It turns off one-finger dragging
         * until the next down event.
         */
        public boolean isRotating = true;
        public float[] matrixValues = new float[9];
        /**
         * Paints the frame mask; its alpha is the PIP background opacity.
         */
        public Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        public float[] pointBuffer = new float[2];
        public PointF centerPoint = new PointF();
        public Path gridPath = new Path();
        public Path gridPathAlt = new Path();
        /**
         * True while a turn is within snapThreshold of a right angle; drawContent then draws the
         * centre guide lines.
         */
        public boolean isGuideVisible = false;
        public RectF boundsRect = new RectF();
        /**
         * The rotation gesture's angle at the previous callback, so each callback applies only the
         * change since then; a lifted finger resets it to 0.
         */
        public float rotation = 0.0f;
        /**
         * Tolerance in degrees for holding a straight photo and for showing the guides.
         */
        public float snapThreshold = 4.0f;
        public TouchController.TouchHandler rotationListener = new TouchController.TouchHandler() {
            @Override
            public void onRotate(TouchController detector) {
                float degrees = detector.getRotation();
                // The matrix angle is rounded to whole degrees, so the checks below compare exact
                // multiples of 90.
                float currentRotation = getRotationDegrees(FrameEditorActivity.this.imageMatrix);
                // A straight image stays put while the gesture is within the snap threshold
                if (currentRotation == 0.0f || currentRotation == 90.0f || currentRotation == 180.0f || currentRotation == -180.0f || currentRotation == -90.0f) {
                    if (Math.abs(rotation - degrees) < snapThreshold) {
                        isGuideVisible = true;
                        return;
                    }
                }
                // The angle the turn would reach is current minus last plus new. Example: current
                // 88, last 0, new 3 gives 91, within 4 of 90, so the guides show.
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
                // Turns by the change since the last callback, around the photo's screen centre; a
                // last angle of 10 and a new one of 15 post a -5 degree turn.
                FrameEditorActivity.this.imageMatrix.postRotate(rotation - degrees, center.x, center.y);
                rotation = degrees;
                invalidate();
            }
        };
        public Paint defaultPaint = new Paint();
        /**
         * Net quarter turns, in degrees, from the rotate buttons; initMatrices sets it back to 0.
         */
        public int guideMode = 0;
        /**
         * Radius alternateBitmap was last blurred with. setBlurBitmap skips the work when asked
         * for the same radius.
         */
        public int blurRadius = 0;
        /**
         * Midpoint of the two fingers in the locked eraser zoom mode; the pinch pivots on it.
         */
        public float focusX = 0.0f;
        public float focusY = 0.0f;
        /**
         * imageMatrix as saveMatrix stored it; resetMatrix returns to it.
         */
        public Matrix savedMatrix = new Matrix();
        /**
         * Vertical centre guide in photo coordinates. updateGuideLines builds it, and drawContent
         * maps it to the screen on every frame.
         */
        public Path pathLeft = new Path();
        public Path horizontalGuidePath = new Path();
        /**
         * Width the picture is fitted to, which is availableWidth.
         */
        public float baseWidth;
        public ScaleGestureDetector scaleDetector;
        public GestureDetector gestureDetector;
        public float imageWidth;
        public float imageHeight;
        public TouchController rotationDetector;

        public BrushPreviewView(Context context) {
            super(context);
            // SRC_IN keeps photo pixels only where the frame mask already drew, which is how the
            // photo is cut to the frame's shape.
            this.imagePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            // baseWidth and the view bounds must be set before initMatrices, which reads them.
            this.baseWidth = (float) FrameEditorActivity.this.availableWidth;
            updateViewBounds();
            // The photo must already be decoded: initMatrices and the size lines below read
            // sourceBitmap.
            initMatrices();
            this.scaleDetector = new ScaleGestureDetector(context, new ScaleListener());
            this.gestureDetector = new GestureDetector(context, new GestureListener());
            this.imageWidth = (float) FrameEditorActivity.this.sourceBitmap.getWidth();
            this.imageHeight = (float) FrameEditorActivity.this.sourceBitmap.getHeight();
            this.rotationDetector = new TouchController(this.rotationListener);

            this.boundsRect.set(0.0f, 0.0f, this.imageWidth, this.imageHeight);
            // Dash length is 1/40 of the width, or 5 when that is not positive, and the stroke is
            // a sixth of the dash. A width of 1080 gives 27 px dashes and gaps with a 4.5 px
            // stroke.
            float miniumSize = ((float) FrameEditorActivity.this.availableWidth) / 40.0f;
            float miniumSize1 = miniumSize > 0.0f ? miniumSize : 5.0f;
            float pathSize = miniumSize1 / 6.0f;
            if (pathSize <= 0.0f) {
                pathSize = 5.0f;
            }
            this.defaultPaint.setStrokeWidth(pathSize);
            this.defaultPaint.setPathEffect(new DashPathEffect(new float[]{miniumSize1, miniumSize1}, 0.0f));
            this.defaultPaint.setStyle(Paint.Style.STROKE);
            // imageWidth and imageHeight are set above, so the guides span the current photo.
            updateGuideLines();
        }

        /**
         * Static accessors let the listener classes reach these fields through an explicit view
         * reference.
         */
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
            return view.baseOffsetX;
        }

        /**
         * contentRect becomes the photo's rectangle on screen, while clipRect stays in photo
         * pixels; the stickers then follow the new matrix.
         */
        public final void updateImageBounds() {
            this.contentRect.set(0.0f, 0.0f, (float) FrameEditorActivity.this.sourceBitmap.getWidth(), (float) FrameEditorActivity.this.sourceBitmap.getHeight());
            FrameEditorActivity.this.imageMatrix.mapRect(this.contentRect);
            this.clipRect.set(0.0f, 0.0f, (float) FrameEditorActivity.this.sourceBitmap.getWidth(), (float) FrameEditorActivity.this.sourceBitmap.getHeight());
            FrameEditorActivity.this.applyMatrixToStickers(FrameEditorActivity.this.computeDisplayMatrix());
        }

        /**
         * The photo's centre on screen, the pivot for rotation. It returns the same PointF each
         * time, so a caller must read it before the next call.
         */
        public PointF getCenterOfImage() {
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

        /**
         * The frame mask's centre on screen, the pivot for pinches. It returns the shared
         * maskCenter array.
         */
        public float[] getCenterOfMask() {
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
            // With a frame, the framed photo is composited in an offscreen layer the size of the
            // available area.
            if (FrameEditorActivity.this.blendMode != -1) {
                this.layerRect.set(0.0f, 0.0f, (float) FrameEditorActivity.this.availableWidth, (float) FrameEditorActivity.this.availableHeight);
                if (!(FrameEditorActivity.this.frameBitmap == null || FrameEditorActivity.this.frameBitmap.isRecycled())) {
                    // The layer keeps SRC_IN working against the mask alone; drawn straight onto
                    // the canvas, the photo would also show wherever earlier drawing left opaque
                    // pixels.
                    int layer = canvas.saveLayer(this.layerRect, null, Canvas.ALL_SAVE_FLAG);
                    // The mask is drawn first, so the photo drawn next shows only where the mask
                    // has alpha.
                    canvas.drawBitmap(FrameEditorActivity.this.frameBitmap, FrameEditorActivity.this.displayMatrix, this.maskPaint);
                    if (!(FrameEditorActivity.this.sourceBitmap == null || FrameEditorActivity.this.sourceBitmap.isRecycled())) {
                        // alternateBitmap replaces the photo only while it is usable and editMode
                        // is 0 or 2.
                        if (FrameEditorActivity.this.alternateBitmap == null || FrameEditorActivity.this.alternateBitmap.isRecycled()) {
                            canvas.drawBitmap(FrameEditorActivity.this.sourceBitmap, FrameEditorActivity.this.imageMatrix, this.imagePaint);
                        } else if (FrameEditorActivity.this.editMode == 0 || FrameEditorActivity.this.editMode == 2) {
                            canvas.drawBitmap(FrameEditorActivity.this.alternateBitmap, FrameEditorActivity.this.imageMatrix, this.imagePaint);
                        } else {
                            canvas.drawBitmap(FrameEditorActivity.this.sourceBitmap, FrameEditorActivity.this.imageMatrix, this.imagePaint);
                        }
                    }
                    // Restoring composites the framed photo onto the canvas.
                    canvas.restoreToCount(layer);
                }
                // The overlay is drawn after the layer with normal blending, so it sits above the
                // framed photo.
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
            // The guides are mapped from photo to screen coordinates on every draw, so they follow
            // pans and turns.
            if (this.isGuideVisible) {
                this.pathLeft.transform(FrameEditorActivity.this.imageMatrix, this.gridPath);
                this.horizontalGuidePath.transform(FrameEditorActivity.this.imageMatrix, this.gridPathAlt);
                canvas.drawPath(this.gridPath, this.defaultPaint);
                canvas.drawPath(this.gridPathAlt, this.defaultPaint);
            }
        }

        public float getRotationDegrees(Matrix matrix) {
            float[] values = new float[9];
            matrix.getValues(values);
            // atan2 of the matrix's skew and scale entries gives its angle, converted from radians
            // and rounded. Android stores minus the sine in the skew entry, so a matrix turned by
            // +30 degrees reads as -30.
            return (float) Math.round(Math.atan2((double) values[1], (double) values[0]) * 57.29577951308232d);
        }

        public boolean fitsHeight(Bitmap bitmap) {
            // Example: baseWidth 1080 and a 2000×1500 bitmap give scale 0.54 and a height of 810.
            // That fits when availableImageHeight is at least 810, and the picture is then fitted
            // by width.
            float scale = this.baseWidth / ((float) bitmap.getWidth());
            return this.availableImageHeight >= ((float) bitmap.getHeight()) * scale;
        }

        public void resetMatrix() {
            // Returns to the matrix saveMatrix stored; the stickers then follow it.
            FrameEditorActivity.this.imageMatrix.set(this.savedMatrix);
            updateImageBounds();
            invalidate();
        }

        public void applyCrop(Matrix matrix) {
            // Bakes the matrix into a new bitmap. showBitmap swaps it in, and that path ends in
            // setScaleMatrix(0) and a full refit.
            FrameEditorActivity.showBitmap(FrameEditorActivity.this, Bitmap.createBitmap(FrameEditorActivity.this.sourceBitmap, 0, 0, FrameEditorActivity.this.sourceBitmap.getWidth(), FrameEditorActivity.this.sourceBitmap.getHeight(), matrix, true));
        }

        public final Uri exportImage() {
            // If the foreground or mask opacity is below full, the PIP flag is set, so
            // isPipOverlayShown passes true to the exporter below.
            if (FrameEditorActivity.this.editorView.bitmapPaint.getAlpha() < 255 || FrameEditorActivity.this.editorView.maskPaint.getAlpha() < 255) {
                FrameEditorActivity.setPipVisible(FrameEditorActivity.this, true);
            }
            int exportSize = FileUtils.getExportSize(FrameEditorActivity.this.appContext, this.canvasSize);
            // Whether the overlay fits by width; false when there is no overlay.
            boolean overlayFitsHeight = FrameEditorActivity.this.overlayBitmap == null ? false : fitsHeight(FrameEditorActivity.this.overlayBitmap);
            // The callback lets the exporter draw the preview and the watermark text onto its own
            // canvas.
            return ImageExporter.saveImage(FrameEditorActivity.this, exportSize, FrameEditorActivity.this.blendMode, FrameEditorActivity.this.sourceBitmap, fitsHeight(FrameEditorActivity.this.sourceBitmap), this.baseWidth, this.maxZoom, FrameEditorActivity.this.availableWidth, this.availableImageHeight, FrameEditorActivity.this.availableHeight, FrameEditorActivity.getHeaderHeight(FrameEditorActivity.this), this.cropOffsetX, this.cropOffsetY, FrameEditorActivity.this.overlayBitmap, overlayFitsHeight, this.pictureScale, this.viewAreaHeight, FrameEditorActivity.this.stickerContainer, FrameEditorActivity.isPipOverlayShown(FrameEditorActivity.this), FrameEditorActivity.this.getString(R.string.directory), new ImageExporter.ExportDrawCallback() {
                @Override
                public void drawImage(Canvas canvas) {
                    BrushPreviewView.drawContentOf(BrushPreviewView.this, canvas);
                }

                @Override
                public void drawWatermark(Canvas canvas) {
                    // The watermark text is drawn only while a watermark exists and is not hidden.
                    if (FrameEditorActivity.getWatermarkView(FrameEditorActivity.this) != null && !FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).isHidden()) {
                        canvas.drawText(FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkText(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionX(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkPositionY(), FrameEditorActivity.getWatermarkView(FrameEditorActivity.this).getWaterMarkTextPaint());
                    }
                }
            });
        }

        /**
         * Takes the same inputs as exportImage but returns a bitmap instead of saving one, and its
         * callback draws no watermark.
         */
        public Bitmap createPreviewBitmap() {
            boolean transparent;
            boolean overlayFitsHeight = FrameEditorActivity.this.overlayBitmap == null ? false : fitsHeight(FrameEditorActivity.this.overlayBitmap);
            int exportSize = FileUtils.getExportSize(FrameEditorActivity.this.appContext, this.canvasSize);
            int mode = FrameEditorActivity.this.blendMode;
            Bitmap bitmap = FrameEditorActivity.this.sourceBitmap;
            boolean fitsHeight = fitsHeight(bitmap);
            float fitWidth = this.baseWidth;
            int areaWidth = FrameEditorActivity.this.availableWidth;
            float zoomLimit = this.maxZoom;
            float fitHeight = this.availableImageHeight;
            int areaHeight = FrameEditorActivity.this.availableHeight;
            float headerHeight = FrameEditorActivity.getHeaderHeight(FrameEditorActivity.this);
            // transparent is true only when the pip flag equals -6.
            if (FrameEditorActivity.getPipVisibleFlag(FrameEditorActivity.this) == -6) {
                transparent = true;
            } else {
                transparent = false;
            }
            return ImageExporter.renderBitmap(exportSize, mode, bitmap, fitsHeight, fitWidth, areaWidth, zoomLimit, fitHeight, areaHeight, headerHeight, transparent, this.cropOffsetX, this.cropOffsetY, FrameEditorActivity.this.overlayBitmap, overlayFitsHeight, this.viewAreaHeight, this.pictureScale, FrameEditorActivity.this.stickerContainer, new ImageExporter.ExportDrawCallback() {
                @Override
                public void drawImage(Canvas canvas) {
                    BrushPreviewView.drawContentOf(BrushPreviewView.this, canvas);
                }

                @Override
                public void drawWatermark(Canvas canvas) {
                }
            });
        }

        /**
         * A new Parameter built from t is stored, not t itself.
         */
        public void applyParameter(Parameter t) {
            setParameter(FrameEditorActivity.this, new Parameter(t));
        }



        public void initMatrices() {
            // Does nothing until a photo is loaded; every field below comes from the current
            // photo, frame and overlay.
            if (sourceBitmap != null) {
                updateViewBounds();
                // guideMode resets because the fresh matrices carry none of the earlier quarter
                // turns.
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

                // Cover zoom: the larger ratio makes the photo fill the frame in both directions.
                // A 800×800 frame and a 1600×800 photo give ratios 1 and 0.5, so the zoom is 1;
                // without a frame both ratios are 1.
                float minZoom = h / (float) sourceBitmap.getHeight();
                float minZoom2 = w / (float) sourceBitmap.getWidth();
                float zoom = Math.max(minZoom2, minZoom);
                float widthPadding = getToolbarHeight(FrameEditorActivity.this) == 0 ? getResources().getDimension(R.dimen.header_height) : getToolbarHeight(FrameEditorActivity.this);
                // This is the height left for the picture after padding, header height, header and
                // toolbar. When the toolbar height is 0, the header height is subtracted a second
                // time.
                availableImageHeight = availableHeight - getResources().getDimension(R.dimen.frame_editor_padding_bitmap) - getHeaderHeight(FrameEditorActivity.this) - this.getResources().getDimension(R.dimen.header_height) - widthPadding;

                int srcWidth, srcHeight;
                boolean fitsHeight;
                // The fit is measured on the overlay when there is one, otherwise on the photo.
                if (overlayBitmap == null) {
                    fitsHeight = fitsHeight(sourceBitmap);
                    srcWidth = sourceBitmap.getWidth();
                    srcHeight = sourceBitmap.getHeight();
                } else {
                    fitsHeight = fitsHeight(overlayBitmap);
                    srcWidth = overlayBitmap.getWidth();
                    srcHeight = overlayBitmap.getHeight();
                }

                if (fitsHeight) {
                    pictureScale = baseWidth / srcWidth;
                    // updateViewBounds has just set viewAreaWidth to availableWidth, so this offset is
                    // always 0 and the picture spans the full width.
                    cropOffsetX = (int) ((availableWidth - viewAreaWidth) / 2.0f);
                } else {
                    // Fit by height: availableImageHeight 1200 and a height of 1500 give 0.8. A
                    // width of 1000 then starts at 540 - 400 = 140 on a 1080-wide screen.
                    pictureScale = availableImageHeight / srcHeight;
                    cropOffsetX = availableWidth / 2.0f - srcWidth * pictureScale / 2.0f;
                }

                // Centre vertically. Example: availableHeight 1600, header height 0, height 1000
                // and pictureScale 1.2 give 800 - 600 = 200.
                cropOffsetY = ((float) availableHeight + getHeaderHeight(FrameEditorActivity.this)) / 2.0f - srcHeight * pictureScale / 2.0f;

                // Without a frame only the photo is fitted and centred, in the same way as a frame
                // would be.
                if (blendMode == -1) {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }
                    imageMatrix.reset();
                    if (fitsHeight(sourceBitmap)) {
                        scaleStart = baseWidth / sourceBitmap.getWidth();
                        baseOffsetX = (int) ((availableWidth - viewAreaWidth) / 2.0f);
                    } else {
                        scaleStart = availableImageHeight / sourceBitmap.getHeight();
                        baseOffsetX = availableWidth / 2.0f - sourceBitmap.getWidth() * scaleStart / 2.0f;
                    }
                    baseOffsetY = ((float) availableHeight + getHeaderHeight(FrameEditorActivity.this)) / 2.0f - sourceBitmap.getHeight() * scaleStart / 2.0f;
                    // Scaling comes before translating, so the offsets are in screen pixels.
                    imageMatrix.postScale(scaleStart, scaleStart);
                    imageMatrix.postTranslate(baseOffsetX, baseOffsetY);

                } else {
                    if (imageMatrix == null) {
                        imageMatrix = new Matrix();
                    }

                    scaleStart = pictureScale;
                    imageMatrix.reset();
                    // The cover zoom and pictureScale are applied as scales first, so the later
                    // translation is in screen pixels.
                    imageMatrix.postScale(zoom, zoom);
                }
                // Centre the covered picture on the frame. For the 1600x800 example, backdx is
                // -(1600-800)/2 = -400 and backdy is 0, in frame pixels: pictureScale scales them.
                float backdx = -(sourceBitmap.getWidth() * zoom - w) / 2.0f;
                float backdy = -(sourceBitmap.getHeight() * zoom - h) / 2.0f;

                // drawMatrix places the overlay at pictureScale and the crop offsets.
                drawMatrix = new Matrix();
                drawMatrix.reset();
                drawMatrix.postScale(pictureScale, pictureScale);
                drawMatrix.postTranslate(cropOffsetX, cropOffsetY);

                displayMatrix = new Matrix();
                displayMatrix.reset();
                displayMatrix.postScale(pictureScale, pictureScale);

                // With a frame, imageMatrix gets the same screen scale on top of the cover zoom.
                if (blendMode != -1) {
                    imageMatrix.postScale(pictureScale, pictureScale);
                }

                displayMatrix.postTranslate(cropOffsetX, cropOffsetY);
                if (blendMode != -1) {
                    imageMatrix.postTranslate(cropOffsetX + backdx * pictureScale, cropOffsetY + backdy * pictureScale);
                    // clipBounds becomes the frame's rectangle on screen, the area where drags may
                    // start.
                    clipBounds.set(0, 0, frameBitmap.getWidth(), frameBitmap.getHeight());
                    displayMatrix.mapRect(clipBounds);
                }

                // The stickers follow the new fit.
                applyMatrixToStickers(computeDisplayMatrix());
            }
        }

        /**
         * Cover-fits a width×height rectangle into the view area at the crop offsets. Example:
         * view 1080×1600 and a 800×800 frame give scale max(1.35, 2) = 2, and offsets of
         * (1080-1600)/2 = -260 and 0.
         */
        public void fitMatrixToRect(Matrix matrix, float width, float height) {
            matrix.reset();
            float scale = Math.max(viewAreaWidth / width, viewAreaHeight / height);
            float halfW = (viewAreaWidth - width * scale) / 2.0f;
            float halfH = (viewAreaHeight - height * scale) / 2.0f;
            matrix.postScale(scale, scale);
            matrix.postTranslate(cropOffsetX + halfW, cropOffsetY + halfH);
        }

        public void setDispersionBitmap(Bitmap selectedBitmap) {
            // The effect fragment processes the new photo at once, so effects and overlays reach
            // it.
            sourceBitmap = selectedBitmap;
            getEffectFragment(FrameEditorActivity.this).setSourceBitmap(sourceBitmap);
            getEffectFragment(FrameEditorActivity.this).startProcessing();
            imageHeight = (float) sourceBitmap.getHeight();
            imageWidth = (float) sourceBitmap.getWidth();
            // Refits at the new photo's size.
            setScaleMatrix(0);
        }

        public void setBlurEraserBitmap(Bitmap selectedBitmap) {
            // Drop the blurred copy made from the previous picture, and its radius, so that the
            // next blur is made for this one. Unlike the other setters, this one requests no
            // preview refresh.
            alternateBitmap = null;
            blurRadius = 0;
            sourceBitmap = selectedBitmap;
            // Unlike setDispersionBitmap, this does not start the effect fragment's processing
            // again.
            getEffectFragment(FrameEditorActivity.this).setSourceBitmap(sourceBitmap);
            imageHeight = (float) sourceBitmap.getHeight();
            imageWidth = (float) sourceBitmap.getWidth();
            setScaleMatrix(0);
        }

        public void setBlurBitmap(int blurStrength) {
            if (blurStrength < 0) {
                blurStrength = 0;
            }


            // A request for the cached radius is skipped: 10 and then 10 blurs once, while 0 after
            // 10 makes a new pass at radius 0.
            if (blurRadius != blurStrength) {
                BlurOptions options = new BlurOptions();
                options.width = sourceBitmap.getWidth();
                options.height = sourceBitmap.getHeight();
                options.radius = blurStrength;
                // The blurred copy is stored as alternateBitmap, so it is drawn only while
                // editMode is 0 or 2.
                alternateBitmap = BlurEngine.blur(appContext, sourceBitmap, options);
                blurRadius = blurStrength;

                postInvalidate();
            }
        }



        /**
         * Example: a 1000×500 photo gives a vertical line from (500, -100) to (500, 600) and a
         * horizontal one from (-200, 250) to (1200, 250), each a fifth longer than the photo at
         * both ends.
         */
        public final void updateGuideLines() {
            pathLeft.reset();
            horizontalGuidePath.reset();
            pathLeft.moveTo(imageWidth / 2.0f, -imageHeight / 5.0f);
            pathLeft.lineTo(imageWidth / 2.0f, (6.0f * imageHeight) / 5.0f);
            horizontalGuidePath.moveTo(-imageWidth / 5.0f, imageHeight / 2.0f);
            horizontalGuidePath.lineTo((6.0f * imageWidth) / 5.0f, imageHeight / 2.0f);
        }

        /**
         * Cuts a rectangle in photo pixels out of the photo. Right and bottom are clamped to the
         * photo, and an empty or inverted result changes nothing. Example: a 1000×800 photo with
         * (100, 50, 1200, 900) becomes a 900×750 crop.
         */
        public void cropBitmap(int leftMargin, int topMargin, int rightMarginEnd, int bottomMargin) {
            Bitmap handleOriginalBitmap = sourceBitmap;
            float maxWidth = imageWidth;
            if (rightMarginEnd > maxWidth) {
                rightMarginEnd = (int) maxWidth;
            }
            float maxHeight = imageHeight;
            if (bottomMargin > maxHeight) {
                bottomMargin = (int) maxHeight;
            }
            int croppedWidth = rightMarginEnd - leftMargin;
            if (croppedWidth > 0) {
                int croppedHeight = bottomMargin - topMargin;
                if (croppedHeight > 0) {
                    sourceBitmap = Bitmap.createBitmap(handleOriginalBitmap, leftMargin, topMargin, croppedWidth, croppedHeight);
                    // The blurred copy is replaced by the crop itself, so a blur of the old size
                    // is not drawn; the radius goes with it, so that the blur below is made again.
                    alternateBitmap = sourceBitmap;
                    blurRadius = 0;
                    // Effects chosen earlier are applied to the crop again; the parameter itself
                    // is applied only when a texture or overlay is selected.
                    if (getEffectFragment(FrameEditorActivity.this) != null) {
                        getEffectFragment(FrameEditorActivity.this).setSourceBitmap(sourceBitmap);
                        if (getParameter(FrameEditorActivity.this).selectedTextureIndex != 0 || getParameter(FrameEditorActivity.this).selectedOverlayIndex != 0) {
                            getEffectFragment(FrameEditorActivity.this).applyParameter(getParameter(FrameEditorActivity.this));
                        }
                        getEffectFragment(FrameEditorActivity.this).applyBeautyIndex(getFrameStyle(FrameEditorActivity.this), getParameter(FrameEditorActivity.this));
                        if (getPipBlurRadius(FrameEditorActivity.this) > 0) {
                            setBlurBitmap(getPipBlurRadius(FrameEditorActivity.this));
                        }
                    }

                    FrameEditorActivity.this.editorView.bitmapPaint.setAlpha(getForegroundAlpha(FrameEditorActivity.this));
                    // createBitmap can return the same object when the crop covers the whole
                    // photo, and that object must not be recycled.
                    if (handleOriginalBitmap != sourceBitmap) {
                        handleOriginalBitmap.recycle();
                    }

                    // The sizes, guide lines and fit all follow the crop.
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
            // Stores the matrix for resetMatrix; the sticker page stores it when it opens.
            savedMatrix.set(imageMatrix);
        }

        public void updateViewBounds() {
            viewAreaWidth = availableWidth;
            // The view area below the header, which fitMatrixToRect fits into.
            viewAreaHeight = availableHeight - headerHeight;
            updateGuideLines();
        }


        //Scaling
        public void setScaleMatrix(int mode) {
            getCenterOfImage();
            Matrix tempMatrix = new Matrix();
            // Mode 0 refits to the current photo and resets the watermark's matrix, turning the
            // current sticker by minus guideMode before initMatrices clears guideMode.
            if (mode == 0) {
                if(getCurrentSticker(FrameEditorActivity.this) != null)
                getCurrentSticker(FrameEditorActivity.this).rotate(-guideMode);
                initMatrices();
                getWatermarkView(FrameEditorActivity.this).resetMatrix();

            } else if (mode == 1) {
                // Mode 1 cover-fits the frame's size into the view area.
                fitMatrixToRect(imageMatrix, frameBitmap.getWidth(), frameBitmap.getHeight());

            } else if (mode == 3) {
                // Mode 3 turns 90 degrees left around the photo centre, and applyCrop bakes the
                // turn into a new bitmap.
                guideMode -= 90;
                tempMatrix.postRotate(-90, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
                applyCrop(tempMatrix);
                if(getCurrentSticker(FrameEditorActivity.this) != null)
                getCurrentSticker(FrameEditorActivity.this).rotate(90);

            } else if (mode == 2) {
                // Mode 2 turns 90 degrees right in the same way.
                guideMode += 90;
                tempMatrix.postRotate(90, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
                applyCrop(tempMatrix);
                if(getCurrentSticker(FrameEditorActivity.this) != null)
                getCurrentSticker(FrameEditorActivity.this).rotate(-90);

            } else if (mode == 4) {
                // Mode 4 mirrors left to right; mode 5 below mirrors top to bottom.
                tempMatrix.postScale(-1, 1, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
                applyCrop(tempMatrix);
                if(getCurrentSticker(FrameEditorActivity.this) != null)
                getCurrentSticker(FrameEditorActivity.this).flip();

            } else if (mode == 5) {
                tempMatrix.postScale(1, -1, sourceBitmap.getWidth() / 2.0f, sourceBitmap.getHeight() / 2.0f);
                applyCrop(tempMatrix);
                if(getCurrentSticker(FrameEditorActivity.this) != null)
                getCurrentSticker(FrameEditorActivity.this).flip();
            }
            // The stickers follow the new matrix after every mode.
            applyMatrixToStickers(computeDisplayMatrix());
            postInvalidate();
        }


        /**
         * Pinch zoom of the photo.
         */
        public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

            @Override
            public boolean onScale(ScaleGestureDetector scaleGestureDetector) {
                float scaleFactor = scaleGestureDetector.getScaleFactor();
                // In the locked eraser mode the pinch pivots on the midpoint stored by
                // onTouchEvent, and the factor is not clamped.
                if (isSliderLocked(FrameEditorActivity.this) && isEraserMode(FrameEditorActivity.this)) {
                    imageMatrix.postScale(scaleFactor, scaleFactor, focusXOf(BrushPreviewView.this), focusYOf(BrushPreviewView.this));
                    updateImageBoundsOf(BrushPreviewView.this);
                    invalidate();
                    return true;
                }

                if (scaleGestureDetector.isInProgress()) {
                    float[] center = getCenterOfMask();
                    // Each step is clamped to between 0.1 and 5 and pivots on the frame mask's
                    // centre.
                    scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    imageMatrix.postScale(scaleFactor, scaleFactor, center[0], center[1]);
                } else {
                    float[] center = getCenterOfMask();
                    scaleFactor = Math.max(0.1f, Math.min(scaleFactor, 5.0f));
                    imageMatrix.postScale(scaleFactor, scaleFactor, center[0], center[1]);
                }

                updateImageBoundsOf(BrushPreviewView.this);
                invalidate();
                return true;
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent motionEvent) {
            // Both detectors see every event first, so scrolling and pinching work in all modes.
            scaleDetector.onTouchEvent(motionEvent);
            gestureDetector.onTouchEvent(motionEvent);
            // In the locked eraser mode only the midpoint is tracked and the event is consumed.
            if (isSliderLocked(FrameEditorActivity.this) && isEraserMode(FrameEditorActivity.this)) {
                if (motionEvent.getPointerCount() == 2) {
                    focusX = (motionEvent.getX(0) + motionEvent.getX(1)) / 2.0f;
                    focusY = (motionEvent.getY(0) + motionEvent.getY(1)) / 2.0f;
                }
             return true;
            }

            // Rotation runs before the no-frame check, so the photo turns even without a frame.
            rotationDetector.handleTouch(motionEvent);
            int action = motionEvent.getAction();

            // Without a frame the method returns here, unconsumed, after the detectors above have
            // already panned, pinched and turned the photo.
            if (FrameEditorActivity.this.blendMode == -1) {
                return false;
            }

            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    lastTouchX = motionEvent.getX();
                    lastTouchY = motionEvent.getY();
                    activePointer = motionEvent.getPointerId(0);
                    // clipBounds is set whenever a frame is fitted, and this code runs only with a
                    // frame; a touch outside it disables dragging for the gesture.
                    if (lastTouchX < clipBounds.left || lastTouchX > clipBounds.right || lastTouchY < clipBounds.top || lastTouchY > clipBounds.bottom) {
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

                    // The deltas come from the active finger only, so a second finger does not
                    // make the photo jump.
                    int pointerIndex = motionEvent.findPointerIndex(activePointer);
                    float x = motionEvent.getX(pointerIndex);
                    float y = motionEvent.getY(pointerIndex);
                    float deltaX = x - lastTouchX;
                    float deltaY = y - lastTouchY;
                    FrameEditorActivity.this.imageMatrix.postTranslate(deltaX, deltaY);
                    updateImageBounds();
                    lastTouchX = x;
                    lastTouchY = y;
                    invalidate();
                    break;
                case MotionEvent.ACTION_UP:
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
                    // A lifted finger ends the rotation, so the next turn starts from 0.
                    rotation = 0;
                    isGuideVisible = false;

                    int pointerIndex2 = (action & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                    if (motionEvent.getPointerId(pointerIndex2) == activePointer) {
                        // When the driving finger lifts, the other of the first two takes over:
                        // lifting index 0 hands over to index 1.
                        int otherPointerIndex = pointerIndex2 == 0 ? 1 : 0;
                        lastTouchX = motionEvent.getX(otherPointerIndex);
                        lastTouchY = motionEvent.getY(otherPointerIndex);
                        activePointer = motionEvent.getPointerId(otherPointerIndex);
                        break;
                    }
                    break;
            }

            // The stickers follow whatever this event changed.
            applyMatrixToStickers(computeDisplayMatrix());
            postInvalidate();
            return true;
        }
    }

    /**
     * Every header and footer tool button lands here. It first closes the sticker eraser and
     * deselects the sticker. It then opens a flipper page, remembering the button in activeIndex,
     * or starts a tool fragment. A second tap on the open tool closes its page, and an unmatched
     * id goes to the filter fragment while it is visible.
     */
    public void myClickHandler(View v) {
        finishEraser(false);
        if (selectedSticker != null) {
            selectedSticker.setViewSelected(false);
        }
        int viewId = v.getId();
        // Tapping the button of the page that is open closes it.
        if (activeIndex == viewId) {
            showToolPanel(10);
            activeIndex = -1;
        } else if (viewId == R.id.button_frame_overlay) {
            showToolPanel(0);
            activeIndex = viewId;
        } else if (viewId == R.id.button_overlay) {
            showToolPanel(8);
            activeIndex = viewId;
        } else if (viewId == R.id.button_pip_sticker) {
            // upIndex keeps the frame position from when the sticker page opened.
            upIndex = blendMode;
            // In eraserMode, opening stickers removes the frame, so stickers sit on the plain
            // photo.
            if (eraserMode) {
                setStickerBitmaps(0, null, null);
            }
            showToolPanel(3);
            activeIndex = viewId;
            ContextHelper.logEvent(this, "Frame-Sticker");
            // The matrix is stored so the reset mode can return to it.
            editorView.saveMatrix();
        } else if (viewId == R.id.button_pip_text) {
            showToolPanel(10);
            if (sessionStore != null) {
                // Text editing opens in containerId above the sticker container.
                sessionStore.showTextEditor(hostActivity, stickerContainer, containerId);
            }
            activeIndex = -1;
            ContextHelper.logEvent(this, "Frame-Text");
        } else if (viewId == R.id.button_pip_adj) {
            showToolPanel(10);
            // refreshPreview shows the adjustment fragment on the current photo.
            refreshPreview();
            activeIndex = -1;
            ContextHelper.logEvent(this, "Frame-Adjustment");
        } else if (viewId == R.id.button_pip) {
            showToolPanel(1);
            activeIndex = viewId;

            ContextHelper.logEvent(this, "Frame-FrameBtn");
        } else if (viewId == R.id.button_save_pip_image) {
            // Outside eraserMode the reset path below never applies.
            if (!eraserMode) {
                isBlurApplied = false;
            }
            if (isBlurApplied) {
                // In the reset mode, save resets the photo matrix, sets the stickers aside in
                // viewStack and refits instead of saving.
                editorView.resetMatrix();
                isBlurApplied = false;
                removeStickerViews();
                updatePreview(true);
            } else {
                // With currentMode 2 this saves and opens the share screen.
                saveImage(currentMode);
            }

        } else if (viewId == R.id.button_cancel_pip_image) {
            if (!eraserMode) {
                isBlurApplied = false;
            }
            if (isBlurApplied) {
                editorView.resetMatrix();
                exitEditMode();
            } else {
                // Otherwise a dialog asks before the editor closes.
                confirmDiscardChanges();
            }
        } else if (viewId == R.id.button_pip_layout) {
            showToolPanel(2);
            activeIndex = viewId;
            ContextHelper.logEvent(this, "Frame-Tool");
        } else if (viewId == R.id.button_straighten_rotate_left) {
            // The rotate and flip buttons map to setScaleMatrix modes 3, 2, 4 and 5.
            editorView.setScaleMatrix(3);
        } else if (viewId == R.id.button_straighten_rotate_right) {
            editorView.setScaleMatrix(2);
        } else if (viewId == R.id.button_straighten_flip_horizontal) {
            editorView.setScaleMatrix(4);
        } else if (viewId == R.id.button_straighten_flip_vertical) {
            editorView.setScaleMatrix(5);
        } else if (viewId == R.id.button_pip_crop) {
            showToolPanel(10);
            showCropFragment();
            activeIndex = -1;
            ContextHelper.logEvent(this, "Frame-Crop");
        } else if (viewId == R.id.button_pip_blur) {
            applyBlurEffect();
        } else if (viewId == R.id.button_pip_brush) {
            showBrushFragment();
        } else if (viewId == R.id.btnFrameEditorBorderBitmap) {
            showBorderFragment();
        } else if (viewId == R.id.button_pip_blender) {
            showToolPanel(4);
            activeIndex = viewId;
        } else if (viewId == R.id.btn_sticker_shop) {
            // Request 2311 returns to onActivityResult as the sticker shop's result.
            openShop(2311);
        } else if (viewId == R.id.button_pip_cut) {
            showToolPanel(10);
            activeIndex = -1;
            // The cut screen's result returns as request 10.
            openCutActivity();
        } else if (viewId == R.id.button_pip_dispersion) {
            showToolPanel(10);
            activeIndex = -1;
        } else if (viewId == R.id.button_pip_motion) {
            // Any open page closes before the motion fragment opens.
            resetToDefaultMode();
            showMotionFragment();
        } else if (viewId == R.id.button_pip_watermark) {
            showToolPanel(6);
            activeIndex = viewId;
        } else if (viewId == R.id.button_pip_pip) {
            showPipEditor();
        } else if (viewId == R.id.button_pip_glitch) {
            showGlitchFragment();
        } else if (viewId == R.id.button_pip_color) {
            applyColorSplash();
        } else if (viewId == R.id.button_pip_blur_effect) {
            showEffectFragment();
        } else if (viewId == R.id.btn_sticker_echo) {
            showToolPanel(9);
            activeIndex = viewId;
        } else if (filterFragment != null && filterFragment.isVisible()) {
            filterFragment.myClickHandler(v);
        }
    }

    /**
     * Shows the sticker button only when bundled or downloaded stickers exist.
     */
    public final void updateStickerButtonVisibility() {
        // An IOException from an asset list leaves the button as it was.
        try {
            String[] bg = getAssets().list("stickers");
            String[] def = getAssets().list("stickerDefault");
            // Folder of downloaded sticker packs.
            File dir = FileUtils.getDirectory(this, "/s/", "");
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
                    // isValidName and holds more than one entry, so a folder with a single
                    // file does not show the button.
                    if (foldersFiles[i].isDirectory() && FileUtils.isValidName(foldersFiles[i].getName()) &&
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

            findViewById(R.id.button_pip_sticker).setVisibility(View.GONE);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds the sticker option row and eraser buttons; each handler's own comment names its
     * button, for example btn_sticker_eraser goes to onStickerTextClick.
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
     * An opaque black mask of the frame's size: with SRC_IN the photo shows over the whole frame
     * rectangle, and the overlay drawn above gives the visible frame.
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
     * Clears the selection of every StickerView child; other children are left alone.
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

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2311 && resultCode == RESULT_OK) {
            if (data != null) {
                String stickerUsePath = data.getStringExtra("is_use_sticker");
                boolean isDownloadCompleted = data.getBooleanExtra("is_download_completed", false);

                // A finished download reloads the sticker list and selects the last loaded
                // position; otherwise a chosen pack is selected by its path.
                if (isDownloadCompleted) {
                    if (stickerFragment != null) {
                        int lastPosition = stickerFragment.loadStickers(stickerUsePath);
                        stickerFragment.refresh();
                        stickerFragment.selectPosition(lastPosition);
                    }
                } else if (stickerUsePath != null && !stickerUsePath.equals("")) {
                    if (stickerFragment != null) {
                        stickerFragment.selectSticker(stickerUsePath);
                    }
                }
            }
        } else if (requestCode == 9 && resultCode == RESULT_OK) {
            if (data != null && data.getData() != null) {
                // A gallery pick (request 9) goes on to the cut screen with the picture's
                // orientation, and its result comes back as request 10.
                int randRotation = BitmapLoader.getOrientation(this, data.getData());
                String selectedImage = BitmapLoader.getPath(data);
                Intent intent = new Intent(this.getApplicationContext(), CutActivity.class);
                intent.putExtra("path", selectedImage);
                intent.putExtra("orientationImage", randRotation);
                intent.putExtra("from", -2);
                startActivityForResultSafely(this, intent, 10);
            }
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            // The cut screen leaves its result in an app-private file, which is added here as a
            // sticker frame.
            try (FileInputStream inputStream = openFileInput("tmp191119")) {
                Bitmap maskBitmap = BitmapFactory.decodeStream(inputStream);
                addBitmapFrame(maskBitmap, true);
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else if (requestCode == 1 && resultCode == RESULT_OK) {
            if (imagePicker != null) {
                imagePicker.handleResult(data, 1);
            }
        } else if (requestCode == 1 && resultCode == RESULT_CANCELED) {
            return;
        } else if (requestCode == 216 && resultCode == RESULT_OK) {
            // Request 216, a gallery picture from btnAddBackground, becomes the background.
            Bitmap bitmap = loadBitmapFromIntent(data);

            setBitmaps(bitmap);

            // The cut photo sticker, if any, is fitted again over the new background.
            if (selectedSticker2 != null) {
                scaleSticker(selectedSticker2);
            }

            if (frameAdapter != null) {
                // -1 clears the highlighted background thumbnail, since this picture came from
                // outside the list.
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
                // For the frame image shop, items are reloaded and selected only while that panel
                // is showing.
                frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment");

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
                    // For the background shop, the list is rebuilt and then the pack is selected
                    // by name.
                    allFrames = loadBackgroundItems();
                }

                String stickerUsePath = data.getStringExtra("is_use_sticker");
                if (stickerUsePath != null && !stickerUsePath.equals("")) {
                    selectItemByName(stickerUsePath);
                }
            }
        } else if (requestCode == OverlayFragment.REQUEST_SKETCH && resultCode == RESULT_OK) {
            if (imageEffectFragment != null) {
                imageEffectFragment.setSketchImage(loadBitmapFromIntent(data));
            }
        } else if (requestCode == OverlayFragment.REQUEST_DISPERSION && resultCode == RESULT_OK) {
            if (imageEffectFragment != null) {
                imageEffectFragment.setDispersionImage(loadBitmapFromIntent(data), null);
            }
        } else if ((requestCode == PipFragment.PICK_MODULE || requestCode == PipFragment.PICK_FOREGROUND
                || requestCode == PipFragment.PICK_BACKGROUND) && resultCode == RESULT_OK) {
            if (pipFragment != null) {
                // PIP picks go to the PIP fragment together with their request code.
                pipFragment.applyPickedImage(data, requestCode);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Outside eraserMode the reset mode is off, and each press closes at most one open sticker
        // panel.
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

        // In the reset mode every press returns the matrix to its saved state before anything else
        // closes.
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
            // Created here so the checks below can call them.
            if (dialogManager == null) {
                dialogManager = new ParameterStore();
            }
            if (sessionStore == null) {
                sessionStore = new SessionStore();
            }
            // The first visible fragment gets its own close call; its callbacks then remove it.
            if (cropFragment != null && cropFragment.isVisible()) {
                cropFragment.reportCancel();
            } else if (eraserFragment != null && eraserFragment.isVisible()) {
                eraserFragment.finishWithResult();
            } else if (pipFragment != null && pipFragment.isVisible()) {
                pipFragment.finishWithoutResult();
            } else if (glitchFragment != null && glitchFragment.isVisible()) {
                glitchFragment.closeEditor();
            } else if (frameImageFragment != null && frameImageFragment.isVisible()) {
                frameImageFragment.close();
            } else if (blurFragment != null && blurFragment.isVisible()) {
                blurFragment.notifyClose();
            } else if (sessionStore != null && sessionStore.dismissEditor(hostActivity)) {
                return;
            } else if (effectEditorFragment != null && effectEditorFragment.isVisible()) {
                effectEditorFragment.finishEditing();
            } else if (borderFragment != null && borderFragment.isVisible()) {
                borderFragment.close();
            } else if (adjustFragment != null && adjustFragment.isVisible()) {
                adjustFragment.notifyClose();
            } else if (imageEffectFragment != null && imageEffectFragment.isVisible()) {
                imageEffectFragment.close();
            } else if (filterFragment != null && filterFragment.isVisible()) {
                // If the filter fragment cannot close itself, it is only hidden.
                if (!filterFragment.canClose()) {
                    setFilterVisible(false);
                } else {
                    if (filterFragment != null && filterFragment.isVisible()) {
                        filterFragment.dismissEditor();
                    }
                }
            } else if (toolFlipper.getDisplayedChild() != 10) {
                // A tool page that is still open closes before the screen does.
                showToolPanel(10);
                activeIndex = -1;
                return;
            } else if (sessionStore != null && sessionStore.dismissPanel(hostActivity)) {
                return;
            } else if (dialogManager != null && dialogManager.dismiss()) {
                return;
            } else if (sessionStore != null && stickerContainer != null && SessionStore.hasSelectedText(stickerContainer)) {
                // While text is selected, back only hides the bottom toolbar.
                if (bottomToolbar.getVisibility() == View.VISIBLE) {
                    bottomToolbar.setVisibility(View.GONE);
                }
                return;
            } else {
                confirmDiscardChanges();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // onCreate's order matters: the extras are read before the photo loads, the photo before
        // the preview view is built, and the containers before the first watermark and sticker are
        // added.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
        // Title removal and fullscreen must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_frame);
        bindToolClicks();
        bindToolClickListeners();
        // setupEditor must precede initPipViews, because the preview reads availableWidth and
        // imageMatrix.
        setupEditor();
        bindStickerEditViews();
        // The extras are needed by loadSourceBitmap and restoreEditState below.
        readIntentExtras();
        bindBlurZoomControls();
        setupFrameButtons();
        // editorView does not exist yet, so setBitmaps and updatePreview only store fields here.
        loadSourceBitmap();
        // The preview is built now that sourceBitmap is known.
        initPipViews();
        // The effect fragment gets the photo that was just loaded.
        initMaskFragment();
        // The filter screen is added hidden up front, so its editor and effect list are ready when
        // the adjust button first shows it.
        showFullFragment();
        initBottomBar();
        // Must precede initWatermarkViews, which adds the first watermark to watermarkContainer.
        initStickerContainers();
        initOverlayFrames();
        initWatermarkViews();
        onPauseHook();
        // Measures the footer and restores the text state from savedInstanceState.
        initPipLayout(savedInstanceState);
        // Runs last, because it opens panels that need everything built above.
        restoreEditState();
        FileUtils.styleSeekBar(this, blurSeekBar);
        FileUtils.styleSeekBar(this, pipBlurSeekBar);
        FileUtils.styleSeekBar(this, opacitySeekBar);
    }

    // The lasso and crop fragments are retained: made again, the editor takes them back and gives them its listeners.
    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof EraserFragment) {
            eraserFragment = (EraserFragment) fragment;
            eraserFragment.setCallback(blurFragmentListener);
        } else if (fragment instanceof CropFragment) {
            cropFragment = (CropFragment) fragment;
            cropFragment.setCropListener(cropListener);
        }
    }

    public final void applyBlurEffect() {
        showToolPanel(10);
        // alternateBitmap is used only while it is usable and editMode is 0 or 2, the same rule as
        // drawing.
        if (alternateBitmap == null || alternateBitmap.isRecycled() || (editMode != 0 && editMode != 2)) {
            showBlurFragment("blur", sourceBitmap, null);
        } else {
            showBlurFragment("blur", alternateBitmap, null);
        }
        activeIndex = -1;
    }

    public final void applyColorSplash() {
        // Same rule, for the same fragment in colorSplash mode, without closing the tool page
        // first.
        if (alternateBitmap == null || alternateBitmap.isRecycled()) {
            showBlurFragment("colorSplash", sourceBitmap, null);
        } else {
            if (editMode != 0 && editMode != 2) {
                showBlurFragment("colorSplash", sourceBitmap, null);
            } else {
                showBlurFragment("colorSplash", alternateBitmap, null);
            }
        }
    }

    public final void addFrameViews() {
        // Adds back the views removeStickerViews set aside, in their old order; viewStack is not
        // cleared here.
        for (int itemIndex = 0; itemIndex < viewStack.size(); itemIndex++) {
            stickerContainer.addView(viewStack.get(itemIndex));
        }
    }

    public final void applyResourceBitmap(int index, int resId) {
        if (stickerAdapter != null) {
            stickerAdapter.setSelectedPosition(index);
        }
        // Decodes the resource and applies it as the frame for list position index.
        applyBitmap(BitmapFactory.decodeResource(getResources(), resId), index);
    }

    public final Bitmap loadAssetBitmap(String path) {
        AssetManager assets = appContext.getAssets();
        Bitmap bitmap = null;
        // Returns null when the asset is missing or unreadable, which applyBitmap treats as no
        // frame.
        try (InputStream in = assets.open(path)) {
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException e1) {
        }
        return bitmap;
    }

    /**
     * Builds the background list and frameNameList in lockstep. Each item added here gets its
     * folder name added at the same position, and selectItemByName relies on that. Also hides the
     * preview image.
     */
    public final List<StickerItem> loadBackgroundItems() {
        frameNameList.clear();
        previewImage.setVisibility(View.GONE);
        List<StickerItem> itemList = new ArrayList<>();
        // Bundled background folders come first, downloaded packs after them
        try {
            String[] assetList = getAssets().list("cut");
            if (assetList != null && assetList.length > 0) {
                for (int index = 0; index < assetList.length; index++) {
                    if (FileUtils.isValidName(assetList[index])) {
                        try {
                            String[] subDirs = getAssets().list("cut/" + assetList[index]);
                            if (subDirs != null) {
                                // Each valid folder becomes one item, pointing at the thumbnail
                                // path from findCutAssetPath.
                                String path = findCutAssetPath(assetList[index]);
                                StickerItem item = new StickerItem(-1, "cut/" + path);
                                item.setType(3);
                                itemList.add(item);
                                frameNameList.add(assetList[index]);
                            }
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e1) {
        }
        // Downloaded backgrounds: each subfolder becomes an item whose path is its name plus
        // ".dat"; entries that cannot be listed as folders are skipped.
        File bgDir = new File("/data/data/sweet.beauty.cam.toanhmsg/files/bg/");
        String[] bgFiles = bgDir.list();
        if (bgFiles != null && bgFiles.length > 0) {
            for (int index = 0; index < bgFiles.length; index++) {
                File dir = new File(bgDir, bgFiles[index]);
                String[] tempFiles = dir.list();
                if (tempFiles != null) {
                    StickerItem item = new StickerItem(-1, bgDir.getAbsolutePath() + "/" + bgFiles[index] + ".dat");
                    item.setType(0);
                    itemList.add(item);
                    frameNameList.add(bgFiles[index]);
                }
            }
        }
        return itemList;
    }

    public final List<StickerItem> listFramesInFolder(String folderName) {
        List<StickerItem> itemList = new ArrayList<>();
        try {
            // Every file in the folder becomes a frame item, in asset order.
            for (String fileName : getAssets().list("frames/" + folderName)) {
                StickerItem item = new StickerItem(-1, "frames/" + folderName + "/" + fileName);
                item.setType(3);
                itemList.add(item);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        return itemList;
    }

    public final List<StickerItem> loadFrameItems() {
        // Hides the frame list's back button and returns one item per frames folder, using its
        // first file as the thumbnail. A missing frames folder gives an empty list, and a folder
        // that fails is skipped.
        backFrameOverlayView.setVisibility(View.GONE);
        List<StickerItem> itemList = new ArrayList<>();
        try {
            frameNames = getAssets().list("frames");
            if (frameNames == null || frameNames.length <= 0) return itemList;
            for (int index = 0; index < frameNames.length; index++) {
                try {
                    String[] subFiles = getAssets().list("frames/" + frameNames[index]);
                    StickerItem item = new StickerItem(-1, "frames/" + frameNames[index] + "/" + subFiles[0]);
                    item.setType(3);
                    itemList.add(item);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        return itemList;
    }

    public final String findCutAssetPath(String folderName) {
        String cutPath = null;
        try {
            String[] cutDirs = getAssets().list("cut");
            for (int index = 0; index < cutDirs.length; index++) {
                // An entry that fails isValidName but contains the folder name wins. Otherwise the
                // folder's first file is used: folder a holding x.png and y.png gives a/x.png.
                boolean match = !FileUtils.isValidName(cutDirs[index]) && cutDirs[index].contains(folderName);
                if (match)
                    return cutDirs[index];
            }
            String[] files = getAssets().list("cut/" + folderName);
            if (files.length > 0) {
                cutPath = folderName + "/" + files[0];
            }
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        // null when nothing matched and the folder is empty or unreadable.
        return cutPath;
    }

    public final Bitmap loadBitmapFromIntent(Intent intent) {
        // Resolves the Uri to a path, loads the picture bounded by 1000 and turns it upright by
        // the orientation read from the file.
        String imagePath = PathUtils.getPath(this, intent.getData());
        int orientation = 0;
        try {
            orientation = FileUtils.getOrientation(imagePath);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Bitmap loadedBitmap = BitmapLoader.loadBitmapFromPath(imagePath, 0, 1000);
        loadedBitmap = FileUtils.applyOrientation(loadedBitmap, imagePath, orientation);
        return loadedBitmap;
    }

    public final Bitmap loadDefaultCutBitmap() {
        try {
            // The first file of the first cut folder; null on a read error.
            String[] cutDirs = getAssets().list("cut");
            String[] files = getAssets().list("cut/" + cutDirs[0]);
            String assetPath = "cut/" + cutDirs[0] + "/" + files[0];
            try (InputStream in = getAssets().open(assetPath)) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    public final List<StickerItem> listItemsInFolder(String folderName, int type) {
        // While restoring, the preview image keeps whatever visibility it had.
        if (!isRestoring) {
            previewImage.setVisibility(View.VISIBLE);
        }
        List<StickerItem> itemList = new ArrayList<>();
        // Type 3 folders come from assets and type 0 folders from downloaded backgrounds; any
        // other type gives an empty list.
        if (type == 3) {
            try {
                String[] assets = getAssets().list("cut/" + folderName);
                for (int index = 0, len = assets.length; index < len; index++) {
                    String asset = assets[index];
                    StickerItem item = new StickerItem(-1, "cut/" + folderName + "/" + asset);
                    item.setType(3);
                    itemList.add(item);
                }
            } catch (IOException e1) {
                e1.printStackTrace();
            }
        } else if (type == 0) {
            File bgDir = new File("/data/data/sweet.beauty.cam.toanhmsg/files/bg/" + folderName);
            for (String fileName : bgDir.list()) {
                // Names containing ".io" are left out of the pictures.
                if (!fileName.contains(".io")) {
                    StickerItem item = new StickerItem(-1, "/data/data/sweet.beauty.cam.toanhmsg/files/bg/" + folderName + "/" + fileName);
                    item.setType(0);
                    itemList.add(item);
                }
            }
        }
        return itemList;
    }

    public final void loadSourceBitmap() {

        boolean hasExtras = hasCutAssets();
        hasChanges = hasExtras;
        // isReplace is true when the shop sent a background; a blank 500×500 bitmap then becomes
        // the picture.
        boolean isReplace = (extras.getBoolean("shop", false) && extras.getString("typeItem").equals("background"));
        // fromFrame -3 and -6 start on a background from the cut assets, and the pip button shows
        // only when such assets exist.
        if (frameCount == -3 || frameCount == -6) {

            if (hasChanges) {
                if (isReplace) {
                    setBitmaps(Bitmap.createBitmap(500, 500, Bitmap.Config.ARGB_8888));
                } else {
                    setBitmaps(loadDefaultCutBitmap());
                }
                eraserMode = false;
                findViewById(sweet.beauty.cam.toanhmsg.R.id.button_pip).setVisibility(View.VISIBLE);
            } else {
                findViewById(sweet.beauty.cam.toanhmsg.R.id.button_pip).setVisibility(View.GONE);
            }
            hideFrame = true;
            // The launch photo is decoded in every case.
            Bitmap bmp = decodeSourceBitmap(currentImagePath, currentTab, fromFile);
            if (frameCount == -6) {
                sourceBitmap = bmp;
                isDirectImage = true;
            } else {
                // For -3 the photo becomes a sticker after onCreate returns, because
                // addBitmapFrame needs the sticker container and tool flipper built later in
                // onCreate.
                new Handler().post(() -> applyBitmapPreview(bmp));
            }
        } else {
            try {
                sourceBitmap = decodeSourceBitmap(currentImagePath, currentTab, fromFile);
                // Photos narrower than 500 px are enlarged. A failed decode is caught here and
                // left for checkImageLoaded to report.
                if (sourceBitmap.getWidth() < 500) {
                    sourceBitmap = FileUtils.enlargeBitmap(sourceBitmap);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        prepareBitmapState();
    }

    public void renderWithParameter() {
        // The filter fragment redraws with the current parameter, and the preview refits.
        filterFragment.updatePreview(sourceBitmap, parameter);
        updatePreview(true);
    }

    public final void restoreEditState() {

        boolean openMotion, openPip, openGlitch, openSplash, openBrush, openCrop, openBlur;
        int shouldReset = 0;
        int selectedSticker = -1;
        // Coming back from the shop: reopen the panel of the bought item
        if (extras.getBoolean("shop", false)) {
            String shopType = extras.getString("typeItem");
            if (shopType.equals("background")) {
                // For a background, the list is rebuilt after onCreate returns (posted with no
                // delay).
                new Handler().postDelayed(() -> loadInitialFrame(), 0L);
            } else if (shopType.equals("frame")) {
                // For a frame, the frame image panel opens and its list reloads 100 ms later.
                shouldReset = 1;
                if ((frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment")) == null || !frameImageFragment.isVisible()) {
                    showFrameImageFragment();
                }
                new Handler().postDelayed(() -> loadFrameImageFragment(), 100L);
            } else if (shopType.equals("sticker")) {
                // For a sticker pack, isBusy keeps the frame page from opening while the pack
                // opens 50 ms later.
                isBusy = true;
                new Handler().postDelayed(() -> applyExtrasPackage(), 50L);
            }
        }
        // For -3 the background page opens 100 ms later.
        if (frameCount == -3) {
            new Handler().postDelayed(() -> selectPipButton(), 100L);
        }
        // A default overlay starts the sticker page, unless a frame came back from the shop.
        if (hasDefaultOverlay && shouldReset == 0) {
            enterPipStickerMode();
        }
        openMotion = extras.getBoolean("openMotion", false);
        openPip = extras.getBoolean("openPIP", false);
        openGlitch = extras.getBoolean("openGlitch", false);
        openSplash = extras.getBoolean("openSplash", false);
        openBrush = extras.getBoolean("openBrush", false);
        openCrop = extras.getBoolean("openCrop", false);
        openBlur = extras.getBoolean("openBlur", false);
        hasPipPreview = extras.getBoolean("openOverlay", false);
        String stickerRes = extras.getString("selectedSticker", null);
        // Only the first matching open flag acts, in this order.
        if (openMotion) {
            showMotionFragment();
        } else if (openPip) {
            findViewById(sweet.beauty.cam.toanhmsg.R.id.button_pip_pip).setVisibility(View.VISIBLE);
            showPipEditor();
        } else if (openGlitch) {
            findViewById(sweet.beauty.cam.toanhmsg.R.id.button_pip_glitch).setVisibility(View.VISIBLE);
            showGlitchFragment();
        } else if (openSplash) {
            findViewById(sweet.beauty.cam.toanhmsg.R.id.button_pip_color).setVisibility(View.VISIBLE);
            applyColorSplash();
        } else if (openBrush) {
            findViewById(sweet.beauty.cam.toanhmsg.R.id.button_pip_brush).setVisibility(View.VISIBLE);
            showBrushFragment();
        } else if (openCrop) {
            showCropFragment();
            enterPipStickerMode();
        } else if (openBlur) {
            applyBlurEffect();
        } else if (hasBackgroundSelection) {
            if (!isBusy) {
                showToolPanel(0);
                advanceStickerSelection(0);
                selectOverlayButton();
            }
        } else if (hasPipPreview) {
            showOverlayFragment();
        } else if (stickerRes != null && !stickerRes.equals("")) {
            // The default overlay entry opens the overlay page with the saved position applied and
            // scrolled to.
            if (stickerRes.equals("_default_overlay")) {
                if (overlayPatternAdapter != null) {
                    showToolPanel(8);
                    selectedSticker = extras.getInt("selectedStickerPos", -1);
                    if (selectedSticker >= 0 && ItemRegistry.items != null && ItemRegistry.items.size() > selectedSticker) {
                        StickerItem selectedItem = ItemRegistry.items.get(selectedSticker);
                        effectFragment.setOverlayState(true, selectedItem.index);
                        effectFragment.startProcessing();
                        overlayPatternAdapter.setSelectedPosition(selectedSticker);
                        if (frameLayoutManager != null) {
                            frameLayoutManager.scrollToPosition(selectedSticker);
                        }
                    }
                }
            } else {
                enterPipStickerMode();
            }
        } else {
            // Otherwise selectedFrameType decides: 0 applies the frame after selectedFrameRes, 2
            // opens the frame page, and -2 closes all pages.
            int frameType = extras.getInt("selectedFrameType", -1);
            extras.getString("selectedPackFrame", null);
            if (frameType == 0) {
                selectedSticker = extras.getInt("selectedFrameRes", 0);
                advanceStickerSelection(selectedSticker);
                selectOverlayButton();
                if (frameType == 1) {
                    currentMode2 = -1;
                } else if (frameType == 0) {
                    currentMode2 = -2;
                }
            } else if (frameType == 2) {
                selectOverlayButton();
            } else if (frameType == -2) {
                showToolPanel(10);
            }
        }
        boolean hideEffect = extras.getBoolean("hideEffect", false);
        boolean hideBlur = extras.getBoolean("hideBlur", false);
        boolean hideGlitch = extras.getBoolean("hideGlitch", false);
        if (hideEffect) {
            findViewById(sweet.beauty.cam.toanhmsg.R.id.button_pip_blur_effect).setVisibility(View.GONE);
        }
        if (hideBlur) {
            findViewById(sweet.beauty.cam.toanhmsg.R.id.button_pip_blur).setVisibility(View.GONE);
        }
        if (hideGlitch) {
            findViewById(sweet.beauty.cam.toanhmsg.R.id.button_pip_glitch).setVisibility(View.GONE);
        }
        if (eraserMode) {
            setPanelMargins(0, 0, 0, 0);
        }
        // When AppPrefs reports a pending first open, the footer scrolls to its inner container
        // after 500 ms and to its right end after 1500 ms.
        if (AppPrefs.consumeEditorOpen(this)) {
            final LinearLayout innerContainer = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.square_footer_inner_container);
            scrollView.postDelayed(() -> scrollToChild(innerContainer), 500L);
            scrollView.postDelayed(() -> scrollToEnd(), 1500L);
        }
    }

    public final void selectItemByName(String fileName) {
        // Finds the first folder whose name contains fileName: names [spring, summer] and "sum"
        // give 1. With no match the list is left as it was.
        int index = 0;
        while (true) {
            if (index < frameNameList.size()) {
                if (frameNameList.get(index).contains(fileName)) break;
                index++;
            } else {
                index = -1;
                break;
            }
        }
        if (index != -1) {
            int type = allFrames.get(index).getType();
            String selectedItem = frameNameList.get(index);
            currentItems = listItemsInFolder(selectedItem, type);
            setupFrameList(currentItems, false);
        }
    }

    public void openShop(int requestCode) {
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", requestCode);
        startActivityForResultSafely(this, intent, requestCode);
    }

    public final void selectSticker(String code) {
        // Opens the given pack in the sticker fragment, then the sticker page.
        if (stickerFragment != null && !FileUtils.isNullOrEmpty(code)) {
            int index = stickerFragment.loadStickers(code);
            stickerFragment.refresh();
            stickerFragment.selectPosition(index);
        }
        showToolPanel(3);
        activeIndex = sweet.beauty.cam.toanhmsg.R.id.button_pip_sticker;
        ContextHelper.logEvent(this, "Frame-Sticker");
    }

    public final void finishEraser(boolean apply) {
        // Closing the eraser always shows the footer again; with apply true, ApplyBlurTask also
        // renders the photo.
        hideEraserPanel();
        if (apply) {
            new ApplyBlurTask().execute(new Void[0]);
        }
        refreshFooter();
    }

    public Matrix computeDisplayMatrix() {
        // A copy of imageMatrix. rightMatrix is identity, so postConcat leaves it unchanged.
        backupMatrix.reset();
        rightMatrix.reset();
        backupMatrix.set(imageMatrix);
        backupMatrix.postConcat(rightMatrix);
        return backupMatrix;
    }

    public final void showOverlayFragment() {
        FrameLayout stickerContainer = (FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.blur_fragment_container);
        stickerContainer.bringToFront();
        imageEffectFragment = (OverlayFragment) getSupportFragmentManager().findFragmentByTag("overlayFragment");
        // A fragment found by its tag keeps its old callback; a new one gets the photo, mode and
        // callback.
        if (imageEffectFragment == null) {
            imageEffectFragment = new OverlayFragment();
            imageEffectFragment.setSourceBitmap(sourceBitmap);
            imageEffectFragment.setOverlayMode(hasPipPreview);
            imageEffectFragment.setCallback(new BlurEraserFragment.EditorCallback() {
                @Override
                public void onBitmapSaved(Bitmap bitmap) {
                    // The overlay result replaces the photo through showBitmap, which also
                    // restarts effects on it.
                    FrameEditorActivity.showBitmap(FrameEditorActivity.this, bitmap);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(getOverlayFragment(FrameEditorActivity.this)).commit();
                }

                @Override
                public void onVisibilityChanged(boolean isOk) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(getOverlayFragment(FrameEditorActivity.this)).commit();
                }
            });
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes anything else in the blur container first.
        fragmentTransaction.replace(sweet.beauty.cam.toanhmsg.R.id.blur_fragment_container, imageEffectFragment, "overlayFragment").commit();
    }

    public final void showBorderFragment() {
        FrameLayout frameContainer = (FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.motion_fragment_container);
        frameContainer.bringToFront();
        borderFragment = (BorderFragment) getSupportFragmentManager().findFragmentByTag("borderBitmapFragment");
        if (borderFragment == null) {
            borderFragment = BorderFragment.newInstance();
        }
        borderFragment.setListener(new BorderFragment.Listener() {
        });
        if (alternateBitmap == null || alternateBitmap.isRecycled()) {
            borderFragment.setBitmap(sourceBitmap);
        } else {
            if (editMode != 0 && editMode != 2) {
                borderFragment.setBitmap(sourceBitmap);
            } else {
                borderFragment.setBitmap(alternateBitmap);
            }
        }
        // A fragment found by tag is already added: it only gets the new listener and bitmap.
        if (borderFragment.isAdded()) {
            return;
        }
        // A new fragment receives the launch extras as its arguments.
        borderFragment.setArguments(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(sweet.beauty.cam.toanhmsg.R.id.motion_fragment_container, borderFragment, "borderBitmapFragment").commitAllowingStateLoss();
    }

    public void showBlurFragment(String mode, Bitmap currentBitmap, Bitmap extraBitmap) {
        FrameLayout blurContainer = (FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.blur_fragment_container);
        blurContainer.bringToFront();
        blurFragment = (BlurEraserFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (blurFragment == null) {
            blurFragment = BlurEraserFragment.newInstance(mode);
            blurFragment.setListener(blurCallback);
            // eraser_sticker mode erases the selected sticker rather than the photo, and its
            // result goes to currentSticker.
            if (mode.equalsIgnoreCase("eraser_sticker")) {
                blurFragment.setStickerView(selectedSticker);
                // The preview's crop offsets are handed to the fragment together with the sticker.
                blurFragment.setOffset(editorView.getOffsetX(), editorView.getOffsetY());
                blurFragment.setListener(new BlurEraserFragment.EditorCallback() {
                    @Override
                    public void onBitmapSaved(Bitmap bitmap) {
                        setBlurOpen(FrameEditorActivity.this, false);
                        getCurrentSticker(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        getBlurFragment(FrameEditorActivity.this).setBitmap(null);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.remove(getBlurFragment(FrameEditorActivity.this)).commit();
                    }

                    @Override
                    public void onVisibilityChanged(boolean isOk) {
                        getBlurFragment(FrameEditorActivity.this).setBitmap(null);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.remove(getBlurFragment(FrameEditorActivity.this)).commit();
                    }
                });
            }
            // The original bitmap is passed only when one is given, as openEraser does.
            if (extraBitmap != null) {
                blurFragment.setOriginalBitmap(extraBitmap);
            }
            blurFragment.setBitmap(currentBitmap);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(sweet.beauty.cam.toanhmsg.R.id.blur_fragment_container, blurFragment, "blur_fragment").commitAllowingStateLoss();
            return;
        }
        // An existing fragment is reused with the default callback, and its bitmap is chosen by
        // the alternate-or-photo rule.
        blurFragment.setListener(blurCallback);
        if (alternateBitmap == null || alternateBitmap.isRecycled()) {
            blurFragment.setBitmap(sourceBitmap);
        } else {
            if (editMode != 0 && editMode != 2) {
                blurFragment.setBitmap(sourceBitmap);
            } else {
                blurFragment.setBitmap(alternateBitmap);
            }
        }
    }

    /**
     * fromFile picks a file path or a content Uri; both loads are bounded by 1500.
     */
    public final Bitmap decodeSourceBitmap(String path, int resId, boolean hasOverlay) {
        Bitmap decoded = null;
        if (hasOverlay) {
            decoded = BitmapLoader.loadBitmapFromPath(path, resId, 1500);
        } else {
            decoded = BitmapLoader.loadBitmapFromUri(this, Uri.parse(path), resId, 1500);
        }
        return decoded;
    }

    public final void showBrushFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        adjustFragment = (BrushFragment) getSupportFragmentManager().findFragmentByTag(
            "brushFragment"
        );

        if (adjustFragment == null) {
            adjustFragment = BrushFragment.newInstance();
        }
        // A new callback on each open, so it always removes this fragment instance.
        adjustFragment.setCallback(new BrushFragment.BrushCallback() {
            @Override
            public void save(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().remove(adjustFragment).commit();
                refreshLayoutState();
            }

            @Override
            public void cancel() {
                getSupportFragmentManager().beginTransaction().remove(adjustFragment).commit();
            }
        });
        // Same rule: alternateBitmap only while it is usable and editMode is 0 or 2.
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
        // A fragment found by tag is already added: it only gets the new callback and bitmap.
        if (adjustFragment.isAdded()) {
            return;
        }

        adjustFragment.setArguments(getIntent().getExtras());
        getSupportFragmentManager().beginTransaction().add(R.id.motion_fragment_container, adjustFragment, "brushFragment").commitAllowingStateLoss();
    }

    public final void readIntentExtras() {
        // eraserMode starts true here, and loadSourceBitmap may clear it.
        extras = getIntent().getExtras();
        frameCount = extras.getInt("fromFrame", 0);
        currentImagePath = extras.getString("selectedImagePath");
        currentIndex = extras.getInt("MAX_SIZE");
        currentTab = extras.getInt("orientationImage");
        fromFile = extras.getBoolean("fromFile");
        hideFrame = extras.getBoolean("hideFrame", false);
        eraserMode = true;
    }

    public final void removeStickers() {
        // Views are collected first and removed afterwards, because removing while reading by
        // index would skip the next child.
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

    public void showCropFragment() {
        ((FrameLayout) findViewById(R.id.crop_fragment_container)).bringToFront();
        cropFragment = (CropFragment) getSupportFragmentManager().findFragmentByTag(
            "crop_fragment"
        );

        // A new fragment is added; an existing one only gets the listener and bitmap again.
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

    public final void openCutActivity() {
        // The cut screen gets the launch photo, and its result returns as request 10.
        Intent intent = new Intent(getApplicationContext(), CutActivity.class);
        intent.putExtra("path", currentImagePath);
        intent.putExtra("orientationImage", currentTab);
        intent.putExtra("from", -2);
        startActivityForResultSafely(this, intent, 10);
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
                int adapterIndex = blendMode;
                // The frame at blendMode's list position gives the watermark bitmap when it has a
                // resource id.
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
        effectEditorFragment = (EffectEditorFragment) getSupportFragmentManager().findFragmentByTag("effect_fragment");

        // A new fragment is added; an existing one gets the listener and bitmap again.
        if (effectEditorFragment == null) {
            effectEditorFragment = EffectEditorFragment.newInstance();
            effectEditorFragment.setListener(effectListener);
            if (alternateBitmap != null && !alternateBitmap.isRecycled()) {
                if (editMode == 0) {
                    effectEditorFragment.setSourceBitmap(alternateBitmap);
                } else if (editMode == 2) {
                    effectEditorFragment.setSourceBitmap(alternateBitmap);
                } else {
                    effectEditorFragment.setSourceBitmap(sourceBitmap);
                }
            } else {
                effectEditorFragment.setSourceBitmap(sourceBitmap);
            }
            effectEditorFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(
                R.id.motion_fragment_container,
                effectEditorFragment,
                "effect_fragment"
            ).commitAllowingStateLoss();

        } else {
            effectEditorFragment.setListener(effectListener);
            if (alternateBitmap != null && !alternateBitmap.isRecycled()) {
                if (editMode == 0) {
                    effectEditorFragment.setSourceBitmap(alternateBitmap);
                } else if (editMode == 2) {
                    effectEditorFragment.setSourceBitmap(alternateBitmap);
                } else {
                    effectEditorFragment.setSourceBitmap(sourceBitmap);
                }
            } else {
                effectEditorFragment.setSourceBitmap(sourceBitmap);
            }
        }
    }

    /**
     * true at the first StickerView child.
     */
    public final boolean hasStickers() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            if (stickerContainer.getChildAt(i) instanceof StickerView) {
                return true;
            }
        }
        return false;
    }

    public final void updateWaterMark(Bitmap bitmap) {
        WaterMarkView waterMarkView = this.waterMark;
        // The hidden state carries over to the new watermark.
        boolean isHidden = waterMarkView == null ? false : waterMarkView.isHidden();

        watermarkContainer.removeView(this.waterMark);
        this.waterMark = null;
        BrushPreviewView preview = editorView;
        // Built with the preview's crop offsets and scale, so it lines up with the picture.
        WaterMarkView view = new WaterMarkView(
                hostActivity,
                bitmap,
                preview.cropOffsetX,
                preview.cropOffsetY,
                preview.pictureScale,
                isHidden,
                () -> toggleWaterMark()
        );

        waterMark = view;
        watermarkContainer.addView(view);
        waterMark.invalidate();
    }

    public final void initMaskFragment() {
        // Built once and not added to any container here; both results and previews become
        // alternateBitmap and redraw.
        if (effectFragment == null) {
            effectFragment = EffectFragment.newInstance();
            effectFragment.setSourceBitmap(sourceBitmap);
            effectFragment.setProcessing(true);
            effectFragment.setActivity(this);
            effectFragment.setResultListener(new EffectFragment.BitmapCallback() {
                @Override
                public void onResult(Bitmap bitmap) {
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

    public final void scaleSticker(StickerView stickerView) {
        transformSticker(stickerView, minScale);
    }

    /**
     * Runs its body only while filterFragment is null, so the listener and the hide are set up once.
     * Later calls do nothing.
     */
    public void showFullFragment() {
        if (filterFragment == null) {
            filterFragment = (FilterFragment) getSupportFragmentManager().findFragmentByTag("FULL_FRAGMENT");

            if (filterFragment == null) {
                filterFragment = new FilterFragment();
                filterFragment.setArguments(getIntent().getExtras());

                //Chen ảnh vào container
                filterFragment.setSourceBitmap(sourceBitmap);
                try {
                    getSupportFragmentManager().beginTransaction().add( R.id.pip_effect_fragment_container, filterFragment, "FULL_FRAGMENT").commitAllowingStateLoss();
                } catch (Exception e) {
                }
            } else {
                //Update lại nếu đã có fragment hiển thị
                filterFragment.updatePreview(sourceBitmap, parameter);
            }

            try {
                getSupportFragmentManager().beginTransaction().hide(filterFragment).commitAllowingStateLoss();
            } catch (Exception e) {
            }

            filterFragment.setListener(new FilterFragment.FilterCallback() {
                @Override
                public void onApply(Bitmap resultBitmap, Parameter appliedParameter) {
                    alternateBitmap = resultBitmap;
                    if (getEffectFragment(FrameEditorActivity.this) != null) {
                        getEffectFragment(FrameEditorActivity.this).setProcessing(false);
                    }

                    editorView.applyParameter(appliedParameter);
                    editorView.postInvalidate();
                    getSupportFragmentManager().beginTransaction().hide(getFilterFragment(FrameEditorActivity.this)).commitAllowingStateLoss();
                }

                @Override
                public void onSelect(int progress) {
                    setFrameStyle(FrameEditorActivity.this, progress);
                }

                @Override
                public void onCancel() {
                    setFilterVisible(false);
                    editorView.postInvalidate();
                }
            });

            runOnUiThread(() -> FrameEditorActivity.this.onFullFragmentAttached());

        }
    }

    public final void toggleWaterMark() {

        // Records whether the watermark was showing, then hides it; refreshWaterMark undoes this.
        if (waterMark != null) {
            isLoaded = !waterMark.isHidden();
            if (isLoaded) {
                waterMark.hide();
            }
        }
    }

    public final void transformSticker(StickerView stickerView, float scale) {
        // Fits the sticker's saved bitmap to the screen, then scales it by scale around its centre
        // on screen; 0.5 halves it in place.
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

        stickerView.setMatrix(matrix);
    }

    public final void showMotionFragment() {
        ((FrameLayout) findViewById(R.id.motion_fragment_container)).bringToFront();
        // The motion panel is an EraserFragment under the tag motion_fragment; onAttachFragment
        // also catches it.
        eraserFragment = (EraserFragment) getSupportFragmentManager().findFragmentByTag("motion_fragment");
        if (eraserFragment == null) {
            eraserFragment = EraserFragment.newInstance();
            eraserFragment.setCallback(blurFragmentListener);
            if (alternateBitmap != null && !alternateBitmap.isRecycled()) {
                if (editMode == 0) {
                    eraserFragment.setBitmap(alternateBitmap);
                } else if (editMode == 2) {
                    eraserFragment.setBitmap(alternateBitmap);
                } else {
                    eraserFragment.setBitmap(sourceBitmap);
                }

            } else {
                eraserFragment.setBitmap(sourceBitmap);
            }
            eraserFragment.setArguments(getIntent().getExtras());

            getSupportFragmentManager().beginTransaction().add(
                R.id.motion_fragment_container,
                eraserFragment,
                "motion_fragment"
            ).commitAllowingStateLoss();


        } else {
            eraserFragment.setCallback(blurFragmentListener);
            if (alternateBitmap != null && !alternateBitmap.isRecycled()) {
                if (editMode == 0) {
                    eraserFragment.setBitmap(alternateBitmap);
                } else if (editMode == 2) {
                    eraserFragment.setBitmap(alternateBitmap);
                } else {
                    eraserFragment.setBitmap(sourceBitmap);
                }
            } else {

                eraserFragment.setBitmap(sourceBitmap);
            }
        }
    }

    public final void hideBottomPanels() {
        // Slides the footer and the tool pages down by the footer's height over 200 ms.
        scrollView.animate().translationY(scrollView.getHeight()).setDuration(200).start();
        toolFlipper.animate().translationY(scrollView.getHeight()).setDuration(200).start();
    }

    /**
     * The save task starts before logging. If shareActionId and saveActionId are equal, only the
     * normal save is logged.
     */
    public void saveImage(int saveMode) {
        new SaveTask().execute(saveMode);
        if (saveMode == shareActionId) {
            ContextHelper.logEvent(this, "Frame-SaveNormal");
        } else if (saveMode == saveActionId) {
            ContextHelper.logEvent(this, "Frame-SaveQuit");
        }
    }

    public final void addBitmapFrame(Bitmap bitmap, boolean refreshAfter) {
        // The bitmap becomes a type 3 sticker. With refreshAfter it is updated and remembered as
        // the cut sticker.
        StickerItem item = new StickerItem();
        item.setBitmap(bitmap);
        item.setType(3);
        addStickerView(item, 0);
        if (refreshAfter) {
            selectedSticker.update();
            onDetachHook();
        }


        if (hasPipPreview) {
            deselectAllStickers();
        }
    }

    public final void setupFrameButtons() {
        ResourceFileScanner.listResourceNames();
        overlayView = findViewById(R.id.btnAddBackground);
        overlayView.setOnClickListener(v -> resetPipSetting(v));
        previewImage = (ImageView) findViewById(R.id.back_frame);
        previewImage.setOnClickListener(v -> onSelectCutoutClick(v));
        allFrames = loadBackgroundItems();
        // With one background folder, its pictures show directly and the back button stays hidden.
        if (allFrames.size() == 1) {
            isRestoring = true;
            previewImage.setVisibility(View.GONE);
            currentItems = listItemsInFolder(
                frameNameList.get(0),
                allFrames.get(0).getType()
            );
            setupFrameList(currentItems, false);
        } else {
            setupFrameList(allFrames, true);
        }
    }

    public void loadImageWithPermission(Uri uri) {
        // runWithAd runs openSaveAndShare, passing the device flag from AppPrefs.
        AdDisplayHelper.runWithAd(this, () -> openSaveAndShare(uri), AppPrefs.isDeviceIdTrue(this));
    }

    /**
     * The shop fragment is looked up or added only while stickerFragment is null.
     */
    public void showShopFragment() {
        if (this.stickerFragment == null) {
            // The shop list goes into fml_sticker_shop_container under ShopFragmentTab.
            stickerFragment = (StickerFragment) getSupportFragmentManager().findFragmentByTag("ShopFragmentTab");

            if (stickerFragment == null) {
                stickerFragment = StickerFragment.newInstance(getIntent().getExtras(), false);
                getSupportFragmentManager().beginTransaction().add(R.id.fml_sticker_shop_container, stickerFragment, "ShopFragmentTab").commitAllowingStateLoss();
            }
        }
    }

    public final void initColorPicker() {
        tintGpuImage = new GPUImage(this);
        gpuImage = new GPUImage(this);

        // The worker thread only loads gpuImage; it does not touch views.
        if (isVisible) {
            new Thread() {
                @Override
                public void run() {
                    if (sourceBitmap != null) {
                        getGpuImage(FrameEditorActivity.this).setImage(sourceBitmap);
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
                // Same palette rule as onColorSelected: index 1 is COLORS[0].
                sticker.setColorBitmap(
                    FrameEditorActivity.this.tintBitmap(getSelectedSticker(FrameEditorActivity.this).originalBitmap, ColorPalette.COLORS[index - 1])
                );
            }

            @Override
            public void onColorSelected(int index, int lastPosition) {
                // The index is stored so syncColorSticker can highlight it when the panel opens
                // again.
                getSelectedSticker(FrameEditorActivity.this).setColorStickerIndex(
                    index
                );
                // index 3 uses COLORS[2].
                final int color = ColorPalette.COLORS[index - 1];
                StickerView sticker = getSelectedSticker(FrameEditorActivity.this);
                sticker.setColorBitmap(
                    FrameEditorActivity.this.tintBitmap(getSelectedSticker(FrameEditorActivity.this).originalBitmap, color)
                );
            }
        });

        colorRecyclerView.setClipToPadding(false);
        colorRecyclerView.setClipChildren(false);

        colorRecyclerView.setLayoutManager(
            new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        );
        colorRecyclerView.setAdapter(colorAdapter);
    }

    public final void removeStickerViews() {
        // viewStack is rebuilt from the StickerBase children, which are then removed;
        // addFrameViews can add them back.
        viewStack.clear();
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerBase) {
                viewStack.add(child);
            }
        }

        for (int j = 0; j < viewStack.size(); j++) {
            View stickerView = viewStack.get(j);
            // The inner scan finds each view by identity before removing it.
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

    public final void initPipViews() {
        editorView = new BrushPreviewView(this);
        // -2 is WRAP_CONTENT, and rule 13 with -1 is CENTER_IN_PARENT set true, so the preview
        // centres in its container.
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
        fadeInAnimation = AnimationUtils.loadAnimation(
            this,
            R.anim.slide_bottom_top_for_start
        );
        fadeOutAnimation = AnimationUtils.loadAnimation(
            this,
            R.anim.slide_bottom_top_for_exit
        );
    }

    public final void applyBitmap(Bitmap bitmap, int index) {
        // null clears the frame, giving blendMode -1, and the watermark comes from
        // applyFrameSticker. A bitmap becomes the overlay with a black mask of its size.
        if (bitmap == null) {
            setStickerBitmaps(index, null, null);
            updateTransparentLabel(true);
            applyFrameSticker();
        } else {
            setStickerBitmaps(index, bitmap, createBlankBitmap(bitmap));
            updateTransparentLabel(false);
            updateWaterMark(bitmap);
        }

    }

    /**
     * Each call replaces tintColorBitmap with a new ARGB_8888 bitmap of the input's size. The
     * result is a separate copy with EffectSetting(50) applied.
     */
    public Bitmap tintBitmap(Bitmap bitmap, int color) {
        tintGpuImage.setImage(bitmap);
        tintColorBitmap = Bitmap.createBitmap(
            bitmap.getWidth(),
            bitmap.getHeight(),
            Bitmap.Config.ARGB_8888
        );
        Canvas canvas = new Canvas(tintColorBitmap);
        ImageFilter filter = new ImageFilterImpl();
        filter.setBitmap(tintColorBitmap);
        tintGpuImage.setFilter(filter);
        // The canvas fills the new bitmap with color, and the filter reads that bitmap.
        canvas.drawColor(color);
        Bitmap filtered = tintGpuImage
            .getBitmapWithFilterApplied()
            .copy(Bitmap.Config.ARGB_8888, true)
            .copy(Bitmap.Config.ARGB_8888, true);

        Config config = new Config();
        config.addEffect(new EffectSetting(50));
        // The effect runs on a further copy, so filtered is left as it was.
        return config.apply(filtered.copy(Bitmap.Config.ARGB_8888, true));
    }

    public final void initOverlayFrames() {
        backFrameOverlayView = (ImageView) findViewById(R.id.back_frame1);
        Button button = (Button) findViewById(R.id.button_frame_overlay);

        if (hideFrame) {
            button.setVisibility(View.GONE);
            return;
        }

        allFilters = loadFrameItems();
        File folder = FileUtils.getDirectory(this, "/f/", "");
        File[] listFiles;
        // Downloaded frames also count toward showing the button.
        boolean hasFolderFiles = folder != null && (listFiles = folder.listFiles()) != null && listFiles.length > 0;

        hasBackgroundSelection = allFilters.size() > 0 || hasFolderFiles;
        if (hasBackgroundSelection) {
            button.setVisibility(View.VISIBLE);
            backFrameOverlayView.setOnClickListener(v -> onSelectPipClick(v));
            // With one frame folder, its frames show directly.
            if (allFilters.size() == 1) {
                backFrameOverlayView.setVisibility(View.GONE);
                filteredOverlayFrames = listFramesInFolder(frameNames[0]);
                setupOverlayList(filteredOverlayFrames, false);
            } else {
                setupOverlayList(allFilters, true);
            }
        }
    }

    public final void selectOverlayButton() {
        activeIndex = R.id.button_frame_overlay;
        showToolPanel(0);
    }

    /**
     * Selects the item after position and applies the bitmap of that item's drawableId. The list
     * scrolls only when the new position is above 4. For example, position 4 gives 5 and scrolls,
     * while position 3 gives 4 and does not.
     */
    public final void advanceStickerSelection(int position) {
        BrushAdapter adapter = this.stickerAdapter;
        if (adapter != null) {
            int nextPosition = position + 1;
            StickerItem item = adapter.getItem(nextPosition);
            this.stickerAdapter.setSelectedPosition(nextPosition);
            applyResourceBitmap(nextPosition, item.drawableId);
            if (nextPosition > 4) {
                stickerList.getLayoutManager().scrollToPosition(nextPosition);
            }
        }
    }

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

    public final void resetToDefaultMode() {
        showToolPanel(10);
        activeIndex = -1;
        refreshFooter();
    }

    public void confirmDiscardChanges() {
        // Confirming finishes the activity through confirmExit.
        AlertDialogHelper.showAlertDialog(this, null, getString(sweet.beauty.cam.toanhmsg.R.string.discard_unsave_change),
                getString(sweet.beauty.cam.toanhmsg.R.string.discard), true, true,
                (dialog, which) -> confirmExit(dialog, which));
    }

    /**
     * Handle all PIP Layout Views here
     */
    public final void initPipLayout(Bundle savedInstanceState) {
        FrameLayout fmlFooterTab = (FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.fml_sticker_shop_container);
        ViewGroup.LayoutParams layoutParams = fmlFooterTab.getLayoutParams();
        // The sticker shop list takes its height from ScreenSize's card height.
        layoutParams.height = ScreenSize.getCardHeight();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        fmlFooterTab.setLayoutParams(layoutParams);
        toolFlipper.bringToFront();
        findViewById(sweet.beauty.cam.toanhmsg.R.id.rlt_pip_decoration_line).bringToFront();
        (scrollView = (HorizontalScrollView) findViewById(sweet.beauty.cam.toanhmsg.R.id.pip_footer)).getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself on its first call, so the refit below runs once.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    FrameEditorActivity.getFooterScrollView(FrameEditorActivity.this).getViewTreeObserver()
                            .removeOnGlobalLayoutListener(this);
                } else {
                    FrameEditorActivity.getFooterScrollView(FrameEditorActivity.this).getViewTreeObserver()
                            .removeGlobalOnLayoutListener(this);
                }
                FrameEditorActivity activity = FrameEditorActivity.this;
                FrameEditorActivity.setFooterHeight(activity, FrameEditorActivity.getFooterScrollView(activity).getHeight());
                // The picture shows down to the bottom bar, the tool panel above the footer, now
                // that its place is known; the watermark goes to its new corner.
                activity.availableHeight = activity.toolFlipper.getTop();
                activity.updatePreview(true);
                activity.applyFrameSticker();
            }
        });
        scrollView.bringToFront();
        findViewById(sweet.beauty.cam.toanhmsg.R.id.pip_header).bringToFront();
        findViewById(sweet.beauty.cam.toanhmsg.R.id.rlt_collage_decoration).bringToFront();
        findViewById(containerId).bringToFront();
        sessionStore = new SessionStore();
        textStickerStore = new TextStickerStore();
        if (savedInstanceState != null) {
            if (sessionStore != null) {
                sessionStore.restore(hostActivity, stickerContainer, containerId);
            }
            if (textStickerStore != null) {
                textStickerStore.restore(hostActivity, stickerContainer);
            }
        }
        framePanel = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.ll_frame_transparent_photo);
        titleLabel = (TextView) findViewById(sweet.beauty.cam.toanhmsg.R.id.txt_frame_transparent_frame);
        SeekBar pipskbForeground = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.skb_pip_foreground);
        pipskbForeground.setOnSeekBarChangeListener(seekBarListener);
        FileUtils.styleSeekBar(this, pipskbForeground);
        SeekBar pipskbBackground = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.skb_pip_background);
        pipskbBackground.setOnSeekBarChangeListener(seekBarListener);
        FileUtils.styleSeekBar(this, pipskbBackground);
        SeekBar pipskbBlur = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.pip_blur_seek_bar);
        pipskbBlur.setOnSeekBarChangeListener(seekBarListener);
        FileUtils.styleSeekBar(this, pipskbBlur);
        pipBlurText = (TextView) findViewById(sweet.beauty.cam.toanhmsg.R.id.pip_blur_text_view);
        parameter = new Parameter();
        // refreshAllViews only posts invalidations, which works from any thread.
        new Thread(() -> refreshAllViews()).start();
        initColorPicker();
        updateStickerButtonVisibility();
    }

    public final void enterPipStickerMode() {
        editorView.saveMatrix();
        showToolPanel(3);
        activeIndex = sweet.beauty.cam.toanhmsg.R.id.button_pip_sticker;
    }

    public final void exitEditMode() {
        // Stickers are removed, the picture is redrawn without a refit, and any open page closes.
        removeStickers();
        updatePreview(false);
        hasActiveSticker = false;
        if (toolFlipper.getDisplayedChild() != 10) {
            showToolPanel(10);
            activeIndex = -1;
        }
        if (stickerEditOptionLayout.isShown()) {
            if (selectedSticker != null) {
                selectedSticker.setViewSelected(false);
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
        // The eraser starts at size 25 and hardness 75, and each new eraser view reads these bars.
        sizeSeekBar.setProgress(25);
        hardnessSeekBar.setProgress(75);
        FileUtils.styleSeekBar(this, sizeSeekBar);
        FileUtils.styleSeekBar(this, hardnessSeekBar);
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
        FileUtils.styleSeekBar(this, opacitySeekBar);
        FileUtils.styleSeekBar(this, blurSeekBar);
    }

    public final void showFrameImageFragment() {
        FrameImageFragment.OnClosedCallback closedCallback = new FrameImageFragment.OnClosedCallback() {
            @Override
            public void onClosed(boolean closed) {
                FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
                        .remove(FrameEditorActivity.getFrameImageFragment(FrameEditorActivity.this)).commit();
            }
        };
        ((FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.frame_image_fragment_container)).bringToFront();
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
        loadStickerIcons();
        // Type 0 loads a resource, type 2 a downloaded file, and any other type its own bitmap.
        if (sticker.getType() == 0) {
            Bitmap stickerBitmap = BitmapLoader.loadResource(this, sticker.resourceId, -1);
            if (stickerBitmap != null) {
                stickerBitmap.getWidth();
                (this.currentSticker = new StickerView(this, stickerBitmap, null, deleteIconBitmap, resizeIconBitmap,
                        sticker.drawableId, null,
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
                return;
            }
        } else if (sticker.getType() == 2) {
            Bitmap stickerBitmap = BitmapLoader.loadBitmapFromPath(sticker.filePath, 0, -1);
            if (stickerBitmap != null) {
                (this.currentSticker = new StickerView(this, stickerBitmap, null, deleteIconBitmap, resizeIconBitmap,
                        sticker.drawableId, sticker.filePath,
                        sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_flip,
                        sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_add))
                        .setTextAndStickerSelectedListner(TextStickerStore.createSelectedListener(stickerContainer));
                this.currentSticker.setStickerViewEditModeListener(editModeListener);
                int mode = stickerMode;
                // -1 and -2 leave a new type 2 sticker unselected.
                if (mode != -1 && mode != -2) {
                    selectSticker(this.currentSticker);
                }
                stickerContainer.addView(this.currentSticker);
                onStickerAdded(this.currentSticker);
            } else {
                Toast.makeText(this, getString(sweet.beauty.cam.toanhmsg.R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
                return;
            }
        } else {
            Bitmap stickerBitmap = sticker.loadBitmap();
            if (stickerBitmap != null) {
                (this.currentSticker = new StickerView(this, stickerBitmap, null, deleteIconBitmap, resizeIconBitmap,
                        sticker.drawableId, null,
                        sweet.beauty.cam.toanhmsg.R.drawable.ic_flip, sweet.beauty.cam.toanhmsg.R.drawable.ic_addition))
                        .setTextAndStickerSelectedListner(TextStickerStore.createSelectedListener(stickerContainer));
                this.currentSticker.setStickerViewEditModeListener(editModeListener);
                // For fromFrame -3 the cut photo is added unselected.
                if (frameCount != -3) {
                    selectSticker(this.currentSticker);
                }
                // Here onStickerAdded runs before addView; it reads toolFlipper's top either way.
                onStickerAdded(this.currentSticker);
                stickerContainer.addView(this.currentSticker);
            } else {
                Toast.makeText(this, getString(sweet.beauty.cam.toanhmsg.R.string.sticker_loading_error_message),
                        Toast.LENGTH_LONG).show();
                return;
            }
        }
        // This runs after every branch that added a sticker; a failed load returns above, leaving
        // the sticker from before as it was.
        StickerView added = this.currentSticker;
        if (added != null) {
            added.setBorderStyle(ContextCompat.getColor(this, sweet.beauty.cam.toanhmsg.R.color.colorAccent), 10.0F);
        }
        hasActiveSticker = true;
        refreshStickerViews();
    }

    public void selectSticker(StickerView sticker) {
        // Exactly one sticker ends up selected: every StickerView child is cleared, then sticker
        // is selected, even if it is not a child yet.
        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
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
        watermarkLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        dividerView = findViewById(sweet.beauty.cam.toanhmsg.R.id.imvNone);
        watermarkView = findViewById(sweet.beauty.cam.toanhmsg.R.id.watermarkView);
        (watermarkList = (RecyclerView) findViewById(sweet.beauty.cam.toanhmsg.R.id.recyclerView_Watermark))
                .setLayoutManager(watermarkLayoutManager);
        watermarkItems = StickerItems.getAll(hostActivity);
        setupWatermarkList();
    }

    public final void showGlitchFragment() {
        EraserFragment.Callback resultListener = new EraserFragment.Callback() {
            @Override
            public void onImageReady(Bitmap bitmap) {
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

    public final void initStickerContainers() {
        (stickerContainer = (FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.sticker_view_container)).bringToFront();
        // Every DecorateView added from now on gets the touch-up hook.
        stickerContainer.setOnHierarchyChangeListener(new HierarchyListener());
        (watermarkContainer = (FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.watermark_view_container)).bringToFront();
    }

    public final void syncColorSticker() {
        if (selectedSticker != null && colorAdapter != null) {
            colorAdapter.selectColorIndex(selectedSticker.getColorStickerIndex());
        }
    }

    public final void updateTransparentLabel(boolean transparentFrame) {
        // true shows the transparent photo title and hides the photo panel; false shows the panel
        // with the frame title.
        if (transparentFrame) {
            framePanel.setVisibility(View.GONE);
            titleLabel.setText(FrameEditorActivity.this.getString(sweet.beauty.cam.toanhmsg.R.string.transparent_photo));
        } else {
            framePanel.setVisibility(View.VISIBLE);
            titleLabel.setText(FrameEditorActivity.this.getString(sweet.beauty.cam.toanhmsg.R.string.transparent_frame));
        }
    }

    public final void setupOverlayList(final List<StickerItem> items, final boolean isFrame) {
        patternContainer = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.pattern_container);

        boolean noneVisible = false;
        List<StickerItem> processed = new ArrayList<>();
        // Inside a folder a "none" entry leads at position 0, which applyFrameChoice maps to no
        // frame, so positions run one ahead of the folder's files.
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
        // The tap handler knows from isFrame whether it opens a folder or applies a frame.
        stickerAdapter.setOverlayClickListener((item, position) ->
                applyFrameChoice(isFrame, item, position));

        LayoutAnimationController animator = AnimationUtils.loadLayoutAnimation(this,
                sweet.beauty.cam.toanhmsg.R.anim.layout_animation_fall_down);
        frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerList = (RecyclerView) findViewById(sweet.beauty.cam.toanhmsg.R.id.rcv_frame_overlay_list);
        stickerList.setLayoutAnimation(animator);
        stickerList.setLayoutManager(frameLayoutManager);
        stickerList.setAdapter(stickerAdapter);
    }

    public final void selectPatternAt(int position) {
        // Fall back to the first pattern when the position is out of range
        if (position >= patternItems.size()) {
            position = 0;
        }
        // Example: position 5 in a list of 3 picks item 0; the bitmap decodes on a worker thread.
        runInBackground(patternItems.get(position), position);
    }

    public final void setupFrameList(final List<StickerItem> items, final boolean isFrame) {
        patternContainer = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.pattern_container);
        // Folders and pictures use different item layouts.
        int layoutResId = isFrame ? sweet.beauty.cam.toanhmsg.R.layout.item_frame_03 : sweet.beauty.cam.toanhmsg.R.layout.item_frame_02;

        frameAdapter = new ThumbnailAdapter(items, hostActivity, isFrame, layoutResId);

        // Folder names label the thumbnails at the top level.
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
        // overlayView is btnAddBackground, so both branches hide the same button.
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

    public final void showPipEditor() {
        showToolPanel(10);
        activeIndex = -1;

        EraserFragment.Callback callback = new EraserFragment.Callback() {
            @Override
            public void onImageReady(Bitmap bitmap) {
                editorView.setBlurEraserBitmap(bitmap);
                getSupportFragmentManager().beginTransaction().
                        remove(getPipFragment(FrameEditorActivity.this)).commit();
                refreshLayoutState();
            }

            @Override
            public void onFinished(boolean cancelled) {
                getSupportFragmentManager().beginTransaction().
                        remove(getPipFragment(FrameEditorActivity.this)).commit();
            }
        };

        findViewById(sweet.beauty.cam.toanhmsg.R.id.motion_fragment_container).bringToFront();
        // A new fragment is added; an existing one gets the callback and bitmap again.
        pipFragment = (PipFragment) getSupportFragmentManager().findFragmentByTag(FRAGMENT_TAG);
        if (pipFragment == null) {

            pipFragment = new PipFragment();

            if (alternateBitmap == null || alternateBitmap.isRecycled()) {
                pipFragment.setSourceBitmaps(sourceBitmap);
            } else if (editMode == 0 || editMode == 2) {
                pipFragment.setSourceBitmaps(alternateBitmap);
            } else {
                pipFragment.setSourceBitmaps(sourceBitmap);
            }

            pipFragment.setEditorCallback(callback);
            pipFragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(sweet.beauty.cam.toanhmsg.R.id.motion_fragment_container, pipFragment, FRAGMENT_TAG).commitAllowingStateLoss();
        } else {
            pipFragment.setEditorCallback(callback);

            if (alternateBitmap != null && !alternateBitmap.isRecycled()
                    && (editMode == 0 || editMode == 2)) {
                pipFragment.setSourceBitmaps(alternateBitmap);
            } else {
                pipFragment.setSourceBitmaps(sourceBitmap);
            }
        }
    }

    public final void checkImageLoaded() {
        // A failed decode shows a toast and closes the screen.
        if (sourceBitmap == null) {
            Toast toast = Toast.makeText(appContext, getString(sweet.beauty.cam.toanhmsg.R.string.save_image_lib_loading_error_message), Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            finish();
        }
    }

    public final void highlightToolButton(int index) {
        if (toolButtons == null) {
            bindToolButtons();
        }
        /*
        Restore the normal icon and tint of the previously selected button.
         */
        int previousIndex = this.downIndex;
        // Nothing is restored when no button was highlighted.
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

        downIndex = index;
    }

    /**
     * Highlights the page's footer button even when the page is already showing, and then returns.
     * Otherwise it picks the in and out animations by the page it comes from and flips.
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
            // From the closed page the panel slides in; from another page the other animation pair
            // is used.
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
            if (currentChild == 9) return;
            setFlipperAnimations(slideInAnimation, fadeOutAnimation);
            toolFlipper.setDisplayedChild(9);
        } else if (index == 10) {
            // Closing clears the highlight.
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

        // No registry items means no overlay button and no list.
        hasPendingSticker = !(ItemRegistry.items == null || ItemRegistry.items.size() <= 0);
        if (!hasPendingSticker) return;

        findViewById(sweet.beauty.cam.toanhmsg.R.id.button_overlay).setVisibility(View.VISIBLE);

        LinearLayout overlayLayout = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.ll_editor_overlay_transparent);
        List<StickerItem> apidata = ItemRegistry.items;

        overlayPatternAdapter = new BrushAdapter(apidata, this, sweet.beauty.cam.toanhmsg.R.layout.item_overlay_pattern);
        overlayPatternAdapter.setShowLabel(false);
        overlayPatternAdapter.setShowBorder(false);
        overlayPatternAdapter.setCircular(true);
        overlayPatternAdapter.setOverlayClickListener((item, position) -> updateSelectionLayout(overlayLayout, item, position));

        frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        RecyclerView recyclerView = (RecyclerView) findViewById(sweet.beauty.cam.toanhmsg.R.id.rcv_overlay_list);
        recyclerView.setLayoutManager(frameLayoutManager);
        recyclerView.setAdapter(overlayPatternAdapter);

        SeekBar blendSeekBar = (SeekBar) findViewById(sweet.beauty.cam.toanhmsg.R.id.skb_overlay_transparent);
        FileUtils.styleSeekBar(FrameEditorActivity.this, blendSeekBar);
        blendSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                // Opacity is applied only when the finger lifts.
                getEffectFragment(FrameEditorActivity.this).setOverlayAlpha(progress);
            }
        });
    }

    public final void setPanelMargins(int left, int top, int right, int bottom) {
        setViewMargins(this.bottomLayout, left, top, right, bottom);
        setViewMargins(this.bottomToolbar, left, top, right, bottom);
        setViewMargins(this.transparentLayout, left, top, right, bottom);
        setViewMargins(this.blurLayout, left, top, right, bottom);
        setViewMargins(this.eraserEditLayout, left, top, right, bottom);
    }

    public final void setViewMargins(View view, int left, int top, int right, int bottom) {
        // Views without margin parameters are left alone.
        if ((view.getLayoutParams() instanceof ViewGroup.MarginLayoutParams)) {
            ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).setMargins(left, top, right, bottom);
            view.requestLayout();
        }
    }

    public final void setupWatermarkList() {
        WatermarkAdapter mWatermarkAdapter = new WatermarkAdapter(this.watermarkItems, this, sweet.beauty.cam.toanhmsg.R.layout.item_watermark);
        mWatermarkAdapter.setShowLabel(true);
        mWatermarkAdapter.setSelectable(false);
        mWatermarkAdapter.setShowBorder(false);
        mWatermarkAdapter.setSelectedPosition(0);
        mWatermarkAdapter.setOverlayClickListener(new BrushAdapter.OnOverlayClickListener() {
            @Override
            public void onOverlayClick(StickerItem resourceOverlay, int itemPosition) {
                mWatermarkAdapter.setSelectedPosition(itemPosition);
                getWatermarkView(FrameEditorActivity.this).setHidden(false);
            }
        });
        watermarkList.setAdapter(mWatermarkAdapter);
        watermarkList.setItemAnimator(new DefaultItemAnimator());
        // The first watermark is built here, so watermarkContainer and editorView must already
        // exist.
        applyFrameSticker();
        dividerView.setOnClickListener(view -> clearWatermarkSelection(mWatermarkAdapter, view));
    }

    public final void updateStickerHeader() {
        if (eraserMode) {
            hideBottomPanels();
            ((ImageButton) findViewById(sweet.beauty.cam.toanhmsg.R.id.button_save_pip_image)).setImageResource(sweet.beauty.cam.toanhmsg.R.drawable.ic_done);
            ((TextViewToobarFont) findViewById(sweet.beauty.cam.toanhmsg.R.id.textView_header)).setText("Sticker");
            toggleWaterMark();
        }
    }


    public final boolean hasCutAssets() {
        try {
            // An unreadable folder counts as empty.
            boolean hasFiles = getAssets().list(CUT_FOLDER).length > 0;
            return hasFiles;
        } catch (IOException ioException) {
            ioException.printStackTrace();
        }
        return false;
    }

    public final void updateToolColors() {
        eraserButton.setImageResource(sweet.beauty.cam.toanhmsg.R.drawable.ic_blur_eraser_select);
        redrawButton.setImageResource(sweet.beauty.cam.toanhmsg.R.drawable.ic_blur_redraw);
        zoomButton.setImageResource(sweet.beauty.cam.toanhmsg.R.drawable.ic_blur_zoom);
        eraserLabel.setTextColor(this.getResources().getColor(sweet.beauty.cam.toanhmsg.R.color.red_main));
        redrawLabel.setTextColor(this.getResources().getColor(sweet.beauty.cam.toanhmsg.R.color.main_default_tint_icon));
        zoomLabel.setTextColor(this.getResources().getColor(sweet.beauty.cam.toanhmsg.R.color.main_default_tint_icon));
        resetTitleFonts();
    }

    public final void refreshWaterMark() {
        if (isLoaded && waterMark != null) {
            waterMark.setHidden(false);
        }
    }

    public final void animatePanels() {
        // The footer jumps down at once, then it and the pages slide up over 200 ms.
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

    public final void refreshStickerViews() {
        for (int i = 0; i < stickerContainer.getChildCount(); i++) {
            View child = stickerContainer.getChildAt(i);
            if (child instanceof StickerView) {
                ((StickerView) child).refresh();
            }
        }
    }

    public void setFilterVisible(boolean visible) {
        if (visible) {
            // Shows or hides only when the state differs, then keeps the container on top.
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
     * Restores each sticker to its saved matrix, then to its canvas matrix followed by the given
     * matrix. Children without a saved matrix are left as they are, and a null argument
     * returns before anything changes.
     */
    public void applyMatrixToStickers(Matrix matrix) {
        if (matrix == null) return;

        if (stickerContainer != null && stickerContainer.getChildCount() > 0) {
            int count = stickerContainer.getChildCount();
            for (int i = 0; i < count; i++) {
                // Each child is read as a DecorateView, whose data carries the saved and canvas
                // matrices.
                DecorateView child = (DecorateView) stickerContainer.getChildAt(i);
                BaseData data = child.getData();
                MyMatrix matrixAutoSave = data.getImageSaveMatrix();
                if (matrixAutoSave != null) {
                    child.setMatrix(matrixAutoSave);
                    // Re-apply the canvas matrix combined with the current display matrix
                    MyMatrix matrixCanvas = new MyMatrix(data.getCanvasMatrix());
                    // postConcat applies the given matrix after the canvas matrix, so the sticker's
                    // own transform comes first and the display transform last.
                    matrixCanvas.postConcat(matrix);
                    child.setMatrix(matrixCanvas);
                    child.postInvalidate();
                }
            }
        }
    }

    private void onFrameClick(View view) {
        myClickHandler(view);
    }

    public static CropFragment getCropFragment(FrameEditorActivity activity) {
        return activity.cropFragment;
    }

    public static BlurEraserFragment getBlurFragment(FrameEditorActivity activity) {
        return activity.blurFragment;
    }

    private void onToolsClick(View view) {
        myClickHandler(view);
    }

    public static EraserFragment getEraserFragment(FrameEditorActivity activity) {
        return activity.eraserFragment;
    }

    private void onStickerClick(View view) {
        myClickHandler(view);
    }

    public static int setStickerToolIndex(FrameEditorActivity activity, int stickerToolIndex) {
        activity.stickerToolIndex = stickerToolIndex;
        return stickerToolIndex;
    }

    public static SeekBar getFocalZoomVerticalBar(FrameEditorActivity activity) {
        return activity.focalZoomVerticalSeekBar;
    }

    private void onOpacityClick(View view) {
        myClickHandler(view);
    }

    public static FrameLayout getStickerEditContainer(FrameEditorActivity activity) {
        return activity.stickerEditLayout;
    }

    public static FilterFragment getFilterFragment(FrameEditorActivity activity) {
        return activity.filterFragment;
    }

    private void onBlurClick(View view) {
        myClickHandler(view);
    }

    public static LinearLayout getStickerEditBar(FrameEditorActivity activity) {
        return activity.stickerEditOptionLayout;
    }

    public static boolean setBlurOpen(FrameEditorActivity activity, boolean isBlurOpen) {
        activity.isBlurOpen = isBlurOpen;
        return isBlurOpen;
    }

    private void onLikeClick(View view) {
        myClickHandler(view);
    }

    /**
     * First onCreate step: the header's save and cancel buttons and every footer tool button go to
     * myClickHandler.
     */
    public final void bindToolClicks() {
        int[] ids = {R.id.button_save_pip_image, R.id.button_cancel_pip_image, R.id.button_frame_overlay,
                R.id.button_overlay, R.id.button_pip_sticker, R.id.button_pip_text, R.id.button_pip_adj,
                R.id.button_pip, R.id.button_pip_layout, R.id.button_straighten_rotate_left,
                R.id.button_straighten_rotate_right, R.id.button_straighten_flip_horizontal,
                R.id.button_straighten_flip_vertical, R.id.button_pip_crop, R.id.button_pip_blur,
                R.id.button_pip_brush, R.id.btnFrameEditorBorderBitmap, R.id.button_pip_blender,
                R.id.btn_sticker_shop, R.id.button_pip_cut, R.id.button_pip_dispersion, R.id.button_pip_motion,
                R.id.button_pip_watermark, R.id.button_pip_pip, R.id.button_pip_glitch, R.id.button_pip_color,
                R.id.button_pip_blur_effect, R.id.btn_sticker_echo};
        for (int id : ids) {
            // Every listed id gets the same handler.
            findViewById(id).setOnClickListener(v -> myClickHandler(v));
        }
    }

    /**
     * Measures the screen for the preview, binds its container and gives the preview the image
     * matrix that canvasScale shares.
     */
    public final void setupEditor() {
        availableWidth = getResources().getDisplayMetrics().widthPixels;
        availableHeight = getResources().getDisplayMetrics().heightPixels;
        headerHeight = getResources().getDimension(R.dimen.header_height);
        blurContainerLayout = (RelativeLayout) findViewById(R.id.blur_container_layout);
        imageMatrix = new Matrix();
        canvasScale = imageMatrix;
    }

    /**
     * Binds the footer rows whose margins setPanelMargins changes and the second blur bar that
     * onCreate styles.
     */
    public final void initBottomBar() {
        bottomLayout = (LinearLayout) findViewById(R.id.frame_bottom_layout);
        bottomToolbar = (LinearLayout) findViewById(R.id.square_footer_inner_container);
        pipBlurSeekBar = (SeekBar) findViewById(R.id.pip_blur_seek_bar);
    }

    /**
     * Adds the panels no other step adds: the sticker shop list of page 3 and the overlay list.
     */
    public final void onPauseHook() {
        showShopFragment();
        setupOverlayPanel();
    }

    /**
     * Makes sure the frame slots match: without a frame mask the preview draws the plain photo.
     * A missing photo is reported by checkImageLoaded.
     */
    public final void prepareBitmapState() {
        checkImageLoaded();
        if (frameBitmap == null) {
            setStickerBitmaps(-1, null, null);
        }
    }

    /**
     * The only setter of the frame slots. overlay is drawn over the photo, mask limits where the
     * photo shows. Without a mask blendMode is -1 and the photo is drawn plain; otherwise it is
     * index, the frame's position in its list.
     */
    public void setStickerBitmaps(int index, Bitmap overlay, Bitmap mask) {
        // applyBitmap(bitmap, 4) gives blendMode 4; applyBitmap(null, 4) gives -1.
        blendMode = mask == null ? -1 : index;
        overlayBitmap = overlay;
        frameBitmap = mask;
        updatePreview(true);
    }

    /**
     * A background picture (picked, bought or the default cut) becomes the picture itself, drawn
     * without a frame.
     */
    public void setBitmaps(Bitmap bitmap) {
        setStickerBitmaps(-1, null, null);
        // Before initPipViews only the field is set; afterwards the preview setter also clears
        // alternateBitmap and refits.
        if (editorView == null) {
            sourceBitmap = bitmap;
        } else {
            editorView.setBlurEraserBitmap(bitmap);
        }
    }

    /**
     * refit true fits the matrices to the current photo and frame again; false only redraws.
     */
    public void updatePreview(boolean refit) {
        if (editorView == null) {
            return;
        }
        if (refit) {
            // Rebuilds every matrix from the current photo, frame and overlay.
            editorView.initMatrices();
        }
        editorView.invalidate();
    }

    /**
     * The share screen shows the saved picture.
     */
    public void openSaveAndShare(Uri uri) {
        Intent intent = new Intent(this, SaveAndShareActivity.class);
        intent.putExtra("KEY_CHOOSE", uri.toString());
        startActivity(intent);
    }

    /**
     * EffectEditorFragment's eraser: its result is the effect's result, so its apply closes the
     * effect editor too; its cancel goes back to the effect editor.
     */
    public void openEraser(String mode, Bitmap bitmap, Bitmap originalBitmap) {
        showBlurFragment(mode, bitmap, originalBitmap);
        blurFragment.setListener(new BlurEraserFragment.EditorCallback() {
            @Override
            public void onBitmapSaved(Bitmap bitmap) {
                // The eraser result becomes the photo, and then the effect editor closes too.
                blurCallback.onBitmapSaved(bitmap);
                effectListener.onFinished(true);
            }

            @Override
            public void onVisibilityChanged(boolean cancelled) {
                blurCallback.onVisibilityChanged(cancelled);
            }
        });
    }

    /**
     * After a tool fragment returns its result: the stickers and the watermark come back above the
     * tool containers and the edit is recorded.
     */
    public void refreshLayoutState() {
        stickerContainer.bringToFront();
        watermarkContainer.bringToFront();
        updateEditState(true);
    }

    public void updateEditState(boolean changed) {
        imageChanged = changed;
    }

    // The delete and resize icons are decoded once and shared by every sticker and copy created
    // afterwards.
    private void loadStickerIcons() {
        if (deleteIconBitmap == null) {
            deleteIconBitmap = BitmapFactory.decodeResource(getResources(), sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_delete);
        }
        if (resizeIconBitmap == null) {
            resizeIconBitmap = BitmapFactory.decodeResource(getResources(), sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_resize);
        }
    }

    /**
     * A duplicated sticker gets the same border as an added one and becomes the selected one, the
     * one the tools act on.
     */
    public void setupSticker(StickerView sticker) {
        sticker.setBorderStyle(ContextCompat.getColor(this, R.color.colorAccent), 10.0F);
        selectSticker(sticker);
        currentSticker = sticker;
        selectedSticker = sticker;
    }

    /**
     * The sticker the tools act on is the one just added. It lands in the middle between the header
     * and the open tool panel, where it shows.
     */
    public void onStickerAdded(StickerView sticker) {
        selectedSticker = sticker;
        // Example: header 150 and a flipper top of 1500 land it at y 825.
        sticker.setLandingY((headerHeight + toolFlipper.getTop()) / 2f);
    }

    /**
     * A frame added from a cut (request 10 or fromFrame -3) is remembered, so a new background can
     * fit it again.
     */
    public void onDetachHook() {
        selectedSticker2 = selectedSticker;
    }

    /**
     * fromFrame -3: the cut photo goes over the background as a sticker.
     */
    public void applyBitmapPreview(Bitmap bitmap) {
        addBitmapFrame(bitmap, true);
    }

    public void selectPipButton() {
        activeIndex = R.id.button_pip;
        showToolPanel(1);
    }

    /**
     * Back from the shop with a background: the background list is built again and shown.
     */
    public void loadInitialFrame() {
        allFrames = loadBackgroundItems();
        setupFrameList(allFrames, true);
        selectPipButton();
    }

    /**
     * Back from the shop with a frame: the frame image panel lists its items again.
     */
    public void loadFrameImageFragment() {
        if (frameImageFragment != null) {
            frameImageFragment.reloadItems();
        }
    }

    /**
     * Back from the shop with a sticker pack: the pack named by the "selectedSticker" extra opens.
     */
    public void applyExtrasPackage() {
        selectSticker(extras.getString("selectedSticker"));
        isBusy = false;
    }

    public void scrollToChild(LinearLayout child) {
        scrollView.smoothScrollTo(child.getLeft(), 0);
    }

    public void scrollToEnd() {
        scrollView.fullScroll(View.FOCUS_RIGHT);
    }

    /**
     * The sticker eraser panel closes and its eraser view is dropped.
     */
    public void hideEraserPanel() {
        if (eraserView != null) {
            eraserStickerLayout.removeView(eraserView);
            eraserView = null;
        }
        eraserStickerLayout.setVisibility(View.GONE);
        eraserOpen = false;
    }

    /**
     * The footer and the tool panels show again.
     */
    public void refreshFooter() {
        scrollView.setVisibility(View.VISIBLE);
        toolFlipper.setVisibility(View.VISIBLE);
    }

    public void onFullFragmentAttached() {
        findViewById(R.id.pip_effect_fragment_container).bringToFront();
    }

    /**
     * The adjustment panel (the "FULL" filter fragment) opens on the current picture.
     */
    public void refreshPreview() {
        showFullFragment();
        filterFragment.updatePreview(sourceBitmap, parameter);
        setFilterVisible(true);
    }

    /**
     * btnAddBackground: a picture from the gallery becomes the background (request 216).
     */
    public void resetPipSetting(View view) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResultSafely(this, intent, 216);
    }

    /**
     * back_frame: from a background folder back to the list of folders.
     */
    public void onSelectCutoutClick(View view) {
        previewImage.setVisibility(View.GONE);
        setupFrameList(allFrames, true);
    }

    /**
     * back_frame1: from a frame folder back to the list of folders.
     */
    public void onSelectPipClick(View view) {
        backFrameOverlayView.setVisibility(View.GONE);
        setupOverlayList(allFilters, true);
    }

    /**
     * A tap in the frame list: a folder opens its frames; a frame is applied, the "none" entry at
     * position 0 removes the frame.
     */
    public void applyFrameChoice(boolean isFrame, StickerItem item, int position) {
        if (isFrame) {
            filteredOverlayFrames = listFramesInFolder(frameNames[position]);
            setupOverlayList(filteredOverlayFrames, false);
            backFrameOverlayView.setVisibility(View.VISIBLE);
        } else {
            applyBitmap(position == 0 ? null : loadAssetBitmap(item.filePath), position);
        }
    }

    /**
     * A tap in the background list: a folder opens its pictures; a picture becomes the background.
     */
    public void applyFrameSelection(boolean isFrame, StickerItem item, int position) {
        if (isFrame) {
            currentItems = listItemsInFolder(frameNameList.get(position), item.getType());
            setupFrameList(currentItems, false);
        } else {
            Bitmap bitmap = item.getType() == 3 ? loadAssetBitmap(item.filePath) : BitmapFactory.decodeFile(item.filePath);
            setBitmaps(bitmap);
            updateWaterMark(bitmap);
        }
    }

    public void switchFrameHighlight(int fromIndex, int toIndex) {
        frameAdapter.notifyItemChanged(fromIndex);
        frameAdapter.notifyItemChanged(toIndex);
    }

    /**
     * A tap in the overlay list: the overlay is rendered and its opacity bar shown.
     */
    public void updateSelectionLayout(LinearLayout overlayLayout, StickerItem item, int position) {
        overlayPatternAdapter.setSelectedPosition(position);
        overlayLayout.setVisibility(View.VISIBLE);
        effectFragment.setOverlayState(true, item.index);
        effectFragment.startProcessing();
    }

    /**
     * The pattern is decoded off the main thread and applied on it.
     */
    public void runInBackground(StickerItem item, int position) {
        // Decoding on a worker thread keeps large patterns off the main thread; applying needs the
        // main thread.
        new Thread(() -> {
            Bitmap bitmap = item.loadBitmap();
            runOnUiThread(() -> applyBitmap(bitmap, position));
        }).start();
    }

    /**
     * The "none" entry of the watermark list: nothing selected, watermark hidden.
     */
    public void clearWatermarkSelection(WatermarkAdapter adapter, View view) {
        adapter.setSelectedPosition(-1);
        getWatermarkView(this).setHidden(true);
    }

    /**
     * toolButtons[i] is the footer button of flipper page i, for the icons of TOOL_ICON_IDS.
     */
    public void bindToolButtons() {
        int[] ids = {R.id.button_frame_overlay, R.id.button_pip, R.id.button_pip_layout, R.id.button_pip_sticker,
                R.id.button_pip_blender, R.id.button_pip_blur, R.id.button_pip_watermark, R.id.button_pip_cut,
                R.id.button_overlay, R.id.btn_sticker_echo};
        toolButtons = new Button[ids.length];
        for (int i = 0; i < ids.length; i++) {
            toolButtons[i] = (Button) findViewById(ids[i]);
        }
    }

    /**
     * The active eraser tool's label is bold, the other two plain.
     */
    public void resetTitleFonts() {
        eraserLabel.setTypeface(Typeface.DEFAULT_BOLD);
        redrawLabel.setTypeface(Typeface.DEFAULT);
        zoomLabel.setTypeface(Typeface.DEFAULT);
    }

    /**
     * Work that touches no view, so it can run off the main thread: the preview and the stickers
     * draw again.
     */
    public void refreshAllViews() {
        if (editorView != null) {
            editorView.postInvalidate();
        }
        if (stickerContainer != null) {
            stickerContainer.postInvalidate();
        }
    }

    /**
     * Brush size and hardness of the sticker eraser; both go to the eraser view, the size also to the
     * size preview circle. The sticker's opacity and blur bars share seekBarListener.
     */
    public void bindSeekBarListeners() {
        opacitySeekBar.setOnSeekBarChangeListener(seekBarListener);
        blurSeekBar.setOnSeekBarChangeListener(seekBarListener);
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The count text, the preview circle and the eraser follow the bar live.
                sizeCountText.setText(String.valueOf(progress));
                brushPreview.setSize(progress);
                if (eraserView != null) {
                    eraserView.setBrushSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                brushPreview.setShow(true);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                brushPreview.setShow(false);
            }
        });
        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hardnessCountText.setText(String.valueOf(progress));
                if (eraserView != null) {
                    eraserView.setHardness(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    /**
     * Eraser tabs: erase, redraw (restore the original pixels), zoom (two fingers move and zoom the
     * sticker) and back.
     */
    public void bindTabClicks() {
        // The eraser tab switches the eraser view back from restoring and repaints the tab
        // colours.
        eraserLayout.setOnClickListener(v -> {
            if (eraserView != null) {
                eraserView.setRestore(false);
            }
            updateToolColors();
        });
        redrawLayout.setOnClickListener(v -> {
            if (eraserView != null) {
                eraserView.setRestore(true);
            }
            eraserLabel.setTextColor(ContextCompat.getColor(this, R.color.main_default_tint_icon));
            redrawLabel.setTextColor(ContextCompat.getColor(this, R.color.red_main));
            zoomLabel.setTextColor(ContextCompat.getColor(this, R.color.main_default_tint_icon));
        });
        zoomLayout.setOnClickListener(v -> {
            if (eraserView != null) {
                eraserView.setZoom(true);
            }
            eraserLabel.setTextColor(ContextCompat.getColor(this, R.color.main_default_tint_icon));
            redrawLabel.setTextColor(ContextCompat.getColor(this, R.color.main_default_tint_icon));
            zoomLabel.setTextColor(ContextCompat.getColor(this, R.color.red_main));
        });
        // Back closes the panel without applying.
        backEraserButton.setOnClickListener(v -> finishEraser(false));
    }

    public void confirmExit(DialogInterface dialog, int which) {
        dialog.dismiss();
        finish();
    }

    public void finishSticker(boolean apply) {
        isFilterOpen = false;
        filterCache = null;
        refreshFooter();
    }

    public void closeHairColorPanel() {
        hairColorLayout.setVisibility(View.GONE);
        hairColorOpen = false;
    }

    public void closeTransparentPanel() {
        transparentLayout.setVisibility(View.GONE);
        isCropMode = false;
    }

    public void closeBlurPanel() {
        blurLayout.setVisibility(View.GONE);
        blurOpen = false;
    }

    /**
     * Shows one sticker edit panel of the option row and hides the others.
     */
    public final void showStickerPanel(View panel) {
        View[] panels = {transparentLayout, blurLayout, motionBlurLayout, focalZoomLayout, hairColorLayout, skewLayout};
        for (View view : panels) {
            // null hides all six panels.
            view.setVisibility(view == panel ? View.VISIBLE : View.GONE);
        }
    }

    /** btn_sticker_skew */
    public void onStickerToolClick(View view) {
        showStickerPanel(skewLayout);
    }

    /** apply_skew: the skewed sticker is kept. */
    public void onStickerPreviewClick(View view) {
        if (selectedSticker != null) {
            selectedSticker.update();
        }
        skewLayout.setVisibility(View.GONE);
    }

    /** resetSkew: the sticker is fitted again. */
    public void onStickerColorClick(View view) {
        if (selectedSticker != null) {
            scaleSticker(selectedSticker);
        }
    }

    /** btn_sticker_eraser: the eraser panel opens on the selected sticker. */
    public void onStickerTextClick(View view) {
        if (selectedSticker == null) {
            return;
        }
        // The eraser works on the sticker's original bitmap at the current bar settings, inserted
        // below the panel's buttons at index 0.
        eraserView = new EraserView(this, selectedSticker.originalBitmap);
        eraserView.setHistoryListener(eraserHistoryListener);
        eraserView.setBrushSize(sizeSeekBar.getProgress());
        eraserView.setHardness(hardnessSeekBar.getProgress());
        eraserStickerLayout.addView(eraserView, 0);
        eraserStickerLayout.setVisibility(View.VISIBLE);
        eraserStickerLayout.bringToFront();
        eraserOpen = true;
    }

    /** btn_frame_hair_color_back */
    public void onStickerFontClick(View view) {
        closeHairColorPanel();
    }

    /** btn_sticker_transparent */
    public void onStickerShapeClick(View view) {
        showStickerPanel(transparentLayout);
        if (selectedSticker != null) {
            opacitySeekBar.setProgress(selectedSticker.getBitmapAlpha());
        }
        isCropMode = true;
    }

    /** btn_frame_hair_color */
    public void onStickerBorderClick(View view) {
        showStickerPanel(hairColorLayout);
        syncColorSticker();
        hairColorOpen = true;
    }

    /** btn_frame_hair_color_none: the sticker loses its colour. */
    public void onStickerShadowClick(View view) {
        if (selectedSticker != null) {
            selectedSticker.setColorStickerIndex(0);
            selectedSticker.setColorBitmap(null);
        }
    }

    /** btn_eraser_sticker_done: the erased picture becomes the sticker's. */
    public void onStickerOpacityClick(View view) {
        if (eraserView != null && selectedSticker != null) {
            // The erased picture replaces the sticker's bitmap, then the panel closes.
            selectedSticker.setBitmapSticker(eraserView.getBitmap());
        }
        finishEraser(false);
    }

    /** btn_transparent_sticker_done */
    public void onStickerDoneClick(View view) {
        closeTransparentPanel();
    }

    /** btn_eraser_undo */
    public void onStickerSwapClick(View view) {
        if (eraserView != null) {
            eraserView.undo();
        }
    }

    /** btn_eraser_redo */
    public void onStickerFlipClick(View view) {
        if (eraserView != null) {
            eraserView.redo();
        }
    }

    /** btn_sticker_motion_blur */
    public void onStickerRemoveClick(View view) {
        showStickerPanel(motionBlurLayout);
    }

    /** btn_sticker_blur */
    public void onStickerCopyClick(View view) {
        showStickerPanel(blurLayout);
        blurOpen = true;
    }

    /** btn_sticker_focal_zoom */
    public void onStickerLayerClick(View view) {
        showStickerPanel(focalZoomLayout);
    }

    /** btn_blur_sticker_done */
    public void onStickerAlignClick(View view) {
        closeBlurPanel();
    }

    /** btn_motion_blur_sticker_done */
    public void onStickerRotateClick(View view) {
        motionBlurLayout.setVisibility(View.GONE);
    }

    /** btn_focal_zoom_sticker_done */
    public void onStickerScaleClick(View view) {
        focalZoomLayout.setVisibility(View.GONE);
    }

    // Accessors used by the listeners, the inner views and the tool fragments.

    public static StickerView getSelectedSticker(FrameEditorActivity activity) {
        return activity.selectedSticker;
    }

    public static StickerView setSelectedSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.selectedSticker = sticker;
        return sticker;
    }

    public static StickerView getCopiedSticker(FrameEditorActivity activity) {
        return activity.copiedSticker;
    }

    public static StickerView setCopiedSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.copiedSticker = sticker;
        return sticker;
    }

    public static StickerView.EditModeListener getEditModeListener(FrameEditorActivity activity) {
        return activity.editModeListener;
    }

    /**
     * The effect (blur) editor whose result effectListener receives.
     */
    public static EffectEditorFragment getEffectEditorFragment(FrameEditorActivity activity) {
        return activity.effectEditorFragment;
    }

    public static SeekBar getFocalZoomHorizontalBar(FrameEditorActivity activity) {
        return activity.focalZoomHorizontalSeekBar;
    }

    public static SeekBar getMotionBlurDistanceBar(FrameEditorActivity activity) {
        return activity.motionBlurDistanceSeekBar;
    }

    public static SeekBar getMotionBlurAngleBar(FrameEditorActivity activity) {
        return activity.motionBlurAngleSeekBar;
    }

    // While a sticker is edited only its option row shows: the option bars are its panels, the
    // footer scroll view, bottom and top are the footer, the tool pages and the header.

    public static View getOptionsBar(FrameEditorActivity activity) {
        return activity.transparentLayout;
    }

    public static View getStickerOptionsBar(FrameEditorActivity activity) {
        return activity.blurLayout;
    }

    public static View getSubOptionsBar(FrameEditorActivity activity) {
        return activity.eraserStickerLayout;
    }

    public static View getBottomLayout(FrameEditorActivity activity) {
        return activity.toolFlipper;
    }

    public static View getTopLayout(FrameEditorActivity activity) {
        return activity.findViewById(R.id.pip_header);
    }

    public static boolean isStickerMode(FrameEditorActivity activity) {
        return activity.isStickerOpen;
    }

    public static boolean setStickerEditing(FrameEditorActivity activity, boolean editing) {
        activity.isEditing = editing;
        return editing;
    }

    public static boolean setToolbarVisible(FrameEditorActivity activity, boolean visible) {
        // Stored inverted: visible true means not hidden.
        activity.isToolbarHidden = !visible;
        return visible;
    }

    public static int setForegroundAlpha(FrameEditorActivity activity, int alpha) {
        activity.foregroundAlpha = alpha;
        return alpha;
    }

    /**
     * Edit start: the sticker's own panels start closed.
     */
    public static void showStickerEditTools(FrameEditorActivity activity) {
        activity.showStickerPanel(null);
    }

    /**
     * Edit end: the panels close and the footer, the tool pages and the header show again.
     */
    public static void hideStickerEditTools(FrameEditorActivity activity) {
        activity.showStickerPanel(null);
        getFooterScrollView(activity).setVisibility(View.VISIBLE);
        getBottomLayout(activity).setVisibility(View.VISIBLE);
        getTopLayout(activity).setVisibility(View.VISIBLE);
    }

    public static OverlayFragment getOverlayFragment(FrameEditorActivity activity) {
        return activity.imageEffectFragment;
    }

    /**
     * The last added sticker: the one the sticker eraser works on and that turns with the photo.
     */
    public static StickerView getCurrentSticker(FrameEditorActivity activity) {
        return activity.currentSticker;
    }

    public static StickerView setCurrentSticker(FrameEditorActivity activity, StickerView sticker) {
        activity.currentSticker = sticker;
        return sticker;
    }

    /**
     * A new picture (turned, flipped, from an overlay) replaces the photo; effects are rendered
     * on it again.
     */
    public static void showBitmap(FrameEditorActivity activity, Bitmap bitmap) {
        activity.editorView.setDispersionBitmap(bitmap);
    }

    public static ArrayList<View> getViewCache(FrameEditorActivity activity) {
        return activity.viewStack;
    }

    public static void refreshAllPanels(FrameEditorActivity activity) {
        activity.addFrameViews();
    }

    public static EffectFragment getEffectFragment(FrameEditorActivity activity) {
        return activity.effectFragment;
    }

    public static GPUImage getGpuImage(FrameEditorActivity activity) {
        return activity.gpuImage;
    }

    public static int setFrameStyle(FrameEditorActivity activity, int frameStyle) {
        activity.frameStyle = frameStyle;
        return frameStyle;
    }

    public static int getFrameStyle(FrameEditorActivity activity) {
        return activity.frameStyle;
    }

    public static ProgressDialog getProgressDialog(FrameEditorActivity activity) {
        // Built once and reused; it cannot be cancelled.
        if (activity.progressDialog == null) {
            activity.progressDialog = new ProgressDialog(activity);
            activity.progressDialog.setCancelable(false);
        }
        return activity.progressDialog;
    }

    public static HorizontalScrollView getFooterScrollView(FrameEditorActivity activity) {
        return activity.scrollView;
    }

    public static int setFooterHeight(FrameEditorActivity activity, int height) {
        activity.footerHeight = height;
        return height;
    }

    public static FrameImageFragment getFrameImageFragment(FrameEditorActivity activity) {
        return activity.frameImageFragment;
    }

    public static GlitchFragment getGlitchFragment(FrameEditorActivity activity) {
        return activity.glitchFragment;
    }

    public static void onGlitchApplied(FrameEditorActivity activity) {
        activity.refreshLayoutState();
    }

    public static PipFragment getPipFragment(FrameEditorActivity activity) {
        return activity.pipFragment;
    }

    public static WaterMarkView getWatermarkView(FrameEditorActivity activity) {
        return activity.waterMark;
    }

    /**
     * The room left above the picture: the header's height.
     */
    public static float getHeaderHeight(FrameEditorActivity activity) {
        return activity.headerHeight;
    }

    public static boolean isPipOverlayShown(FrameEditorActivity activity) {
        return activity.isPipMode;
    }

    public static boolean setPipVisible(FrameEditorActivity activity, boolean visible) {
        activity.isPipMode = visible;
        return visible;
    }

    public static int getPipVisibleFlag(FrameEditorActivity activity) {
        // The flag is frameCount, the fromFrame extra.
        return activity.frameCount;
    }

    public static Parameter getParameter(FrameEditorActivity activity) {
        return activity.parameter;
    }

    public static Parameter setParameter(FrameEditorActivity activity, Parameter parameter) {
        activity.parameter = parameter;
        return parameter;
    }

    /**
     * The blur radius of the PIP blur bar.
     */
    public static int getPipBlurRadius(FrameEditorActivity activity) {
        // A missing bar gives radius 0, so no blur is made.
        return activity.pipBlurSeekBar == null ? 0 : activity.pipBlurSeekBar.getProgress();
    }

    public static int getForegroundAlpha(FrameEditorActivity activity) {
        return activity.foregroundAlpha;
    }

    public static int getToolbarHeight(FrameEditorActivity activity) {
        return activity.toolbarHeight;
    }

    public static boolean isSliderLocked(FrameEditorActivity activity) {
        return activity.sliderLocked;
    }

    public static boolean isEraserMode(FrameEditorActivity activity) {
        return activity.isEraserMode;
    }
}
