/*
 * Hosts a DrawingView for painting a blur, colour-splash, sticker-eraser or original-bitmap edit
 * over a bitmap, chosen by the "mode" argument. Before the view is created, the caller supplies
 * the bitmaps and listener, plus the sticker view and offset for sticker erasing. onCreateView
 * then binds views and tabs, wires the buttons, scales the bitmaps to screen width and builds the
 * drawing view. A CutEraserFragment tab sets brush size and hardness, which are persisted in the
 * "setting" preferences. A BlurController tab sets the blur level, and saving hands the finished
 * bitmap to EditorCallback.
 */
package app.blur;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.editor.ui.CutEraserFragment;

import app.drawing.DrawingView;

import app.graphics.EffectFactory;
import imaging.MatrixUtils;

import utils.FileUtils;

import blur.effect.BlurController;

import com.google.android.material.tabs.TabLayout;
import com.photo.editor.sticker.StickerView;

import callback.UndoStateData;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.pesenter.fragment.model.view.FrameEditorActivity;

public class BlurEraserFragment extends Fragment {
	public Context appContext;
	public CutEraserFragment.EditorListener blurListener;
	public BlurController.BlurBitmapListener blurBitmapListener;
	public DrawingView drawingView;
	public EditorCallback listener;
	public ImageButton backButton;
	public ImageButton saveButton;
	public CutEraserFragment blurFragment;
	public CutEraserFragment currentFragment;
	public BlurController blurController;
	public FrameLayout contentFrame;
	public RelativeLayout canvasLayout;
	public TabLayout tabLayout;
	public LinearLayout toggleButton;
	public Bitmap bitmap;
	public Bitmap originalBitmap;
	public TextView headerText;
	public ImageView imageView;
	public boolean isLoaded;
	public View rootView;
	public String mode;
	public FragmentActivity hostActivity;

	public StickerView stickerView;
	public float offsetX;
	public float offsetY;
	public Matrix canvasMatrix;

	/**
	 * Both flags are set when the second tab is selected. Each one swallows the next size or
	 * hardness callback and then clears itself.
	 */
	public boolean ignoreStroke = false;
	public boolean ignoreBlur = false;
	public BlurEraserFragment() {
		this.isLoaded = false;
	}

	/**
	 * The mode travels in the arguments so that onCreate can read it back after the fragment is
	 * recreated.
	 */
	public static BlurEraserFragment newInstance(String mode) {
		BlurEraserFragment fragment = new BlurEraserFragment();
		Bundle args = new Bundle();
		args.putString("mode", mode);
		fragment.setArguments(args);
		return fragment;
	}

	public final void addToCanvas(View view) {
		canvasLayout.addView(view);
	}

