/*
 * Lets the user pick a glitch-style effect for a source bitmap and hands the result to an
 * EraserFragment.Callback. setSourceBitmap must run before the view is created, because it stores
 * the bitmap and a small copy used for list thumbnails. onCreateView builds the adapter's data
 * source first, then the views, the filter list and the GlitchView, and last the listeners. The
 * data source maps each list name to a GlitchView mode number for both thumbnails and the main
 * view, and the seek bar drives the main view's translate value. Save passes the view's result
 * bitmap, and back reports onFinished(false).
 */
package app.brush;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dimen.GlitchAdapter;

import imaging.MatrixUtils;
import utils.FileUtils;
import bitmap.BitmapScaler;

import glitch.GlitchView;

import sweet.beauty.cam.toanhmsg.R;

public class GlitchFragment extends Fragment {

    /**
     * Names are matched by string, and array index is not the mode number. Indices 0 to 6 map to
     * modes 0 to 6, and index i from 7 on maps to mode i + 2. Example: Emboss, index 7, gives mode
     * 9.
     */
    public static final String[] ALL_FILTERS = {"RGB", "RB",
            "GB", "RG", "Negative", "Swirl", "Pixel", "Emboss", "Sepia", "Bulge", "Cross", "Glitch", "Neon", "Droste", "Scanline", "RedPaper", "Colortint", "TV VHS"};
    /**
     * The list the user sees, since positions from the adapter index this array. It leaves out
     * Cross and Droste from the full set.
     */
    public static final String[] FILTERS_SUBSET = {"RGB", "RB", "GB", "RG", "Negative", "Swirl", "Pixel", "Emboss", "Sepia", "Bulge", "Glitch", "Neon", "Scanline", "RedPaper", "Colortint", "TV VHS"
    };
    /**
     * Save checks this for null, but closeEditor calls it directly, so it must be set before back
     * is pressed.
     */
    public EraserFragment.Callback editorCallback;
    public GlitchAdapter filterAdapter;
    public GlitchAdapter.GlitchDataSource adapterCallback;
    public RecyclerView filterList;
    public ImageView backButton;
    public ImageView saveButton;
    public ImageView noneButton;
    public GlitchView glitchView;
    public SeekBar intensitySeekBar;
    public LinearLayout contentLayout;
    public View blurLayout;
    /**
     * Bounds for the fit matrix: full screen width, and screen height less 180 dp.
     */
    public int viewWidth, viewHeight;
    public Bitmap sourceBitmap;
    public Bitmap previewBitmap;
    /**
     * Starting translate value. It is applied again on every filter pick, and seek bar moves do
     * not change it.
     */
    public int intensity = 15;

    /**
     * Clears the effect with mode -1 and clears the list selection.
     */
    private void onNoneClicked(View view) {
        glitchView.setMode(-1);
        filterAdapter.setSelectedPosition(-1);
        blurLayout.setVisibility(View.GONE);
    }

    private void onBackClicked(View view) {
        closeEditor();
    }

    private void onSaveClicked(View view) {
        if (editorCallback != null) {
            editorCallback.onImageReady(glitchView.getResultBitmap());
        }
    }

    /**
     * Needs sourceBitmap, viewWidth and viewHeight already set, which is why initViews calls it
     * last.
     */
    public final void setupGlitchView() {
        glitchView = new GlitchView(getContext(), sourceBitmap);
        glitchView.setSetUpMatrix(MatrixUtils.createFitMatrix(sourceBitmap, viewWidth, viewHeight));
        glitchView.setTranslateValues(intensity);
        contentLayout.addView(glitchView);
    }

