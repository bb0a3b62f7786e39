/*
 * Builds a picture-in-picture editor: a frame image ("module") and its mask are loaded from
 * assets, and a PipView composes a foreground and a background image inside them. Tabs switch
 * between panels for choosing the module, the foreground and the background; picking an image
 * replaces one or both sources and rebuilds the PipView from scratch. Effects from the catalog run
 * on a background task against snapshots taken at rebuild time, and a seek bar sets the blur. The
 * mask's bounding box is computed once per module and cached in SharedPreferences. The finished
 * bitmap, or a cancel, goes to editorCallback.
 */
package app.effect;

import pip.PipView;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.brush.EraserFragment;

import app.resources.EffectCatalog;

import app.bitmap.BitmapLoader;

import imaging.MatrixUtils;

import config.Config;

import utils.FileUtils;

import utils.LoadingController;

import setting.EffectSetting;

import store.EffectClickListener;

import store.EffectStore;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import blur.effect.BrushAdapter;

import preview.EffectAdapter;

import sticker.StickerItem;

import picker.ImagePicker;

import ui.BitmapHolder;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import sweet.beauty.cam.toanhmsg.R;

public class PipFragment extends Fragment {
    /**
     * Tab indices are 0 for module, 1 for foreground and 2 for background; previousTab sets the
     * slide direction on the next tab change.
     */
    private int currentTab = 0;
    private int previousTab = 0;
    private BrushAdapter adapter;
    private RecyclerView rcyModule;
    private RecyclerView rcyForeground;
    private RecyclerView rcyBackground;
    private String[] sourceFiles;
    /**
     * Parallel lists: refreshPip pairs index i of the container images with index i of the masks,
     * so both asset folders need the same count and order.
     */
    private List<Bitmap> bitmaps = new ArrayList<>();
    private List<Bitmap> bitmapsMark = new ArrayList<>();
    private RelativeLayout layoutContent;
    private ImageButton btnSave;
    private ImageButton btnBack;
    private PipView mPipView;
    private TabLayout tabLayout;
    private ConstraintLayout layoutModuleTab;
    private ConstraintLayout layoutForegroundTab;
    private ConstraintLayout layoutBackgroundTab;
    private ConstraintLayout layoutBlurTab;
    private ImagePicker imagePicker;
    private LinearLayout btnBackground;
    private LinearLayout btnForeground;
    private LinearLayout btnBlurForeground;
    private View btnChoseModule;
    private ImageButton btnCameraForeground;
    private SeekBar seekBarBlur;
    /**
     * Holds one of the PICK_* codes. It is set before choosePicture and read when the result
     * arrives, in onPicked or applyPickedImage.
     */
    private int pickStatus = 0;
    private int imageRotation;
    private String imagePath;
    private float sizeRecyclerview;
    private int screenHeight;
    private boolean visibleLayoutBlur = false;
    /**
     * Full sources a new PipView is built from; they survive each rebuild, so a new module or
     * image keeps the other layer.
     */
    private Bitmap backgroundSource;
    private Bitmap foregroundSource;
    public EraserFragment.Callback editorCallback;
    /**
     * Snapshots taken from the PipView right after each rebuild. ApplyEffectTask copies these, so
     * a second effect replaces the first instead of stacking on it.
     */
    private Bitmap backgroundBitmap;
    private Bitmap foregroundBitmap;
    /**
     * Slide animation length in milliseconds.
     */
    private long durationAnim = 200;
    private LoadingController progressDialog;
    /**
     * Set on every new PipView as its touch listener; touching the picture closes the blur panel.
     */
    PipView.Callback callback;

    private void onBackClick(View view) {
        finishWithoutResult();
    }


    /**
     * editorCallback must be set through setEditorCallback before the user can press save.
     */
    private void onSaveClick(View view) {
        editorCallback.onImageReady(mPipView.getBitmap());
    }

    private void onChooseModuleClick(View view) {
        pickStatus = PICK_MODULE;
        choosePicture();
    }

    private void onChooseForegroundClick(View view) {
        pickStatus = PICK_FOREGROUND;
        choosePicture();
    }

    private void onChooseBackgroundClick(View view) {
        pickStatus = PICK_BACKGROUND;
        choosePicture();
    }


