package sweet.beauty.camera.pesenter.fragment.model.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import app.blur.BlurEraserFragment;
import blur.EditorPrefs;
import com.photo.editor.sticker.StickerView;
import com.photo.editor.view.CircleSizePaint;
import decode.BitmapDecoder;
import eraser.EraserView;
import fragments.Analytics;
import fragments.FrameImageFragment;
import fragments.OverlayFragment;
import frame.BorderFragment;
import frame.ItemAdapter;
import image.BitmapLoader;
import items.StickerItem;
import items.StickerSelectionListener;
import media.PathUtils;
import app.startup.ItemRegistry;
import render.ImageRenderer;
import render.OverlayRenderer;
import ui.StickerFragment;
import tools.ToolPanel;
import utils.FileUtils;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import sweet.beauty.camera.utility.Parameter;
import sweet.beauty.camera.utility.ads.ShopActivity;

/**
 * Editor screen that loads the source photo and hosts the frame, background, sticker, blur,
 * overlay and border panels. Most panels are fragments shown in shared containers and found again
 * by tag.
 */
@TargetApi(13)
public class FrameEditorActivity extends FragmentActivity
        implements StickerSelectionListener {
    public static final int[] presetResIdsA;
    public static final int[] presetResIdsB;
    public Bitmap sourceBitmap;
    public BorderFragment borderFragment;
    public ToolPanel toolPanel;
    public Bitmap alternateBitmap;
    public Parameter parameter;
    public int frameCount;
    public BlurEraserFragment blurFragment;
    public RelativeLayout blurContainerLayout;
    public Matrix imageMatrix;
    public TextView blurLabel;
    public CircleSizePaint brushSizePreview;
    public ImageButton closeButton;
    public LinearLayout blurPanel;
    public EditorView editorView;
    public LinearLayout bottomLeftTool;
    public Animation animationIn;
    public Animation animationOut;
    public Animation animationFade;
    public SeekBar sizeSeekBar;
    public int backId;
    public StickerView selectedSticker;
    public Bundle extras;
    public FrameLayout stickerContainer;
    public LinearLayoutManager layoutManager;
    public RecyclerView watermarkList;
    public SeekBar opacitySeekBar;
    /**
     * Set from hasPipFrame() each time loadSourceBitmap runs.
     */
    public boolean hasChanges;
    public boolean hasBackgroundSelection;
    public boolean hideFrame;
    public Bitmap maskBitmap;
    public String[] frameNames;
    public StickerFragment stickerFragment;
    public ImageView previewImage;
    public ImageRenderer imageRenderer;
    public ImageView backFrameOverlayView;
    public OverlayFragment imageEffectFragment;
    public OverlayRenderer overlayRenderer;
    public boolean hasPipPreview;
    public ItemAdapter frameModel;
    public ItemAdapter stickerAdapter;
    public View blurOverlay;
    public HorizontalScrollView scrollView;
    public String currentImagePath;
    public boolean flagX;
    public int activeIndex;
    public int currentMode2;
    public FrameImageFragment frameImageFragment;
    public Bitmap originalBitmap;
    /**
     * Request codes and extras decide which panel restoreEditState reopens after returning from
     * the shop.
     */
    public final int requestCodeGallery;
    public final int requestCodeShop;
    public final String clipRect;
    public String changer;
    public int frameStyle;
    public Context appContext;
    public int editMode;
    public Matrix backupMatrix;
    public Matrix rightMatrix;
    public int availableHeight;
    public int availableWidth;
    public List<String> frameNameList;
    public boolean eraserMode;
    public List<StickerItem> allFrames;
    public List<StickerItem> currentItems;
    public boolean isRestoring;
    public int blendMode;
    public boolean isBusy;
    public boolean hasDefaultOverlay;
    public ArrayList<View> viewStack;
    public boolean isDirectImage;
    public EraserView.HistoryListener eraserHistoryListener;
    public ToolPanel.Listener primaryToolListener;
    public ToolPanel.Listener secondaryToolListener;
    public BlurEraserFragment.EditorCallback blurCallback;

    public final void applyBlurEffect() {
        setToolMode(10);
        // alternateBitmap is used only when it exists, is not recycled and editMode is 0 or 2. In
        // every other case the blur works on sourceBitmap. applyColorSplash, showBorderFragment
        // and the reuse path of showBlurFragment follow the same rule.
        if (alternateBitmap == null || alternateBitmap.isRecycled() || (editMode != 0 && editMode != 2)) {
            showBlurFragment("blur", sourceBitmap, null);
        } else {
            showBlurFragment("blur", alternateBitmap, null);
        }
        // Clears the active tool index so no footer tool counts as selected while blur is open.
        activeIndex = -1;
    }

    public final void applyColorSplash() {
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
        // Views are added in list order. FrameLayout draws later children above earlier ones, so
        // the last view in viewStack ends up on top.
        for (int itemIndex = 0; itemIndex < viewStack.size(); itemIndex++) {
            stickerContainer.addView(viewStack.get(itemIndex));
        }
    }

    public final void applyResourceBitmap(int index, int resId) {
        if (stickerAdapter != null) {
            // The adapter highlight is set before decoding, so it changes even when the decode
            // returns null.
            stickerAdapter.selectItem(index);
        }
        // BitmapFactory.decodeResource returns null for a resource it cannot decode. applyBitmap
        // then receives null.
        applyBitmap(BitmapFactory.decodeResource(getResources(), resId), index);
    }

    /**
     * Returns null when the asset cannot be opened or decoded.
     */
    public final Bitmap loadAssetBitmap(String path) {
        AssetManager assets = appContext.getAssets();
        Bitmap bitmap = null;
        try {
            bitmap = BitmapFactory.decodeStream(assets.open(path));
        } catch (IOException e1) {
        }
        return bitmap;
    }

    /**
     * Builds the background list and frameNameList in lockstep. Each item added here gets its
     * folder name added at the same position, and selectItemByName relies on that. Also hides the
     * preview image (8 is View.GONE).
     */
    public final List<StickerItem> loadBackgroundItems() {
        frameNameList.clear();
        previewImage.setVisibility(8);
        List<StickerItem> itemList = new ArrayList<>();
        // Bundled background folders come first, downloaded packs after them
        try {
            String[] assetList = getAssets().list("cut");
            if (assetList != null && assetList.length > 0) {
                for (int index = 0; index < assetList.length; index++) {
                    // Hidden entries are skipped as folders here. findCutAssetPath can still
                    // return one as a match.
                    if (!FileUtils.isHidden(assetList[index])) {
                        try {
                            String[] subDirs = getAssets().list("cut/" + assetList[index]);
                            // The folder's own path comes from findCutAssetPath, which may be a
                            // bare matching entry name or "folder/firstFile".
                            if (subDirs != null) {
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
        File bgDir = new File("/data/data/sweet.beauty.cam.toanhmsg/files/bg/");
        // File.list() returns null when the directory does not exist. In that case no downloaded
        // items are added.
        String[] bgFiles = bgDir.list();
        if (bgFiles != null && bgFiles.length > 0) {
            for (int index = 0; index < bgFiles.length; index++) {
                File dir = new File(bgDir, bgFiles[index]);
                String[] tempFiles = dir.list();
                // Only entries that list as directories count. The item points at the sibling
                // "<name>.dat" file next to the directory, not at a file inside it.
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
            // Lists only this one folder, in the order AssetManager returns. On IOException it
            // returns an empty list.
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
        backFrameOverlayView.setVisibility(8);
        List<StickerItem> itemList = new ArrayList<>();
        try {
            frameNames = getAssets().list("frames");
            // No "frames" asset folder, or an empty one, gives an empty list.
            if (frameNames == null || frameNames.length <= 0) return itemList;
            for (int index = 0; index < frameNames.length; index++) {
                try {
                    String[] subFiles = getAssets().list("frames/" + frameNames[index]);
                    // The first file of each folder is the list entry. An empty folder throws
                    // here, the inner catch handles it, and that folder is left out.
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

    /**
     * Returns a hidden "cut" entry whose name contains folderName, if there is one, and stops at
     * the first. Otherwise it returns "folderName/firstFile". It returns null when the folder is
     * empty or cannot be listed. The result has no "cut/" prefix.
     */
    public final String findCutAssetPath(String folderName) {
        String cutPath = null;
        try {
            String[] cutDirs = getAssets().list("cut");
            for (int index = 0; index < cutDirs.length; index++) {
                boolean match = FileUtils.isHidden(cutDirs[index]) && cutDirs[index].contains(folderName);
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
        return cutPath;
    }

    public final Bitmap loadBitmapFromIntent(Intent intent) {
        String imagePath = PathUtils.getPath(this, intent.getData());
        int orientation = 0;
        try {
            // If the orientation cannot be read, it stays 0 and the bitmap is passed on unrotated.
            orientation = FileUtils.getOrientation(imagePath);
        } catch (IOException e1) {
            e1.printStackTrace();
        }
        Bitmap loadedBitmap = BitmapLoader.loadScaled(imagePath, 1000);
        loadedBitmap = FileUtils.applyOrientation(loadedBitmap, imagePath, orientation);
        return loadedBitmap;
    }

    /**
     * Uses the first file of the first "cut" folder in AssetManager's listing order. Returns null
     * on IOException.
     */
    public final Bitmap loadDefaultCutBitmap() {
        try {
            String[] cutDirs = getAssets().list("cut");
            String[] files = getAssets().list("cut/" + cutDirs[0]);
            String assetPath = "cut/" + cutDirs[0] + "/" + files[0];
            return BitmapFactory.decodeStream(getAssets().open(assetPath));
        } catch (IOException e1) {
            e1.printStackTrace();
            return null;
        }
    }

    public final List<StickerItem> listItemsInFolder(String folderName, int type) {
        // While restoring, the preview image keeps whatever visibility it had. 0 is View.VISIBLE.
        if (!isRestoring) {
            previewImage.setVisibility(0);
        }
        List<StickerItem> itemList = new ArrayList<>();
        // Type 3 items are asset paths under "cut/". Type 0 items are files under the app's bg
        // directory. Any other type gives an empty list.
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
                // Files whose names contain ".io" are left out of the item list.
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

        boolean hasExtras = hasPipFrame();
        hasChanges = hasExtras;
        // True only when returning from the shop with a background item.
        boolean isReplace = (extras.getBoolean("shop", false) && extras.getString("typeItem").equals("background"));
        if (frameCount == -3 || frameCount == -6) {

            if (hasChanges) {
                if (isReplace) {
                    // A blank 500x500 ARGB_8888 bitmap is used in place of the default cut image
                    // when a background was bought.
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
            Bitmap bmp = decodeSourceBitmap(currentImagePath, backId, flagX);
            // For -6 the decoded bitmap becomes sourceBitmap right away. For -3 it is handed to
            // applyBitmapPreview on a later main-thread pass, after this method and
            // prepareBitmapState have returned.
            if (frameCount == -6) {
                sourceBitmap = bmp;
                isDirectImage = true;
            } else {
                new Handler().post(() -> applyBitmapPreview(bmp));
            }
        } else {
            try {
                sourceBitmap = decodeSourceBitmap(currentImagePath, backId, flagX);
                // Sources narrower than 500 px are enlarged. If the decode throws, the catch
                // leaves sourceBitmap as it was.
                if (sourceBitmap.getWidth() < 500) {
                    sourceBitmap = FileUtils.enlargeBitmap(sourceBitmap);
                }
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        // Runs for every frameCount branch, after sourceBitmap may have been replaced.
        prepareBitmapState();
    }

    public void renderWithParameter() {
        imageRenderer.render(sourceBitmap, parameter);
        updatePreview(true);
    }

    public final void restoreEditState() {

        boolean openMotion, openPip, openGlitch, openSplash, openBrush, openCrop, openBlur;
        // Set to 1 for a bought frame. This stops enterPipStickerMode from running at the
        // hasDefaultOverlay check.
        int shouldReset = 0;
        int selectedSticker = -1;
        // Coming back from the shop: reopen the panel of the bought item
        if (extras.getBoolean("shop", false)) {
            String shopType = extras.getString("typeItem");
            if (shopType.equals("background")) {
                // A zero delay still defers loadInitialFrame until after the current message,
                // which lets onCreate finish first.
                new Handler().postDelayed(() -> loadInitialFrame(), 0L);
            } else if (shopType.equals("frame")) {
                shouldReset = 1;
                // An existing, visible frameImageFragment is reused rather than shown again. The
                // fragment load waits 100 ms either way.
                if ((frameImageFragment = (FrameImageFragment) getSupportFragmentManager().findFragmentByTag("frameImageFragment")) == null || !frameImageFragment.isVisible()) {
                    showFrameImageFragment();
                }
                new Handler().postDelayed(() -> loadFrameImageFragment(), 100L);
            } else if (shopType.equals("sticker")) {
                // Blocks the hasBackgroundSelection branch below while the sticker package is
                // applied 50 ms later.
                isBusy = true;
                new Handler().postDelayed(() -> applyExtrasPackage(), 50L);
            }
        }
        if (frameCount == -3) {
            new Handler().postDelayed(() -> selectPipButton(), 100L);
        }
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
        // Only the first flag that is true opens its panel. The order of this chain sets the
        // priority.
        if (openMotion) {
            showMotionFragment();
        } else if (openPip) {
            findViewById(sweet.beauty.cam.toanhmsg.R.id.button_pip_pip).setVisibility(View.VISIBLE);
            showPipFragment();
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
                setToolMode(0);
                advanceStickerSelection(0);
                selectOverlayButton();
            }
        } else if (hasPipPreview) {
            showOverlayFragment();
        } else if (stickerRes != null && !stickerRes.equals("")) {
            if (stickerRes.equals("_default_overlay")) {
                if (frameModel != null) {
                    setToolMode(8);
                    selectedSticker = extras.getInt("selectedStickerPos", -1);
                    // The stored position is used only if it is non-negative and inside
                    // ItemRegistry.items.
                    if (selectedSticker >= 0 && ItemRegistry.items != null && ItemRegistry.items.size() > selectedSticker) {
                        StickerItem selectedItem = ItemRegistry.items.get(selectedSticker);
                        overlayRenderer.setOverlayState(true, selectedItem.index);
                        overlayRenderer.startProcessing();
                        frameModel.selectItem(selectedSticker);
                        if (layoutManager != null) {
                            layoutManager.scrollToPosition(selectedSticker);
                        }
                    }
                }
            } else {
                enterPipStickerMode();
            }
        } else {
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
                setToolMode(10);
            }
        }
        // The hide flags apply after any panel has been opened, so a panel can open even if its
        // button is hidden.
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
            setMargins(0, 0, 0, 0);
        }
        // The footer scrolls to the inner container after 500 ms, then to the end after 1500 ms.
        if (EditorPrefs.consumeEditorOpen(this)) {
            final LinearLayout innerContainer = (LinearLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.square_footer_inner_container);
            scrollView.postDelayed(() -> scrollToChild(innerContainer), 500L);
            scrollView.postDelayed(() -> scrollToEnd(), 1500L);
        }
    }

    /**
     * Finds the first name in frameNameList that contains fileName as a substring. The same index
     * is then read from allFrames, so both lists must be in the same order. Does nothing when
     * there is no match.
     */
    public final void selectItemByName(String fileName) {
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
            setItems(currentItems, false);
        }
    }

    /**
     * The request code is sent both as the "request" extra and as the result code, so the shop can
     * report back which flow started it.
     */
    public void openShop(int requestCode) {
        Intent intent = new Intent(this, ShopActivity.class);
        intent.putExtra("request", requestCode);
        safeStartActivityForResult(this, intent, requestCode);
    }

    public final void selectSticker(String code) {
        // Stickers are loaded only for a non-blank code. The sticker tool mode and active index
        // are set either way.
        if (stickerFragment != null && !FileUtils.isBlank(code)) {
            int index = stickerFragment.loadStickers(code);
            stickerFragment.refresh();
            stickerFragment.selectPosition(index);
        }
        setToolMode(3);
        activeIndex = sweet.beauty.cam.toanhmsg.R.id.button_pip_sticker;
        Analytics.logEvent(this, "Frame-Sticker");
    }

    public final void finishEraser(boolean apply) {
        hideEraserPanel();
        if (apply) {
            // The blur bitmap is built off the main thread by ApplyBlurTask. The footer refresh
            // happens right away, before the task has finished.
            new ApplyBlurTask().execute(new Void[0]);
        }
        refreshFooter();
    }

    /**
     * rightMatrix is reset to identity before the concat, so the result equals imageMatrix. The
     * returned object is the shared backupMatrix, which the next call overwrites.
     */
    public Matrix computeDisplayMatrix() {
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
        // A new fragment gets its bitmap, mode and callback only when it is first created. A
        // fragment found by tag keeps what it already had.
        if (imageEffectFragment == null) {
            imageEffectFragment = new OverlayFragment();
            imageEffectFragment.setSourceBitmap(sourceBitmap);
            imageEffectFragment.setOverlayMode(hasPipPreview);
            imageEffectFragment.setCallback(new BlurEraserFragment.EditorCallback() {
                @Override
                public void onApply(Bitmap bitmap) {
                    FrameEditorActivity.showBitmap(FrameEditorActivity.this, bitmap);
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(getOverlayManager(FrameEditorActivity.this)).commit();
                }

                @Override
                public void onCancel(boolean isOk) {
                    FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                    transaction.remove(getOverlayManager(FrameEditorActivity.this)).commit();
                }
            });
        }
        // replace removes whatever is in blur_fragment_container, including a blur fragment,
        // before showing the overlay.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(sweet.beauty.cam.toanhmsg.R.id.blur_fragment_container, imageEffectFragment, "overlayFragment").commit();
    }

    public final void showBorderFragment() {
        FrameLayout frameContainer = (FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.motion_fragment_container);
        frameContainer.bringToFront();
        borderFragment = (BorderFragment) getSupportFragmentManager().findFragmentByTag("borderBitmapFragment");
        if (borderFragment == null) {
            borderFragment = BorderFragment.newInstance();
        }
        // A fresh listener is set on every call, including when the fragment was found by tag.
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
        borderFragment.setArguments(getIntent().getExtras());
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // commitAllowingStateLoss lets this run after the state has been saved, but the change can
        // then be lost if the activity is recreated.
        fragmentTransaction.add(sweet.beauty.cam.toanhmsg.R.id.motion_fragment_container, borderFragment, "borderBitmapFragment").commitAllowingStateLoss();
    }

    public void showBlurFragment(String mode, Bitmap currentBitmap, Bitmap extraBitmap) {
        FrameLayout blurContainer = (FrameLayout) findViewById(sweet.beauty.cam.toanhmsg.R.id.blur_fragment_container);
        blurContainer.bringToFront();
        // When a fragment with this tag already exists, mode, currentBitmap and extraBitmap are
        // ignored. Only the listener and the bitmap are reset, using the alternateBitmap rule.
        blurFragment = (BlurEraserFragment) getSupportFragmentManager().findFragmentByTag("blur_fragment");
        if (blurFragment == null) {
            blurFragment = BlurEraserFragment.newInstance(mode);
            blurFragment.setListener(blurCallback);
            if (mode.equalsIgnoreCase("eraser_sticker")) {
                blurFragment.setStickerView(selectedSticker);
                blurFragment.setOffset(editorView.getOffsetX(), editorView.getOffsetY());
                // For "eraser_sticker" this replaces the blurCallback set just above. Applying
                // sends the bitmap to the overlay sticker, then clears and removes the fragment.
                blurFragment.setListener(new BlurEraserFragment.EditorCallback() {
                    @Override
                    public void onApply(Bitmap bitmap) {
                        setEffectVisible(FrameEditorActivity.this, false);
                        getOverlaySticker(FrameEditorActivity.this).setBitmapSticker(bitmap);
                        getEditorHelper(FrameEditorActivity.this).setBitmap(null);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.remove(getEditorHelper(FrameEditorActivity.this)).commit();
                    }

                    @Override
                    public void onCancel(boolean isOk) {
                        getEditorHelper(FrameEditorActivity.this).setBitmap(null);
                        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                        transaction.remove(getEditorHelper(FrameEditorActivity.this)).commit();
                    }
                });
            }
            if (extraBitmap != null) {
                blurFragment.setOriginalBitmap(extraBitmap);
            }
            blurFragment.setBitmap(currentBitmap);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(sweet.beauty.cam.toanhmsg.R.id.blur_fragment_container, blurFragment, "blur_fragment").commitAllowingStateLoss();
            return;
        }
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
     * doInBackground runs on a worker thread. onPreExecute and onPostExecute run on the main
     * thread, so the view changes happen only in those two.
     */
    public class ApplyBlurTask extends AsyncTask<Void, Void, Bitmap> {
        @Override
        public Bitmap doInBackground(Void... voids) {
            return FrameEditorActivity.this.editorView.createPreviewBitmap();
        }

        @Override
        public void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            getEditorPresenter(FrameEditorActivity.this).hide();
            // Sticker views are removed before the panels are refreshed and the blurred bitmap is
            // set. The overlay sticker is cleared so it is not reused.
            FrameEditorActivity.this.stickerContainer.removeAllViews();
            if (!getViewCache(FrameEditorActivity.this).isEmpty()) {
                refreshAllPanels(FrameEditorActivity.this);
            }
            setOverlaySticker(FrameEditorActivity.this, null);
            FrameEditorActivity.this.editorView.setBlurEraserBitmap(result);
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            getEditorPresenter(FrameEditorActivity.this).show();
        }
    }

    /**
     * hasOverlay true treats path as a file path; false parses it as a Uri. Both decoders get
     * resId and 1500.
     */
    public final Bitmap decodeSourceBitmap(String path, int resId, boolean hasOverlay) {
        Bitmap decoded = null;
        if (hasOverlay) {
            decoded = BitmapDecoder.decodeFile(path, resId, 1500);
        } else {
            decoded = BitmapDecoder.decodeUri(this, Uri.parse(path), resId, 1500);
        }
        return decoded;
    }
}
