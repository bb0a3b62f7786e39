package sweet.beauty.camera.pesenter.fragment.model.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import blur.BlurAdapter;
import blur.BlurTask;
import blur.BlurUtils;
import blur.effect.BrushAdapter;
import brush.BrushController;
import app.brush.EraserFragment;
import com.photo.editor.sticker.DecorateView;
import com.photo.editor.sticker.StickerView;
import com.photo.editor.view.CircleSizePaint;
import com.photo.frame.async.MyAsyncTask;
import com.photo.frame.collageFunction.textsticker.BaseData;
import common.ViewHelper;
import decorate.DecorateController;
import preview.EffectAdapter;
import eraser.EraseView;
import filter.FilterAdapter;
import app.effect.FilterFragment;
import frame.FrameAdapter;
import frame.FrameFragment;
import frame.FrameLoader;
import frame.FrameManager;
import java.util.ArrayList;
import java.util.List;
import jp.co.cyberagent.android.gpuimage.GPUImage;
import loader.ImageLoader;
import mask.MaskFragment;
import menu.OnToolItemSelectedListener;
import menu.ToolItem;
import sweet.beauty.camera.utility.Parameter;
import sweet.beauty.camera.utility.activity.WaterMarkView;
import text.TextFragment;
import tools.AdjustFragment;
import tools.BlurFragment;
import app.brush.CropFragment;
import app.effect.EffectFragment;