	public final void createDrawView() {
		if ((this.mode).equals("blur")) {
			this.drawingView = new DrawingView(getContext(), this.bitmap, Boolean.TRUE);
		} else if ((this.mode).equals("colorSplash")) {
			headerText.setText("Color Splash");
			this.drawingView = new DrawingView(getContext(), this.bitmap, Boolean.FALSE);
			rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
			saveButton.setImageResource(R.drawable.ic_done);
		} else if ((this.mode).equals("eraser_sticker")) {
			// Builds a mask the size of the edited bitmap that holds the sticker as placed on
			// screen. The sticker's canvas matrix is shifted by the offset from setOffset, then
			// scaled by the activity's canvas scale.
			Bitmap maskBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());
			Canvas canvas = new Canvas(maskBitmap);

			canvasMatrix = new Matrix();
			canvasMatrix.set(stickerView.getStickerData().getCanvasMatrix());
			canvasMatrix.postTranslate(-offsetX, -offsetY);

			float scale = MatrixUtils.getScale(((FrameEditorActivity) getActivity()).canvasScale);
			float anchor[] = {0f, 0f};

			// Maps (0,0) through the matrix so the next scale grows around where the origin
			// landed. For a pure translate of (-100,-40), the pivot is (-100,-40).
			canvasMatrix.mapPoints(anchor);
			canvasMatrix.postScale(scale, scale, anchor[0], anchor[1]);

			canvas.setMatrix(canvasMatrix);

			Paint paint = new Paint();
			paint.setAntiAlias(true);
			paint.setFilterBitmap(true);
			paint.setDither(true);

			canvas.drawBitmap(stickerView.getSavedStickerBitmap(), stickerView.stickerData.xPos, stickerView.stickerData.yPos, paint);

			drawingView = new DrawingView(getContext(), this.bitmap, maskBitmap);
			rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
		} else {
			rootView.findViewById(R.id.optionLayout).setVisibility(View.GONE);
			this.drawingView = new DrawingView(getContext(), this.bitmap, this.originalBitmap);
		}
		// blurFragment already exists here because bindViews creates it in setupTabs before
		// scaleBitmaps runs. The stored size and hardness seed the brush.
		this.drawingView.setOnUndoStateListener(blurFragment);
		this.drawingView.setStrokeWidth(this.getSetting(0));
		this.drawingView.setBlurRadius(this.getSetting(1));
		this.blurFragment.setToolCallback(this.drawingView.getUndoRedoCallback());
		this.addToCanvas(this.drawingView);
	}

	/**
	 * Stretches the bitmap to the display width, keeping its aspect ratio; the original is scaled
	 * separately by its own ratio. Example: 2000x1500 on a 1080-wide display gives ratio 1.333 and
	 * height 810. The draw view is built only after both are scaled.
	 */
	public final void scaleBitmaps() {
		double x = this.bitmap.getWidth();
		double y = this.bitmap.getHeight();
		double ratio = x / y;
		int width = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
		int height = (int)(width / ratio);
		this.bitmap = Bitmap.createScaledBitmap(this.bitmap, width, height, false);
		if (this.originalBitmap != null) {
			x = this.originalBitmap.getWidth();
			y = this.originalBitmap.getHeight();
			ratio = x / y;
			width = this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
			height = (int)(width / ratio);
			this.originalBitmap = Bitmap.createScaledBitmap(this.originalBitmap, width, height, false);
		}

		this.createDrawView();
	}

	public final int getSetting(int type) {
		SharedPreferences prefs = this.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		// Type 0 reads "size" and any other type reads "hardness"; both default to 50 when unset.
		return type == 0 ? prefs.getInt("size", 50) : prefs.getInt("hardness", 50);
	}

	public final void setupListeners() {
		this.saveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Bitmap result;

				// canvasMatrix is built only in eraser_sticker mode, so this is the only branch
				// that uses it.
				if (mode.equals("eraser_sticker")) {
					Bitmap maskBitmap = drawingView.getMaskBitmap();
					Bitmap tempBitmap = stickerView.getSavedStickerBitmap();

					// Map the mask back into sticker coordinates
					Matrix m = new Matrix();
					// The inverse maps the drawn mask back onto sticker pixels; the sticker was drawn
					// into it at its stored position, so that position is taken off again.
					canvasMatrix.invert(m);
					m.postTranslate(-stickerView.stickerData.xPos, -stickerView.stickerData.yPos);
					Bitmap resultingImage = Bitmap.createBitmap(tempBitmap.getWidth(), tempBitmap.getHeight(), tempBitmap.getConfig());
					Canvas canvas = new Canvas(resultingImage);

					canvas.setMatrix(m);
					canvas.drawBitmap(maskBitmap, 0,0, null);

					// Draws the transformed mask, then draws the sticker over it with SRC_IN. That
					// keeps sticker pixels only where the mask has alpha and scales them by it, so
					// painted-out areas become transparent.
					result = Bitmap.createBitmap(resultingImage.getWidth(), resultingImage.getHeight(), resultingImage.getConfig());
					canvas = new Canvas(result);

					canvas.drawBitmap(resultingImage, 0, 0, null);
					Paint paint = new Paint();
					paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
					paint.setAntiAlias(true);
					canvas.drawBitmap(stickerView.getSavedStickerBitmap(), 0, 0, paint);
					// Only the intermediate mask copy is recycled; result and the sticker's bitmap
					// stay in use.
					resultingImage.recycle();
				} else {
					result = drawingView.getResultBitmap();
				}

				listener.onBitmapSaved(result);
			}
		});
		this.backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BlurEraserFragment.this.listener != null) {
					BlurEraserFragment.this.listener.onVisibilityChanged(false);
				}
			}
		});
		this.toggleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent("toggle-broadcastintent");
				intent.setAction("toggle-broadcastintent");
				// Flips the drawing view between modes 1 and 2 and broadcasts the new state
				// locally, with isToggle true after switching to 2. Nothing is sent if no host
				// activity was captured.
				if (BlurEraserFragment.this.drawingView.getMode() == 1) {
					BlurEraserFragment.this.drawingView.setMode(2);
					intent.putExtra("isToggle", true);
				} else {
					BlurEraserFragment.this.drawingView.setMode(1);
					intent.putExtra("isToggle", false);
				}

				if (hostActivity != null) {
					LocalBroadcastManager.getInstance(hostActivity).sendBroadcast(intent);
				}
			}
		});
	}

	public final void createListeners() {
		this.blurListener = new CutEraserFragment.EditorListener() {
			@Override
			public void onHardnessChanged(int level) {
				// When not suppressed, the level drives the brush, is saved and shows a preview.
				// updateImageSetting then saves again, so its adjusted value is what persists.
				if (!BlurEraserFragment.this.ignoreBlur) {
					BlurEraserFragment.this.drawingView.setBlurRadius(level);
					BlurEraserFragment.this.saveSetting(1, level);
					BlurEraserFragment.this.updateImageSetting(1, level);
				} else {
					ignoreBlur = false;
				}
			}

			@Override
			public void onSizeChanged(int level) {
				if (!BlurEraserFragment.this.ignoreStroke) {
					BlurEraserFragment.this.drawingView.setStrokeWidth(level);
					BlurEraserFragment.this.saveSetting(0, level);
					BlurEraserFragment.this.updateImageSetting(0, level);
				} else {
					ignoreStroke = false;
				}
			}

			@Override
			public void selectRedrawMode() {
				BlurEraserFragment.this.drawingView.setRestore(true);
			}

			@Override
			public void selectEraserMode() {
				BlurEraserFragment.this.drawingView.setRestore(false);
			}

			@Override
			public void setToolsEnabled(boolean toEnable) {
				BlurEraserFragment.this.drawingView.setPaintEnabled(toEnable);
			}

			@Override
			public void onSizeTouchEnd() {
				// Releasing a slider hides the preview image that updateImageSetting added.
				BlurEraserFragment.this.removeFromCanvas(BlurEraserFragment.this.imageView);
			}

			@Override
			public void onHardnessTouchEnd() {
				BlurEraserFragment.this.removeFromCanvas(BlurEraserFragment.this.imageView);
			}

			@Override
			public void attachView(UndoStateData undoView) {
			}
		};
		this.blurBitmapListener = new BlurController.BlurBitmapListener() {
			@Override
			public void onBlurBitmapSelected(int level) {
				BlurEraserFragment.this.drawingView.setBlurLevel(level);
			}
		};
	}

	public final void bindViews() {
		this.headerText = rootView.findViewById(R.id.textView_header);
		this.contentFrame = rootView.findViewById(com.applovin.sdk.R.id.content);
		this.backButton = rootView.findViewById(R.id.btnBack);
		this.saveButton = rootView.findViewById(R.id.btnSave);
		this.canvasLayout = rootView.findViewById(R.id.linear);
		this.imageView = rootView.findViewById(R.id.copedImage);
		this.tabLayout = rootView.findViewById(R.id.tablayout_cut);
		this.toggleButton = rootView.findViewById(R.id.btn_toggle);
		FileUtils.styleTabLayout(this.tabLayout, this.appContext);
		this.createListeners();
		this.setupTabs(this.tabLayout);
		// Runs once, after the first layout, when the bar heights are known. The listener removes
		// itself with the method name that exists on each API level.
		this.contentFrame.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
					BlurEraserFragment.this.contentFrame.getViewTreeObserver().removeOnGlobalLayoutListener(this);
				} else {
					BlurEraserFragment.this.contentFrame.getViewTreeObserver().removeGlobalOnLayoutListener(this);
				}

				int width = BlurEraserFragment.this.getActivity().getWindowManager().getDefaultDisplay().getWidth();
				int height = BlurEraserFragment.this.bitmap.getHeight();
				int availableHeight = BlurEraserFragment.this.getActivity().getWindowManager().getDefaultDisplay().getHeight() - BlurEraserFragment.this.contentFrame.getHeight() - BlurEraserFragment.this.tabLayout.getHeight() - BlurEraserFragment.this.headerText.getHeight();
				// Fit the bitmap into the free height when it is too tall
				if (height > availableHeight) {
					// Example: a 1080-wide display, a 1080x1800 bitmap and 1200 free pixels give
					// scale 0.667 and a scaled width of 720. The bitmap is then shifted right by
					// (1080-720)/2 = 180 to centre it.
					float scale = (float)availableHeight / (float)height;
					BlurEraserFragment.this.drawingView.setScale(scale);
					float translateX = (float)width - (float)BlurEraserFragment.this.bitmap.getWidth() * scale;
					BlurEraserFragment.this.drawingView.setTranslateX(translateX / 2.0F);
				} else {
					// A bitmap that fits keeps its size and is centred vertically instead.
					BlurEraserFragment.this.drawingView.setTranslateY(BlurEraserFragment.this.computeTopOffset());
				}

			}
		});
		// Only blur mode keeps the second tab, so the blur-level controller is reachable only
		// there.
		if (!this.mode.equals("blur")) {
			this.tabLayout.removeTabAt(1);
		}

	}

	public void showFragment(Fragment fragment) {
		// Goes through the activity's fragment manager into the container with the id bound to
		// contentFrame, replacing whichever tab fragment is there under one tag.
		this.getActivity().getSupportFragmentManager().beginTransaction().replace(com.applovin.sdk.R.id.content, fragment, "fragmentBlur").commit();
	}

	public void notifyClose() {
		if (this.listener != null) {
			this.listener.onVisibilityChanged(true);
		}

	}

	public final void removeFromCanvas(View view) {
		this.canvasLayout.removeView(view);
	}

	public final void saveSetting(int type, int level) {
		SharedPreferences prefs = this.appContext.getSharedPreferences("setting", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefs.edit();
		if (type == 0) {
			edit.putInt("size", level);
		} else {
			edit.putInt("hardness", level);
		}

		edit.apply();
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public void setListener(EditorCallback listener) {
		this.listener = listener;
	}

	public void setOriginalBitmap(Bitmap originalBitmap) {
		this.originalBitmap = originalBitmap;
	}

	public void setOffset(float x, float y) {
		offsetX = x;
		offsetY = y;
	}

	public void setStickerView(StickerView stickerView) {
		this.stickerView = stickerView;
	}

	public final void setupTabs(TabLayout tabLayout) {
		// The brush tab starts from the stored size and hardness, and the blur controller is
		// capped at 100.
		this.blurFragment = CutEraserFragment.newInstance(this.getSetting(0), this.getSetting(1));
		this.blurFragment.setListener(this.blurListener);
		this.currentFragment = this.blurFragment;
		this.blurController = new BlurController();
		this.blurController.setMaxValue(100);
		this.blurController.setBlurListener(this.blurBitmapListener);
		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Tab 0 shows the brush fragment and switches the view back to erasing. Any other
				// tab shows the blur controller and arms both ignore flags. Every selection
				// removes the preview image.
				if (tab.getPosition() == 0) {
					BlurEraserFragment.this.drawingView.setRestore(false);
					BlurEraserFragment.this.showFragment(BlurEraserFragment.this.blurFragment);
				} else {
					BlurEraserFragment.this.showFragment(BlurEraserFragment.this.blurController);
					BlurEraserFragment.this.ignoreStroke = true;
					BlurEraserFragment.this.ignoreBlur = true;
				}

				BlurEraserFragment.this.removeImageFromCanvas();
			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}
		});
		// The brush tab is shown directly rather than through the listener, so restore mode and
		// the ignore flags keep their current values.
		this.showFragment(this.blurFragment);
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		// Whichever of onAttach or onCreate first sees the activity captures it for the local
		// broadcast.
		if (hostActivity == null)
			hostActivity = getActivity();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (this.getArguments() != null) {
			// A missing mode key yields the string "null". That matches no named mode and falls to
			// the last branch of createDrawView.
			this.mode = this.getArguments().getString("mode","null");
		}
		if (hostActivity == null)
			hostActivity = getActivity();
	}

	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Order matters here. bindViews creates the tab fragment that createDrawView needs, and
		// scaleBitmaps needs the bitmap set through setBitmap beforehand. appContext is taken from
		// the container, so the view must be inflated into one.
		this.rootView = inflater.inflate(R.layout.fragment_blur_eraser, container, false);
		this.appContext = container.getContext();
		this.bindViews();
		this.setupListeners();
		this.scaleBitmaps();
		return rootView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		this.listener = null;
		this.rootView = null;
		// Relies on onCreateView having built the drawing view before detach.
		this.drawingView.release();
	}

	/**
	 * Shows a brush preview for the slider being moved and saves the adjusted value. Size is
	 * raised to at least 5. Hardness is halved into a radius, which becomes 4 when below 1, and is
	 * stored doubled: level 31 gives radius 15 and stores 30, and level 1 gives radius 4 and
	 * stores 8.
	 */
	public final void updateImageSetting(int type, int level) {
		this.removeFromCanvas(this.imageView);
		Bitmap bitmap;
		if (type == 0) {
			if (level < 5) {
				level = 5;
			}

			bitmap = EffectFactory.createStrokeBitmap(level);
			this.saveSetting(0, level);
		} else {
			// The preview uses twice the stored size as its stroke width and 50 plus the radius as
			// its blur value.
			int strokeWidth = 2 * this.getSetting(0);
			int radius = level / 2;
			if (radius < 1) {
				radius = 4;
			}

			bitmap = EffectFactory.createBlurBitmap(50 + radius, strokeWidth);
			this.saveSetting(1, radius * 2);
		}

		this.imageView.setImageBitmap(bitmap);
		this.addToCanvas(this.imageView);
	}

	/**
	 * onVisibilityChanged gets false from the back button and true from notifyClose.
	 */
	public interface EditorCallback {
		void onBitmapSaved(Bitmap bitmap);

		void onVisibilityChanged(boolean visible);
	}

	public final void removeImageFromCanvas() {
		// Scans the children so that removal happens only when the preview is actually attached.
		for(int i = 0; i < this.canvasLayout.getChildCount(); ++i) {
			View view = this.canvasLayout.getChildAt(i);
			if (view == this.imageView) {
				this.removeFromCanvas(this.imageView);
			}
		}

	}

	/**
	 * Top offset that centres the bitmap in the display height left after the tab bar, content
	 * frame and header. The int sum is halved by integer division before it becomes a float.
	 */
	public final float computeTopOffset() {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		return (displayMetrics.heightPixels - this.tabLayout.getHeight() - this.contentFrame.getHeight() - this.rootView.findViewById(R.id.pip_header_cut).getHeight() - this.bitmap.getHeight()) / 2;
	}
}