    private void onBlurToggleClick(View view) {
        toggleBlurPanel();
    }

    private void hideBlurPanel() {
        layoutBlurTab.setVisibility(View.GONE);
        visibleLayoutBlur = false;
    }

    /**
     * PICK_* values double as request codes for openCamera; SELECTED_MODULE is the request code
     * for a module picked on another screen.
     */
    public static final int SELECTED_MODULE = 999;
    public static final int PICK_MODULE = 800;
    public static final int PICK_FOREGROUND = 801;
    public static final int PICK_BACKGROUND = 802;


    /**
     * Requires the views bound in onCreateView, and must run before setupModuleList, because
     * refreshPip hands callback to the PipView.
     */
    private void setupListeners() {
        btnBack.setOnClickListener(this::onBackClick);
        btnSave.setOnClickListener(this::onSaveClick);
        btnChoseModule.setOnClickListener(this::onChooseModuleClick);
        btnForeground.setOnClickListener(this::onChooseForegroundClick);
        btnBackground.setOnClickListener(this::onChooseBackgroundClick);
        btnBlurForeground.setOnClickListener(this::onBlurToggleClick);
        seekBarBlur.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The initial progress of 50 is set before this listener exists, so it reaches the
                // PipView only when the bar moves.
                mPipView.setBlur(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        imagePicker = new ImagePicker(getContext());
        imagePicker.setListener(new ImagePicker.Callback() {
            @Override
            public void onPicked() {
                // A module pick gives both layers the same image and updates the current view; a
                // foreground or background pick replaces one source and rebuilds the view.
                switch (pickStatus) {
                    case PICK_MODULE:
                        Bitmap source = BitmapFactory.decodeFile(imagePicker.filePath);
                        setSourceBitmaps(source);
                        mPipView.setSourceBitmap(source);
                        break;
                    case PICK_BACKGROUND:
                        backgroundSource = BitmapFactory.decodeFile(imagePicker.filePath);
                        // The old view is removed and dropped before refreshPip adds a fresh one,
                        // or two PipViews would stack in layoutContent.
                        layoutContent.removeView(mPipView);
                        mPipView = null;
                        refreshPip();
                        break;

                    case PICK_FOREGROUND:
                        foregroundSource = BitmapFactory.decodeFile(imagePicker.filePath);
                        layoutContent.removeView(mPipView);
                        mPipView = null;
                        refreshPip();
                        break;
                }

            }

            @Override
            public void onDone() {
                progressDialog.hide();
            }

            @Override
            public void onStart() {
                progressDialog.show();
            }
        });

        callback = () -> hideBlurPanel();
    }

    private void choosePicture() {

        // pickStatus is the request code, so the result can be routed back; the authority is the
        // app package joined to the provider-name string.
        BitmapLoader.openCamera(getActivity(), pickStatus, "sweet.beauty.cam.toanhmsg" + getString(R.string.file_provider_name));
    }

    /**
     * Produces one StickerItem per file under pip/container, with id -1 and type 3. A failing item
     * is skipped, and an empty or unreadable folder yields an empty list.
     */
    private List<StickerItem> listContainers(Context context) {
        List<StickerItem> stickerItems = new ArrayList<>();


        try {
            sourceFiles = context.getAssets().list("pip/container");
            if (sourceFiles == null || sourceFiles.length <= 0) return stickerItems;

            String assetPath = "pip/container/";
            for (int index = 0; index < sourceFiles.length; index++) {
                try {
                    StickerItem item = new StickerItem(-1, assetPath + sourceFiles[index]);
                    item.setType(3);
                    stickerItems.add(item);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {

        }
        return stickerItems;
    }

    /**
     * Loads in asset-list order. Any exception stops loading without notice, which can leave the
     * two lists with different lengths.
     */
    private void loadContainerBitmaps() {
        Bitmap bm;
        try {
            String[] containerFiles = getActivity().getAssets().list("pip/container");
            for (int i = 0; i < containerFiles.length; i++) {
                String path = "pip/container/" + containerFiles[i];
                bm = BitmapLoader.load(getContext(), path, -1);
                bitmaps.add(bm);
            }
            String[] markFiles = getActivity().getAssets().list("pip/mark");
            for (int i = 0; i < markFiles.length; i++) {
                String path = "pip/mark/" + markFiles[i];
                bm = BitmapLoader.load(getContext(), path, -1);
                bitmapsMark.add(bm);
            }
        } catch (Exception e) {

        }
    }


    public void finishWithoutResult() {
        editorCallback.onFinished(false);
    }


    /**
     * Order matters: the bitmaps must be loaded, progressDialog created and screenWidth set before
     * setupModuleList, which builds the first PipView through refreshPip and applyCoordinates.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.pip_fragment, container, false);
        loadContainerBitmaps();
        progressDialog = new LoadingController(getActivity());
        rcyModule = v.findViewById(R.id.rcyPip_module);
        rcyForeground = v.findViewById(R.id.rcyPip_foreground);
        rcyBackground = v.findViewById(R.id.rcyPip_background);
        layoutContent = v.findViewById(R.id.layoutContent);
        btnSave = v.findViewById(R.id.btnSave_pip);
        btnBack = v.findViewById(R.id.btnBack_pip);
        btnCameraForeground = v.findViewById(R.id.camera_foreground);
        btnBlurForeground = v.findViewById(R.id.blur_foreground);
        btnChoseModule = v.findViewById(R.id.imvChose_module);
        btnForeground = v.findViewById(R.id.imvChose_foreground);
        btnBackground = v.findViewById(R.id.imvChose_background);
        layoutModuleTab = v.findViewById(R.id.bottom_module);
        layoutForegroundTab = v.findViewById(R.id.bottom_foreground);
        layoutBackgroundTab = v.findViewById(R.id.bottom_background);
        layoutBlurTab = v.findViewById(R.id.layoutBlur);
        tabLayout = v.findViewById(R.id.tablayout_pip);
        seekBarBlur = v.findViewById(R.id.seekbarBlur_pip);
        seekBarBlur.setProgress(50);
        setupTabLayout();
        // One row of the list: image size plus margin.
        sizeRecyclerview = getResources().getDimensionPixelSize(R.dimen.item_my_recycler_view_image_size)
                + getResources().getDimensionPixelSize(R.dimen.pattern_recycler_view_item_image_margin);
        // Screen height minus two headers and one list row, e.g. 1920 px, 150 px headers and a 200
        // px row give 1920 - (300 + 200) = 1420.
        screenHeight = (int) (getActivity().getResources().getDisplayMetrics().heightPixels - (
                getResources().getDimensionPixelSize(R.dimen.header_height) * 2 + sizeRecyclerview));
        screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        layoutContent.post(new Runnable() {
            @Override
            public void run() {
                layoutContent.getHeight();
            }
        });
        setupListeners();
        setupModuleList();

        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the PipView's resources.
        mPipView.release();
    }

    /**
     * Resolves the path and its rotation, then follows the same three cases as onPicked. Here
     * images load through a URI with a size limit of 1500.
     */
    public void applyPickedImage(Intent intent, int pickStatus) {
        imagePath = BitmapLoader.getPath(intent);
        imageRotation = BitmapLoader.getOrientation(getActivity(), Uri.parse(imagePath));
        switch (pickStatus) {
            case PICK_MODULE:
                Bitmap source = loadPickedBitmap(imagePath, imageRotation, false);
                setSourceBitmaps(source);
                mPipView.setSourceBitmap(source);
                break;
            case PICK_BACKGROUND:
                backgroundSource = loadPickedBitmap(imagePath, imageRotation, false);
                layoutContent.removeView(mPipView);
                mPipView = null;
                refreshPip();
                break;

            case PICK_FOREGROUND:
                foregroundSource = loadPickedBitmap(imagePath, imageRotation, false);
                layoutContent.removeView(mPipView);
                mPipView = null;
                refreshPip();
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {

            // Reads the chosen position from the result and a bitmap from an app-private file, and
            // gives that bitmap to both layers.
            if (requestCode == SELECTED_MODULE) {
                try {

                    adapter.setSelectedPosition(data.getIntExtra("position", 0));
                    FileInputStream fis = getActivity().openFileInput("tmp191119");
                    Bitmap source = BitmapFactory.decodeStream(fis);
                    fis.close();
                    backgroundSource = Bitmap.createBitmap(source);
                    foregroundSource = Bitmap.createBitmap(source);
                    layoutContent.removeView(mPipView);
                    refreshPip();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                // Other request codes are routed by the stored pickStatus rather than by
                // requestCode.
                applyPickedImage(data, pickStatus);
            }

        }
    }

    public void setEditorCallback(EraserFragment.Callback callback) {
        editorCallback = callback;
    }


    /**
     * Both layers start from the same image; call this before the view is built, or before a
     * rebuild, so refreshPip has sources.
     */
    public void setSourceBitmaps(Bitmap source) {
        backgroundSource = Bitmap.createBitmap(source);
        foregroundSource = Bitmap.createBitmap(source);
    }

    // tabs module, foreground, background

    private void setupTabLayout() {

        FileUtils.styleTabLayout(tabLayout, getActivity());

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int tabPosition = tab.getPosition();
                currentTab = tabPosition;
                if (tabPosition == 0) {
                    layoutModuleTab.setVisibility(View.VISIBLE);
                    switchTabPanel(previousTab);
                    slideInFromLeft(layoutModuleTab);
                    // Tabs 0 and 1 close the blur panel; tab 2 leaves it as is.
                    layoutBlurTab.setVisibility(View.GONE);
                    visibleLayoutBlur = false;
                } else if (tabPosition == 1) {
                    layoutForegroundTab.setVisibility(View.VISIBLE);
                    switchTabPanel(previousTab);
                    if (previousTab < currentTab) {
                        slideInFromRight(layoutForegroundTab);

                    } else {
                        slideInFromLeft(layoutForegroundTab);

                    }
                    layoutBlurTab.setVisibility(View.GONE);
                    visibleLayoutBlur = false;
                } else if (tabPosition == 2) {
                    layoutBackgroundTab.setVisibility(View.VISIBLE);
                    switchTabPanel(previousTab);
                    if (previousTab < currentTab) {
                        slideInFromRight(layoutBackgroundTab);

                    } else {
                        slideInFromLeft(layoutBackgroundTab);

                    }
                }
                // Updated last so switchTabPanel and the direction checks above still see the old
                // tab.
                previousTab = currentTab;
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * The old panel stays visible but is moved a full screen width off to one side.
     */
    private void switchTabPanel(int previous) {
        if (previous < currentTab) {
            if (previous == 0) {
                slideOutToLeft(layoutModuleTab);
            } else if (previous == 1) {
                slideOutToLeft(layoutForegroundTab);
            } else if (previous == 2) {
                slideOutToLeft(layoutBackgroundTab);
            }
        } else {
            if (previous == 0) {
                slideOutToRight(layoutModuleTab);
            } else if (previous == 1) {
                slideOutToRight(layoutForegroundTab);
            } else if (previous == 2) {
                slideOutToRight(layoutBackgroundTab);
            }
        }
    }

    private int screenWidth;

    /**
     * Each slide jumps to its start position with zero duration, then animates to its end position
     * over durationAnim.
     */
    private void slideOutToRight(View layout) {
        layout.animate().translationX(0).setDuration(0).start();
        layout.animate().translationX(screenWidth).setDuration(durationAnim).start();
    }

    private void slideOutToLeft(View layout) {
        layout.animate().translationX(0).setDuration(0).start();
        layout.animate().translationX(-screenWidth).setDuration(durationAnim).start();
    }

    private void slideInFromLeft(View layout) {
        layout.animate().translationX(-screenWidth).setDuration(0).start();
        layout.animate().translationX(0).setDuration(durationAnim).start();
    }

    private void slideInFromRight(View layout) {
        layout.animate().translationX(screenWidth).setDuration(0).start();
        layout.animate().translationX(0).setDuration(durationAnim).start();
    }

    /**
     * Builds a new PipView from the current sources and the selected module's image and mask.
     * Callers must remove the previous view first. It is centred and fitted into a screenWidth
     * square, and the layer snapshots are refreshed, so any applied effects are lost.
     */
    private void refreshPip() {

        int position = adapter.getSelectedPosition();
        mPipView = new PipView(getContext(), foregroundSource, backgroundSource, bitmaps.get(position), bitmapsMark.get(position));
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        mPipView.setLayoutParams(params);

        layoutContent.addView(mPipView);
        mPipView.setMatrix(MatrixUtils.createFitMatrix(bitmaps.get(position), screenWidth, screenWidth));

        mPipView.setOnTouchListener(callback);
        // Must run after the view is added, since it may set the cover box at once from the cache.
        applyCoordinates(position);
        backgroundBitmap = mPipView.getBackgroundBitmap();
        foregroundBitmap = mPipView.getForegroundBitmap();


    }

    // Bounding box of the white pixels in the mark bitmap, stored as JSON under "coor" + index
    private void saveCoordinates(Context context, int i) {
        // The starting values are overwritten at the first white pixel and are stored as they are
        // only if the mask has no white pixel.
        float coordinate[] = new float[4];
        float l = 0, t = 100, r = 0, b = 11;
        boolean firstWhitePixel = true;

        Bitmap source = bitmapsMark.get(i);
        // j walks columns (x) and k walks rows (y); only pure white RGB counts, and alpha is
        // ignored. For example, white at (3,5) then (7,2) gives l=r=3, t=b=5, then r=7 and t=2, so
        // the box is [3,2,7,5].
        for (int j = 0; j < source.getWidth(); j++)
            for (int k = 0; k < source.getHeight(); k++) {
                int color = source.getPixel(j, k);
                int red = Color.red(color);
                int green = Color.green(color);
                int blue = Color.blue(color);
                if (red == 255 && green == 255 && blue == 255) {
                    if (firstWhitePixel) {
                        l = j;
                        t = k;
                        r = l;
                        b = t;
                        firstWhitePixel = false;
                    }
                    if (j < l) l = j;
                    else if (j > r) r = j;
                    if (k < t) t = k;
                    else if (k > b) b = k;
                }
            }
        coordinate[0] = l;
        coordinate[1] = t;
        coordinate[2] = r;
        coordinate[3] = b;
        SharedPreferences sharedPreferences = context.getSharedPreferences("coordinate", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        Gson gson = new Gson();
        String json = gson.toJson(coordinate);
        editor.putString("coor" + i, json);
        // commit writes synchronously, so the background task in applyCoordinates can read the
        // value back on its next line.
        editor.commit();

    }

    /**
     * Sets up the module strip; clicking an item selects it and rebuilds the PipView. It then
     * builds the effect list from the catalog, with a "None" entry first.
     */
    private void setupModuleList() {
        adapter = new BrushAdapter(listContainers(getContext()), getContext(), R.layout.item_pip);
        adapter.setSelectionEnabled(false);
        adapter.setOnItemClickListener(new BrushAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(StickerItem item, int position) {
                adapter.setSelectedPosition(position);
                layoutContent.removeView(mPipView);
                refreshPip();
            }
        });

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        rcyModule.setLayoutManager(layoutManager);
        rcyModule.setAdapter(adapter);

        // Creates the first PipView, which the effect previews below read their bitmaps from.
        selectFirstModule();


        List<Config> configs = EffectCatalog.getEffects(getContext());

        Config none = new Config();
        none.setName("None");
        none.addEffect(new EffectSetting(0));

        configs.add(0, none);

        // The shared store is emptied first so previews from an earlier run do not pile up.
        EffectStore.clear();
        if (configs.size() > 0) {

            // Each preview uses the background layer on tab 2 and the foreground layer otherwise.
            for (Config config : new ArrayList<>(configs)) {
                BitmapHolder holder = new BitmapHolder();
                if (tabLayout.getSelectedTabPosition() == 1) {
                    holder.bitmap = mPipView.getForegroundBitmap();
                } else if (tabLayout.getSelectedTabPosition() == 2) {
                    holder.bitmap = mPipView.getBackgroundBitmap();
                } else {
                    holder.bitmap = mPipView.getForegroundBitmap();
                }
                holder.config = config;
                EffectStore.add(holder);
            }
            List<BitmapHolder> holders = EffectStore.getAll(getContext());
            LinearLayoutManager foregroundLayoutManager = new LinearLayoutManager(getContext());
            foregroundLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rcyForeground.setLayoutManager(foregroundLayoutManager);
            EffectClickListener effectClickListener = new EffectClickListener() {
                @Override
                public void onEffectClick(BitmapHolder holder, Config config, int position) {

                    new ApplyEffectTask().execute(config);
                }
            };
            // One adapter instance serves both the foreground and the background lists.
            RecyclerView.Adapter<RecyclerView.ViewHolder> effectAdapter = new EffectAdapter(holders, getContext(), effectClickListener);
            rcyForeground.setAdapter(effectAdapter);
            rcyForeground.setItemAnimator(new DefaultItemAnimator());
            effectAdapter.notifyDataSetChanged();

            LinearLayoutManager backgroundLayoutManager = new LinearLayoutManager(getContext());
            backgroundLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            rcyBackground.setLayoutManager(backgroundLayoutManager);
            rcyBackground.setAdapter(effectAdapter);
            rcyBackground.setItemAnimator(new DefaultItemAnimator());


        }
    }

    /**
     * Copies the snapshot of the selected tab's layer, applies the config off the main thread,
     * then puts the result back into the same layer, showing the loading dialog in the meantime.
     */
    class ApplyEffectTask extends AsyncTask<Config, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Config... params) {
            Bitmap original = null;

            if (tabLayout.getSelectedTabPosition() == 1) {
                // Copying to a mutable ARGB_8888 bitmap leaves the snapshot untouched for the next
                // effect.
                original = foregroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            } else if (tabLayout.getSelectedTabPosition() == 2) {
                original = backgroundBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            return params[0].apply(original);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            super.onPostExecute(bitmap);

            if (tabLayout.getSelectedTabPosition() == 1) {
                mPipView.setForeground(bitmap);

            } else if (tabLayout.getSelectedTabPosition() == 2) {
                mPipView.setBackground(bitmap);
            }
            progressDialog.hide();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }
    }

    private void selectFirstModule() {
        adapter.setSelectedPosition(0);
        refreshPip();
    }

    /**
     * A true isGallery decodes a file path, and false resolves the string as a URI; this class
     * always passes false. Both use a limit of 1500.
     */
    private Bitmap loadPickedBitmap(String path, int rotation, boolean isGallery) {
        Bitmap resource = null;
        if (isGallery) {
            resource = BitmapLoader.loadBitmapFromPath(path, rotation, 1500);
        } else {
            Uri uri = Uri.parse(path);
            resource = BitmapLoader.loadBitmapFromUri(getActivity(), uri, rotation, 1500);
        }

        return resource;
    }

    /**
     * Sets the PipView's cover box from the cache when one is stored for this module. Otherwise a
     * background task scans the mask, stores the box and applies it, with the loading dialog
     * shown.
     */
    public void applyCoordinates(int position) {
        // The scan may end after the tool is closed, when the fragment has no activity any more.
        final Context context = getActivity().getApplicationContext();
        AsyncTask<Integer, Void, float[]> task = new AsyncTask<Integer, Void, float[]>() {
            @Override
            protected float[] doInBackground(Integer... integers) {
                // The key saved and the key read back match, because the task is executed with
                // position itself.
                saveCoordinates(context, integers[0]);
                Gson gson = new Gson();
                String json = context.getSharedPreferences("coordinate", Context.MODE_PRIVATE).getString("coor" + position, "");
                return gson.fromJson(json, float[].class);
            }

            @Override
            protected void onPostExecute(float[] result) {
                super.onPostExecute(result);
                mPipView.setCoverBox(result);
                progressDialog.hide();

            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressDialog.show();
            }
        };

        Gson gson = new Gson();
        String json = getActivity().getSharedPreferences("coordinate", Context.MODE_PRIVATE).getString("coor" + position, "");

        // An empty string is the default for a missing key, so this module has not been scanned
        // yet.
        if (json.equals("")) {
            task.execute(position);
            return;
        }
        float[] coordinates = gson.fromJson(json, float[].class);
        mPipView.setCoverBox(coordinates);

    }

    /**
     * visibleLayoutBlur mirrors the panel's visibility and must change with it, as in
     * hideBlurPanel and the tab listener.
     */
    private void toggleBlurPanel() {
        if (visibleLayoutBlur) {
            layoutBlurTab.setVisibility(View.GONE);
            visibleLayoutBlur = false;
        } else {
            layoutBlurTab.setVisibility(View.VISIBLE);
            visibleLayoutBlur = true;
        }
    }
}