/**
 * Editor screen for a framed photo. The listeners built in the constructor dereference fields such
 * as editorView and the sticker bars when they fire, so those must be set before any callback
 * arrives.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity implements OnToolItemSelectedListener {

	// Stores the current image matrix on every decorate view that finishes a touch.
	public class DecorateHierarchyListener implements ViewGroup.OnHierarchyChangeListener {
		@Override
		public void onChildViewAdded(View parent, View child) {
			if (child instanceof DecorateView) {
				((DecorateView) child).setOnDecorateViewTouchUp(new DecorateView.OnTouchUpListener() {
					@Override
					public void onTouchUp(BaseData baseData) {
						// The matrix is read at touch-up time, so the saved value follows the
						// latest image transform.
						baseData.setImageSaveMatrix(FrameEditorActivity.this.getImageSaveMatrix());
					}
				});
			}
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
		}
	}

	public static final int[] TITLE_IDS;
	public static final int[] IMAGE_IDS_SELECT;
	public Bitmap sourceBitmap;
	public int selectedPosition;
	public BrushAdapter brushAdapter;
	public Bitmap stickerDeleteIcon;
	public EffectFragment effectFragment;
	public Bitmap stickerScaleIcon;
	public BlurFragment blurFragment;
	public Bitmap previewBitmap;
	public LinearLayout optionsLayout;
	public Parameter parameter;
	public LinearLayout adjustLayout;
	public int toolIndex;
	public MaskFragment maskFragment;
	public TextView titleText;
	public RelativeLayout rootLayout;
	public TextFragment textFragment;
	public SeekBar brushSizeBar;
	public Matrix imageMatrix;
	public RecyclerView frameList;
	public SeekBar brushOffsetBar;
	public Matrix savedMatrix;
	public RecyclerView overlayList;
	public TextView brushSizeText;
	public Matrix tempMatrix;
	public FrameLayout stickerEditContainer;
	public TextView brushOffsetText;
	public FrameLayout fragmentContainer;
	public CircleSizePaint circleSizePaint;
	public LinearLayout stickerEditBar;
	public ImageButton eraserButton;
	public LinearLayout stickerOpacityLayout;
	public LinearLayout eraserLayout;
	public EditorView editorView;
	public RelativeLayout pipLayout;
	public LinearLayout eraserSizeLayout;
	public Animation slideInLeft;
	public LinearLayout pipOpacityLayout;
	public LinearLayout eraserOffsetLayout;
	public Animation slideOutLeft;
	public LinearLayout pipBlurLayout;
	public ImageButton undoButton;
	public Animation slideInRight;
	public BlurAdapter blurAdapter;
	public ImageButton redoButton;
	public Animation slideOutRight;
	public SeekBar stickerOpacityBar;
	public ImageButton resetButton;
	public DecorateController decorateController;
	public EraseView eraseView;
	public int eraserMode;
	public Button[] toolButtons;
	public StickerView currentSticker;
	public Bundle extras;
	public LinearLayoutManager frameLayoutManager;
	public FrameLayout stickerContainer;
	public RelativeLayout stickerBlurLayout;
	public LinearLayoutManager overlayLayoutManager;
	public FrameLayout decorateContainer;
	public LinearLayout stickerMotionBlurLayout;
	public RelativeLayout stickerFocalZoomLayout;
	public RecyclerView filterList;
	public FrameAdapter frameAdapter;
	public SeekBar pipForegroundBar;
	public View selectedToolView;
	public float imageScale;
	public SeekBar pipBackgroundBar;
	public boolean isEraserMode;
	public SeekBar pipBlurBar;
	public boolean isBlurMode;
	public SeekBar focalZoomVerticalBar;
	public boolean isSaved;
	public SeekBar stickerBlurBar;
	public boolean isCropMode;
	public ImageLoader imageLoader;
	public View overlayView;
	public Bitmap frameBitmap;
	public Bitmap eraserBitmap;
	public GPUImage gpuImage;
	public ViewFlipper viewFlipper;
	public String[] frameNames;
	public EffectAdapter effectAdapter;
	public ImageView frameImageView;
	public FrameLoader frameLoader;
	public ImageView backgroundImageView;
	public FilterFragment filterFragment;
	public FrameManager frameManager;
	public boolean isLoaded;
	public boolean isFilterApplied;
	public BrushController brushController;
	public StickerView copiedSticker;
	public BrushController eraserController;
	public List<ToolItem> toolItems;
	public ViewHelper viewHelper;
	public WaterMarkView waterMarkView;
	public View bottomBar;
	public MyAsyncTask saveTask;
	public View topBar;
	public TextView pipForegroundText;
	public HorizontalScrollView toolScrollView;
	public TextView pipBackgroundText;
	public boolean isPipMode;
	public TextView pipBlurText;
	public String imagePath;
	public BlurTask blurTask;
	public boolean isFromCamera;
	public GPUImage filterGpuImage;
	public CropFragment cropFragment;
	public int stickerToolIndex;
	public int screenWidth;
	public FilterAdapter filterAdapter;
	public AdjustFragment adjustFragment;
	public Bitmap originalBitmap;
	public TextView stickerOpacityText;
	public EraserFragment eraserFragment;
	public Bitmap resultBitmap;
	public float stickerScale;
	public FrameFragment frameFragment;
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
	public int blendMode;
	public FragmentActivity activity;
	public Context context;
	public int currentMode;
	public final int STEP;
	public Matrix previewMatrix;
	public Matrix alternateMatrix;
	public int availableWidth;
	public int availableHeight;
	public int selectedFrame;
	public int containerId;
	public int selectedOverlay;
	public int selectedFilter;
	public boolean isFirstLoad;
	public int foregroundAlpha;
	public CropFragment.CropListener cropListener;
	public SeekBar.OnSeekBarChangeListener seekBarChangeListener;
	public List<String> overlayPaths;
	public boolean isBackgroundVisible;
	public boolean isOverlayOpen;
	public boolean isStickerOpen;
	public boolean isBlurOpen;
	public boolean isEraserOpen;
	public boolean isFilterOpen;
	public boolean isAdjustOpen;
	public boolean isFrameOpen;
	public List<ToolItem> frameItems;
	public List<ToolItem> overlayItems;
	public List<ToolItem> stickerItems;
	public List<ToolItem> filterItems;
	public boolean isToolbarHidden;
	public int selectedMenuPosition;
	public boolean isEditing;
	public boolean hasChanges;
	public boolean isSaving;
	public ArrayList<View> stickerViews;
	public int selectedStickerIndex;
	public int stickerCount;
	public float blurRadiusRatio;
	public boolean isMotionBlur;
	public EraseView.OnUndoRedoListener undoRedoListener;
	public StickerView.OnEditModeListener stickerEditModeListener;
	public BlurFragment.OnResultListener blurResultListener;
	public BlurFragment.OnResultListener eraserResultListener;
	public MaskFragment.OnResultListener maskResultListener;

	static {
		// Native filters used by the image processing library.
		System.loadLibrary("NativeImageProcessor");
		// TITLE_IDS and IMAGE_IDS_SELECT are parallel: entry i is the normal and selected icon of
		// the same tool. Both hold 10 entries and must stay the same length and order.
		TITLE_IDS = new int[]{sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_frame,
				sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_frame,
				sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_tools,
				sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_sticker,
				sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_opacity, sweet.beauty.cam.toanhmsg.R.drawable.blur_white,
				sweet.beauty.cam.toanhmsg.R.drawable.like_tint_default,
				sweet.beauty.cam.toanhmsg.R.drawable.eraser_nomal,
				sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_overlay,
				sweet.beauty.cam.toanhmsg.R.drawable.like_tint_default};
		IMAGE_IDS_SELECT = new int[]{sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_frame_select,
				sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_frame_select,
				sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_tools_select,
				sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_sticker_select,
				sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_opacity_select,
				sweet.beauty.cam.toanhmsg.R.drawable.blur_blue, sweet.beauty.cam.toanhmsg.R.drawable.like_tint,
				sweet.beauty.cam.toanhmsg.R.drawable.eraser_selected,
				sweet.beauty.cam.toanhmsg.R.drawable.ic_editor_overlay_select,
				sweet.beauty.cam.toanhmsg.R.drawable.like_tint};
	}

	/**
	 * All final constants and listeners are set here, before any view exists, so the listeners can
	 * be handed to views and fragments later.
	 */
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
		// Matches the literal 10 passed to selectTool when sticker editing starts.
		INDEX_STICKER = 10;
		// -1 means nothing selected. selectedFrame, selectedOverlay, selectedFilter,
		// selectedMenuPosition and selectedStickerIndex all start there.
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
		activity = this;
		context = this;
		currentMode = 2;
		STEP = 1;
		previewMatrix = new Matrix();
		alternateMatrix = new Matrix();
		availableWidth = 0;
		availableHeight = 0;
		selectedFrame = -1;
		containerId = sweet.beauty.cam.toanhmsg.R.id.pip_text_view_fragment_container;
		selectedOverlay = -1;
		selectedFilter = -1;
		isFirstLoad = true;
		// Paint alpha runs 0 to 255, so the foreground starts fully opaque.
		foregroundAlpha = 255;
		// Cancel only removes the crop fragment. Crop applies the rectangle, drops the fragment's
		// reference to this listener, removes the fragment and then refreshes the layout.
		cropListener = new CropFragment.CropListener() {
			@Override
			public void onCancel() {
				FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
						.remove(FrameEditorActivity.accessCropFragment(FrameEditorActivity.this)).commit();
			}

			@Override
			public void onApply(int left, int top, int right, int bottom) {
				// The crop rectangle is applied before the fragment is removed, so the refresh
				// sees the new crop.
				FrameEditorActivity.this.editorView.setCropRect(left, top, right, bottom);
				FrameEditorActivity.accessCropFragment(FrameEditorActivity.this).setCropListener(null);
				FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
						.remove(FrameEditorActivity.accessCropFragment(FrameEditorActivity.this)).commit();
				FrameEditorActivity.accessRefreshLayout(FrameEditorActivity.this);
			}
		};
		// One listener serves several seek bars and dispatches on the bar's id. Sticker changes
		// are skipped while no sticker is selected.
		seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
				// Opacity and sticker blur are applied live while the bar moves.
				if (bar.getId() == sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_opacity) {
					if (FrameEditorActivity.accessSelectedSticker(FrameEditorActivity.this) != null) {
						FrameEditorActivity.accessSelectedSticker(FrameEditorActivity.this).setBitmapAlpha(progress);
					}
				} else if (bar.getId() == sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_blur) {
					if (FrameEditorActivity.accessSelectedSticker(FrameEditorActivity.this) != null) {
						// The float radius is truncated by the int cast.
						int radius = (int) BlurUtils.progressToRadius(progress);
						FrameEditorActivity.accessSelectedSticker(FrameEditorActivity.this).setBlurSticker(radius);
					}
				} else if (bar.getId() == sweet.beauty.cam.toanhmsg.R.id.skb_pip_foreground) {
					// The foreground alpha is kept in foregroundAlpha as well as on the paint. The
					// background alpha goes only to the paint.
					FrameEditorActivity.setForegroundAlpha(FrameEditorActivity.this, progress);
					FrameEditorActivity.this.editorView.foregroundPaint.setAlpha(progress);
					// postInvalidate makes the editor view redraw with the new alpha.
					FrameEditorActivity.this.editorView.postInvalidate();
				} else if (bar.getId() == sweet.beauty.cam.toanhmsg.R.id.skb_pip_background) {
					FrameEditorActivity.this.editorView.backgroundPaint.setAlpha(progress);
					FrameEditorActivity.this.editorView.postInvalidate();
				}
			}

			// Motion blur and focal zoom are applied only when the finger lifts, not on every
			// progress step. Both bars of a pair are read together, so releasing either one
			// applies the current values of both. The pip blur bar is ignored here.
			@Override
			public void onStopTrackingTouch(SeekBar bar) {
				int id = bar.getId();
				if (id != sweet.beauty.cam.toanhmsg.R.id.pip_blur_seek_bar) {
					if (id != sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_motion_blur_distance
							&& id != sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_motion_blur_angle) {
						if ((id == sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_focal_zoom_vertical
								|| id == sweet.beauty.cam.toanhmsg.R.id.seekbar_sticker_focal_zoom_horizontal)
								&& FrameEditorActivity.accessSelectedSticker(FrameEditorActivity.this) != null) {
							FrameEditorActivity.accessSelectedSticker(FrameEditorActivity.this)
									.setFocalZoom(FrameEditorActivity.accessFocalZoomVerticalBar(FrameEditorActivity.this).getProgress(),
									FrameEditorActivity.accessFocalZoomHorizontalBar(FrameEditorActivity.this).getProgress());
						}
					} else if (FrameEditorActivity.accessSelectedSticker(FrameEditorActivity.this) != null) {
						// Distance is the raw progress as a float. The angle scales progress by
						// 3.6, so progress 25 gives 90 degrees, 50 gives 180 and 100 gives 360.
						float distance = FrameEditorActivity.accessMotionBlurDistanceBar(FrameEditorActivity.this).getProgress() / 1.0F;
						// Angle bar progress is scaled to degrees.
						float angle = FrameEditorActivity.accessMotionBlurAngleBar(FrameEditorActivity.this).getProgress() * 3.6F;
						FrameEditorActivity.accessSelectedSticker(FrameEditorActivity.this).setMotionBlur(distance, angle);
					}
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar bar) {
			}
		};
		overlayPaths = new ArrayList<>();
		isBackgroundVisible = true;
		isOverlayOpen = false;
		isStickerOpen = false;
		isBlurOpen = false;
		isEraserOpen = false;
		isFilterOpen = false;
		isAdjustOpen = false;
		// The frame panel is the only panel marked open at start.
		isFrameOpen = true;
		frameItems = new ArrayList<>();
		overlayItems = new ArrayList<>();
		stickerItems = new ArrayList<>();
		filterItems = new ArrayList<>();
		isToolbarHidden = false;
		selectedMenuPosition = -1;
		isEditing = false;
		hasChanges = false;
		isSaving = false;
		stickerViews = new ArrayList<>();
		selectedStickerIndex = -1;
		stickerCount = 0;
		blurRadiusRatio = 0.4F;
		isMotionBlur = false;
		// Each callback looks up the eraser undo or redo button in the current content view. It
		// then sets the button's enabled state and its matching icon together.
		undoRedoListener = new EraseView.OnUndoRedoListener() {
			@Override
			public void onRedoEnabled() {
				ImageButton button = (ImageButton) FrameEditorActivity.this.findViewById(sweet.beauty.cam.toanhmsg.R.id.btn_eraser_redo);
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
		stickerEditModeListener = new StickerView.OnEditModeListener() {
			@Override
			public void onEditFinished(StickerView sticker) {
				FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, null);
				FrameEditorActivity.accessStickerEditContainer(FrameEditorActivity.this).setVisibility(8);
				FrameEditorActivity.accessStickerEditBar(FrameEditorActivity.this).setVisibility(8);
				FrameEditorActivity.accessOptionsBar(FrameEditorActivity.this).setVisibility(8);
				FrameEditorActivity.accessStickerOptionsBar(FrameEditorActivity.this).setVisibility(8);
				if (!FrameEditorActivity.accessStickerMode(FrameEditorActivity.this)) {
					FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, false);
					FrameEditorActivity.setToolbarVisible(FrameEditorActivity.this, false);
				}
				FrameEditorActivity.hideStickerEditTools(FrameEditorActivity.this);
			}

			// Builds a copy of the selected sticker with the same bitmap, delete and scale icons,
			// selection and edit-mode listeners, and alpha. This dereferences the selected
			// sticker, so it must not be null here.
			@Override
			public void onDuplicate(Bitmap bitmap, Matrix matrix) {
				FrameEditorActivity activity;
				FrameEditorActivity.setCopiedSticker(FrameEditorActivity.this,
						new StickerView(activity = FrameEditorActivity.this, bitmap, null, activity.stickerDeleteIcon,
						activity.stickerScaleIcon, "", "", sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_flip,
						sweet.beauty.cam.toanhmsg.R.drawable.ic_sticker_add));
				FrameEditorActivity.accessCopiedSticker(FrameEditorActivity.this)
						.setTextAndStickerSelectedListner(DecorateController.createSelectionListener(FrameEditorActivity.this.stickerContainer));
				FrameEditorActivity.accessCopiedSticker(FrameEditorActivity.this)
						.setStickerViewEditModeListener(FrameEditorActivity.accessEditModeListener(FrameEditorActivity.this));
				FrameEditorActivity.accessCopiedSticker(FrameEditorActivity.this)
						.setBitmapAlpha(FrameEditorActivity.accessSelectedSticker(FrameEditorActivity.this).getBitmapAlpha());
				// Offset the copy so it does not cover the original.
				matrix.postTranslate(100.0F, 0.0F);
				FrameEditorActivity.accessCopiedSticker(FrameEditorActivity.this).setMatix(matrix);
				// setupSticker runs before the copy is added to stickerContainer.
				activity.setupSticker(FrameEditorActivity.accessCopiedSticker(activity));
				activity.stickerContainer.addView(FrameEditorActivity.accessCopiedSticker(activity));
			}

			// Tool 10 is INDEX_STICKER. The sticker tool index is then cleared to -1 so no sticker
			// sub-tool stays selected.
			@Override
			public void onEditStarted(StickerView sticker) {
				FrameEditorActivity.setStickerEditing(FrameEditorActivity.this, true);
				FrameEditorActivity.this.selectTool(10);
				FrameEditorActivity.setStickerToolIndex(FrameEditorActivity.this, -1);
				FrameEditorActivity.setSelectedSticker(FrameEditorActivity.this, sticker);
				FrameEditorActivity.accessStickerEditContainer(FrameEditorActivity.this).setVisibility(0);
				FrameEditorActivity.accessStickerEditBar(FrameEditorActivity.this).setVisibility(0);
				FrameEditorActivity.accessToolbarLayout(FrameEditorActivity.this).setVisibility(8);
				FrameEditorActivity.accessOptionsBar(FrameEditorActivity.this).setVisibility(8);
				FrameEditorActivity.accessSubOptionsBar(FrameEditorActivity.this).setVisibility(8);
				// This is called after the container is made visible (0 is View.VISIBLE) so it
				// draws above its siblings.
				FrameEditorActivity.accessStickerEditContainer(FrameEditorActivity.this).bringToFront();
				FrameEditorActivity.accessBottomLayout(FrameEditorActivity.this).setVisibility(8);
				FrameEditorActivity.accessStickerOptionsBar(FrameEditorActivity.this).setVisibility(8);
				FrameEditorActivity.accessTopLayout(FrameEditorActivity.this).setVisibility(8);
				FrameEditorActivity.showStickerEditTools(FrameEditorActivity.this);
			}
		};
		// The result goes to the editor view before the blur fragment is detached and removed. The
		// layout is refreshed last. Cancel removes the fragment and changes nothing else.
		blurResultListener = new BlurFragment.OnResultListener() {
			@Override
			public void onResult(Bitmap bitmap) {
				FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
				FrameEditorActivity.accessBlurFragment(FrameEditorActivity.this).setResultListener(null);
				FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
						.remove(FrameEditorActivity.accessBlurFragment(FrameEditorActivity.this)).commit();
				FrameEditorActivity.accessRefreshLayout(FrameEditorActivity.this);
			}

			@Override
			public void onCancel(boolean cancelled) {
				FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
						.remove(FrameEditorActivity.accessBlurFragment(FrameEditorActivity.this)).commit();
			}
		};
		// The eraser result goes to the same editor bitmap slot as the blur result.
		eraserResultListener = new BlurFragment.OnResultListener() {
			@Override
			public void onResult(Bitmap bitmap) {
				FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
				FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
						.remove(FrameEditorActivity.accessEraserFragment(FrameEditorActivity.this)).commit();
				FrameEditorActivity.accessRefreshLayout(FrameEditorActivity.this);
			}

			@Override
			public void onCancel(boolean cancelled) {
				FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
						.remove(FrameEditorActivity.accessEraserFragment(FrameEditorActivity.this)).commit();
			}
		};
		// Removing the mask also closes the eraser fragment when one exists, in a separate
		// transaction. No layout refresh follows.
		maskResultListener = new MaskFragment.OnResultListener() {
			@Override
			public void onResult(Bitmap bitmap) {
				FrameEditorActivity.this.editorView.setBlurEraserBitmap(bitmap);
				FrameEditorActivity.accessMaskFragment(FrameEditorActivity.this).setResultListener(null);
				FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
						.remove(FrameEditorActivity.accessMaskFragment(FrameEditorActivity.this)).commit();
				if (FrameEditorActivity.accessEraserFragment(FrameEditorActivity.this) != null) {
					FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
							.remove(FrameEditorActivity.accessEraserFragment(FrameEditorActivity.this)).commit();
				}
			}

			@Override
			public void onCancel(boolean cancelled) {
				FrameEditorActivity.this.getSupportFragmentManager().beginTransaction()
						.remove(FrameEditorActivity.accessMaskFragment(FrameEditorActivity.this)).commit();
			}
		};
	}

	/**
	 * Static accessors and setters give the anonymous listeners and other classes access to these
	 * fields.
	 */
	public static FrameFragment accessFrameFragment(FrameEditorActivity activity) {
		return activity.frameFragment;
	}

	/**
	 * Each tool click handler forwards to myClickHandler.
	 */
	private void onFrameClick(View view) {
		myClickHandler(view);
	}

	public static CropFragment accessCropFragment(FrameEditorActivity activity) {
		return activity.cropFragment;
	}

	public static BlurFragment accessBlurFragment(FrameEditorActivity activity) {
		return activity.blurFragment;
	}

	private void onToolsClick(View view) {
		myClickHandler(view);
	}

	public static void accessRefreshLayout(FrameEditorActivity activity) {
		activity.refreshLayoutState();
	}

	public static EraserFragment accessEraserFragment(FrameEditorActivity activity) {
		return activity.eraserFragment;
	}

	private void onStickerClick(View view) {
		myClickHandler(view);
	}

	/**
	 * Returns the assigned value so the call can be used inside an expression.
	 */
	public static int setStickerToolIndex(FrameEditorActivity activity, int stickerToolIndex) {
		activity.stickerToolIndex = stickerToolIndex;
		return stickerToolIndex;
	}

	public static SeekBar accessFocalZoomVerticalBar(FrameEditorActivity activity) {
		return activity.focalZoomVerticalBar;
	}

	private void onOpacityClick(View view) {
		myClickHandler(view);
	}

	public static FrameLayout accessStickerEditContainer(FrameEditorActivity activity) {
		return activity.stickerEditContainer;
	}

	public static FilterFragment accessFilterFragment(FrameEditorActivity activity) {
		return activity.filterFragment;
	}

	private void onBlurClick(View view) {
		myClickHandler(view);
	}

	public static LinearLayout accessStickerEditBar(FrameEditorActivity activity) {
		return activity.stickerEditBar;
	}

	/**
	 * Returns the assigned value so the call can be used inside an expression.
	 */
	public static boolean setBlurOpen(FrameEditorActivity activity, boolean isBlurOpen) {
		activity.isBlurOpen = isBlurOpen;
		return isBlurOpen;
	}

	private void onLikeClick(View view) {
		myClickHandler(view);
	}
}