    /**
     * Marks position 0 in the list only. No mode is set on the GlitchView here.
     */
    public final void setupFilterList(RecyclerView filterListView, GlitchAdapter adapter) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        filterListView.setLayoutManager(linearLayoutManager);
        filterListView.setAdapter(adapter);
        adapter.setSelectedPosition(0);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_glitch, container, false);
        // Must come before initViews, which builds the adapter from adapterCallback and would
        // otherwise get null.
        createAdapterCallback();
        initViews(rootView);
        setupListeners();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        glitchView.release();
    }

    /**
     * Example: 180 dp on a density-3 screen gives 540 px.
     */
    public final float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public final void createAdapterCallback() {
        adapterCallback = new GlitchAdapter.GlitchDataSource() {

            @Override
            public Bitmap loadBitmap(String name) {
                // A new GlitchView is built for every thumbnail, on the small preview bitmap with
                // a fixed translate value of 10.
                GlitchView glitchIcon = new GlitchView(getContext(), previewBitmap);
                glitchIcon.setTranslateValues(10);
                // Same name-to-mode mapping as onItemClick. A name that matches nothing yields
                // null.
                if (name.equals(GlitchFragment.ALL_FILTERS[0])) {
                    glitchIcon.setMode(0);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[1])) {
                    glitchIcon.setMode(1);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[2])) {
                    glitchIcon.setMode(2);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[3])) {
                    glitchIcon.setMode(3);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[4])) {
                    glitchIcon.setMode(4);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[5])) {
                    glitchIcon.setMode(5);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[6])) {
                    glitchIcon.setMode(6);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[7])) {
                    glitchIcon.setMode(9);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[8])) {
                    glitchIcon.setMode(10);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[9])) {
                    glitchIcon.setMode(11);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[10])) {
                    glitchIcon.setMode(12);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[11])) {
                    glitchIcon.setMode(13);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[12])) {
                    glitchIcon.setMode(14);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[13])) {
                    glitchIcon.setMode(15);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[14])) {
                    glitchIcon.setMode(16);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[15])) {
                    glitchIcon.setMode(17);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[16])) {
                    glitchIcon.setMode(18);
                    return glitchIcon.getPreview();
                }
                if (name.equals(GlitchFragment.ALL_FILTERS[17])) {
                    glitchIcon.setMode(19);
                    return glitchIcon.getPreview();
                }
                return null;
            }

            @Override
            public String getItemName(int pos) {
                return GlitchFragment.FILTERS_SUBSET[pos];
            }

            @Override
            public void onItemClick(int pos) {
                // The seek bar and view are reset to the default intensity before the mode is
                // chosen, so the slider position from an earlier filter never carries over.
                filterAdapter.setSelectedPosition(pos);
                intensitySeekBar.setProgress(intensity);
                blurLayout.setVisibility(View.VISIBLE);
                glitchView.setTranslateValues(intensity);
                String filterName = GlitchFragment.FILTERS_SUBSET[pos];
                if (filterName.equals(GlitchFragment.ALL_FILTERS[0])) {
                    glitchView.setMode(0);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[1])) {
                    glitchView.setMode(1);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[2])) {
                    glitchView.setMode(2);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[3])) {
                    glitchView.setMode(3);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[4])) {
                    glitchView.setMode(4);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[5])) {
                    // Swirl overrides the default with 52 on both the seek bar and the view.
                    intensitySeekBar.setProgress(52);
                    glitchView.setTranslateValues(52);
                    glitchView.setMode(5);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[6])) {
                    glitchView.setMode(6);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[7])) {
                    glitchView.setMode(9);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[8])) {
                    glitchView.setMode(10);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[9])) {
                    glitchView.setMode(11);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[10])) {
                    glitchView.setMode(12);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[11])) {
                    glitchView.setMode(13);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[12])) {
                    glitchView.setMode(14);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[13])) {
                    glitchView.setMode(15);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[14])) {
                    glitchView.setMode(16);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[15])) {
                    glitchView.setMode(17);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[16])) {
                    glitchView.setMode(18);
                } else if (filterName.equals(GlitchFragment.ALL_FILTERS[17])) {
                    glitchView.setMode(19);
                }
                // Only Negative hides the seek bar, and every other pick shows it again.
                if (filterName.equals(GlitchFragment.ALL_FILTERS[4])) {
                    intensitySeekBar.setVisibility(View.GONE);
                } else {
                    intensitySeekBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public int getCount() {
                // 16, the size of the visible subset.
                return GlitchFragment.FILTERS_SUBSET.length;
            }

        };
    }

    public final void setupListeners() {
        noneButton.setOnClickListener(view -> onNoneClicked(view));
        backButton.setOnClickListener(view -> onBackClicked(view));
        saveButton.setOnClickListener(view -> onSaveClicked(view));
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Writes to the view only. Example: dragging to 40 and then picking RB resets both
                // the slider and the view to 15.
                glitchView.setTranslateValues(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public final void initViews(View rootView) {
        backButton = rootView.findViewById(R.id.btnBack_glitch);
        saveButton = rootView.findViewById(R.id.btnSave_glitch);
        noneButton = rootView.findViewById(R.id.imvNone);
        filterList = rootView.findViewById(R.id.rcyGlitch);
        intensitySeekBar = rootView.findViewById(R.id.seekbarGlitch);
        contentLayout = rootView.findViewById(R.id.contentGlitch);
        blurLayout = rootView.findViewById(R.id.layoutBlur);
        blurLayout.setVisibility(View.VISIBLE);
        FileUtils.styleSeekBar(getActivity(), intensitySeekBar);
        filterAdapter = new GlitchAdapter(adapterCallback);
        viewWidth = getResources().getDisplayMetrics().widthPixels;
        // Example: 1920 px high at density 3 gives 1920 − 540 = 1380.
        viewHeight = (int) (getResources().getDisplayMetrics().heightPixels - dpToPx(180));
        // Set before setupListeners attaches the change listener, and while glitchView is still
        // null, so this does not reach the view.
        intensitySeekBar.setProgress(intensity);
        setupFilterList(filterList, filterAdapter);
        setupGlitchView();
    }

    public void closeEditor() {
        editorCallback.onFinished(false);
    }

    public void setSourceBitmap(Bitmap srcBitmap) {
        this.sourceBitmap = srcBitmap;
        // The scaled copy, not the full bitmap, is what every thumbnail renders from.
        previewBitmap = BitmapScaler.scale(srcBitmap, 100, 100);
    }

    public void setEditorCallback(EraserFragment.Callback editorCallback) {
        this.editorCallback = editorCallback;
    }
}
