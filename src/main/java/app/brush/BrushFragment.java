/*
 * Hosts a drawing screen. The source bitmap is scaled to the display, wrapped in a BrushPaintView
 * that is added to the layout, and edited through a tab bar whose tabs at positions 0 to 4 select
 * textured asset brushes, an eraser, and paint modes 2, 3 and 4, which draw with a colour list.
 * Each tab swaps which listener pair drives the shared size and alpha seek bars, so the same two
 * bars feed different BrushPaintView setters. setSourceBitmap must be called before the view is
 * created, and setCallback before save or back is pressed. A one-time layout pass then fits the
 * bitmap between the header, the list and the tabs.
 */
package app.brush;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import dialog.ColorPickerCallback;
import dialog.ColorPickerDialog;

import utils.FileUtils;

import paint.BrushPaintView;

import palette.ColorPalette;

import com.flask.colorpicker.ColorPickerView;
import com.google.android.material.tabs.TabLayout;
import com.photo.editor.view.CircleSizePaint;

import colors.ColorAdapter;
import listener.ColorSelectListener;

import bitmap.BitmapScaler;

import app.editor.ui.PathItem;

import blur.effect.BrushAdapter;

import sticker.StickerItem;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.bitmap.BitmapLoader;

import sweet.beauty.cam.toanhmsg.R;

/**
 * Keeps the paint view, seek bars and tab mapping in fields that the listeners built in
 * createListeners and bindViews read when they fire.
 */
public class BrushFragment extends Fragment {
    private TabLayout tabLayout;
    private RelativeLayout layoutBrush;
    private FrameLayout header;
    private ImageButton btnSave, btnBack;
    private LinearLayout linearBrush, linearEraser;
    private RecyclerView brushes;
    private BrushAdapter adapter;
    private ColorAdapter colorAdap;
    /**
     * The size and alpha bars are shared by every painting tab. eraserSeekBar sits only in the
     * eraser panel and sets the eraser stroke width.
     */
    private SeekBar sizeSeekBar, eraserSeekBar, alphaSeekBar;
    private TextView txtEraser, txtAlpha, txtSizeBitmap;
    private final int defaultIndex = -1;
    /**
     * Holds ColorPalette.selectedIcons and is applied when a tab is selected. defaultTabIcons
     * holds the default icons and is applied when a tab is unselected.
     */
    private int[] selectedTabIcons = ColorPalette.selectedIcons;
    private int[] defaultTabIcons = ColorPalette.defaultIcons;
    /**
     * Starts as whatever setSourceBitmap received and is replaced in setBitmapPaint by the result
     * of BitmapScaler.scale. bitmapWidth and bitmapHeight record that result for the fitting
     * maths.
     */
    private Bitmap bitmap;
    private int bitmapWidth, bitmapHeight;
    private BrushPaintView brushPaintView;
    private ArrayList<StickerItem> mBrushStickers;
    private BrushCallback callback;
    /**
     * Colour palette for ColorAdapter. Entry 0 is the picker entry and the rest are colour strings
     * from R.array.list_colors.
     */
    private List<PathItem> colors;
    private ColorSelectListener colorListener;
    private int screenWidth, screenHeightPx;

    private ImageView imvCircle;
    private int maxProgress = 1000;
    /**
     * Set by the first global layout pass and read by updateMatrix.
     */
    private float scale, translateX, translateY;
    /**
     * This same Matrix instance is given to the paint view in setBitmapPaint and later rebuilt in
     * place by updateMatrix.
     */
    private Matrix transform = new Matrix();
    boolean isFirstSizeChange = true;
    private boolean firstLayout = true;
    /**
     * True when assets/brushes produced at least one item. When false, the brush tab is removed
     * and every tab position is one less than its index in the icon arrays.
     */
    private boolean checkBrushList;
    private int mode = 0;

    /**
     * Circle preview shown while a seek bar is dragged, reflecting the size or alpha being chosen.
     * Each listener hides it again in onStopTrackingTouch.
     */
    private CircleSizePaint sizePaint;

    /**
     * Size and alpha listener pairs, one pair per painting tab. onTabSelected installs the pair
     * for the chosen mode on sizeSeekBar and alphaSeekBar.
     */
    OnSeekBarChangeListener sizeSeek, alphaSeek, sizeModeTwo, alphaModeTwo, sizeModeThree, alphaModeThree,
            sizeModeFour, alphaModeFour;
    /**
     * Folder names under assets/brushes. loadBrushes looks them up by the clicked adapter
     * position.
     */
    private String[] mBrushesName;
    BrushPaintView.BrushListener mBrushListener;
    public BrushFragment() {
    }


    /**
     * The arguments bundle is empty; the bitmap and callback arrive through setSourceBitmap and
     * setCallback instead.
     */
    public static BrushFragment newInstance() {
        BrushFragment fragment = new BrushFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_brushes, container, false);
        // The calls run in dependency order. Listeners must exist before setBitmapPaint registers
        // mBrushListener. The paint view must exist before loadColorList sets its initial colour
        // and the brush loaders hand it textures. The colour adapter must exist before
        // setupBrushList can select a colour tab that installs it.
        bindViews(view);
        createListeners();
        setBitmapPaint();
        setupColorAdapter();
        setupBrushList();
        setupButtonListeners();
        // Without brush assets setupBrushList opened the Color tab, which set its own mode.
        if (checkBrushList) {
            // With brushes present, the first tab is the one bindViews marks as selected. Its
            // mode, listeners and seek bar values are therefore applied here directly, as
            // onTabSelected case 0 would do.
            brushPaintView.setMode(1);
            sizeSeekBar.setOnSeekBarChangeListener(sizeSeek);
            alphaSeekBar.setOnSeekBarChangeListener(alphaSeek);
            txtSizeBitmap.setText("" + brushPaintView.getSizeBitmap());
            txtAlpha.setText("" + brushPaintView.getAlphaPaint());
            sizeSeekBar.setProgress(brushPaintView.getSizeBitmap());
            alphaSeekBar.setProgress(brushPaintView.getAlphaPaint());
        }
        FileUtils.styleSeekBar(getActivity(), sizeSeekBar);
        FileUtils.styleSeekBar(getActivity(), alphaSeekBar);
        return view;
    }

    private void setupColorAdapter() {
        // The cast holds because loadColorList returns the colors field, which bindViews creates
        // as an ArrayList. Clicks on the picker entry go to showColorPicker rather than
        // colorListener.
        colorAdap = new ColorAdapter((ArrayList<PathItem>) loadColorList(), getContext(), colorListener);
        colorAdap.setOnPickerClickListener(() -> onColorPickerRequested());
    }

    private void onColorPickerRequested() {
        showColorPicker();
    }

    public void setupBrushList() {
        List<StickerItem> brushesList = loadBrushItems();
        // Decides whether the brush tab exists; getListIndex and onTabUnselected both depend on
        // this value.
        checkBrushList = brushesList.size() > 0;

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        brushes.setLayoutManager(layoutManager);
        brushes.setItemAnimator(new DefaultItemAnimator());

        if (checkBrushList) {
            adapter = new BrushAdapter(brushesList, getContext(), R.layout.item_brush);
            adapter.setEditMode(false);


            // The clicked position is used by loadBrushes to pick the asset folder from
            // mBrushesName.
            adapter.setOnItemClickListener((sticker, position) -> {
                loadBrushes(sticker, position);
            });

            brushes.setAdapter(adapter);
            // Preselects the first folder and loads its textures, so drawing works before any
            // click.
            loadDefaultBrushes();
        } else {
            // Without brush assets the first tab is removed
            tabLayout.removeTab(tabLayout.getTabAt(0));
            // After the removal the remaining tabs shift down one place, so position 1 is the tab
            // that getListIndex maps to 2, the first colour mode.
            tabLayout.getTabAt(1).select();
        }
    }

    private void setBitmapPaint() {
        // Scales to the display size. The width and height are then read from the scaled result,
        // not from the bitmap given to setSourceBitmap.
        bitmap = BitmapScaler.scale(bitmap, screenWidth, screenHeightPx);
        bitmapWidth = bitmap.getWidth();
        bitmapHeight = bitmap.getHeight();
        brushPaintView = new BrushPaintView(getContext(), bitmap);
        brushPaintView.setOnBrushListener(mBrushListener);
        // On first creation the matrix is still the identity; the first layout pass rebuilds it
        // through updateMatrix.
        brushPaintView.setMatrix(transform);
        layoutBrush.addView(brushPaintView);
    }

    // Index into the icon arrays, shifted when the brush tab is missing
    private int getListIndex(TabLayout.Tab tab) {
        // Example: without brushes the eraser tab sits at position 0 and maps to 1, which matches
        // case 1 in onTabSelected and its icons.
        int index = tab.getPosition();
        if (!checkBrushList) {
            return index + 1;
        }
        return index;
    }

    private List<PathItem> loadColorList() {
        String[] colorsString = getResources().getStringArray(R.array.list_colors);
        // Each string is later passed to Color.parseColor, so entries must use a format it
        // accepts, such as #RRGGBB.
        for (int i = 0; i < colorsString.length; i++) {
            colors.add(new PathItem(colorsString[i], false));
        }
        // Inserted after the loop, so the picker sits at position 0 and each resource colour at
        // its array index plus one.
        colors.add(0, new PathItem("colorPicker", false));
        // Guards an empty resource array; otherwise the first resource colour becomes the initial
        // paint colour.
        if (colorsString.length > 0) {
            brushPaintView.setColor(Color.parseColor(colorsString[0]));
        }
        return colors;
    }

    private List<StickerItem> loadBrushItems() {
        // Rebuilt on every call. Each subfolder of assets/brushes becomes one item whose preview
        // path is the first file listed in that folder.
        mBrushStickers = new ArrayList<>();

        try {
            mBrushesName = getActivity().getAssets().list("brushes");
            if (mBrushesName != null && mBrushesName.length > 0) {
                for (int i = 0; i < mBrushesName.length; i++) {
                    try {
                        String[] image = getActivity().getAssets().list("brushes/" + mBrushesName[i]);
                        StickerItem sticker = new StickerItem(-1, "brushes/" + mBrushesName[i] + "/" + image[0]);
                        sticker.setType(3);
                        mBrushStickers.add(sticker);
                    } catch (IOException ex) {
                        ex.printStackTrace();
                    }
                }
            }
        } catch (Exception ignored) {
        }
        // Returns whatever was collected before any failure. An empty result makes setupBrushList
        // remove the brush tab.
        return mBrushStickers;
    }

    private int getCurrentSize() {
        // Reads the eraser size written by saveSize, defaulting to 50 when nothing has been
        // stored.
        SharedPreferences pref = getContext().getSharedPreferences("setting", Context.MODE_PRIVATE);
        ;
        return pref.getInt("size", 50);
    }

    private int getWidthSaved() {
        // Reads the brush texture size from the "brush" preferences file, defaulting to 50. Only
        // loadDefaultBrushes uses it.
        SharedPreferences prefsavedwidth = getContext().getSharedPreferences("brush", Context.MODE_PRIVATE);
        ;
        return prefsavedwidth.getInt("width", 50);
    }

    private void setupButtonListeners() {
        btnSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hands the paint view's source bitmap to the host; closing the screen is left to
                // the callback.
                Bitmap bitmapOut = brushPaintView.getSourceBitmap();
                callback.save(bitmapOut);
            }
        });

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.cancel();
            }
        });
    }

    private void createListeners() {
        // No-op listener that setBitmapPaint registers on the paint view.
        mBrushListener =
                new BrushPaintView.BrushListener() {
                    @Override
                    public void onBrush() {
                    }
                };
        colorListener = new ColorSelectListener() {
            @Override
            public void onItemSelected(int pos) {
                // Picking a colour first restores the brush panel, which also clears eraser mode.
                // It then parses the colors entry at pos as a colour string.
                showBrushPanel();
                int color = Color.parseColor(colors.get(pos).getPath());
                brushPaintView.setColor(color);
            }
        };

        sizeSeek = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser check ignores the setProgress calls made when a tab is selected, so
                // switching tabs does not rewrite the brush or show the circle.
                if (fromUser) {
                    txtSizeBitmap.setText("" + progress);
                    // In the brush tab the size bar sets the texture size, not a stroke width.
                    brushPaintView.setSizeBitmap(progress);
                    sizePaint.setShow(true);
                    sizePaint.setSize(progress);

                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePaint.setShow(false);

            }
        };

        alphaSeek = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    // Scales the progress by 2.55 to reach the 0 to 255 paint range: 100 gives 255
                    // and 40 gives 102. The label still shows the raw progress.
                    float a = progress * 2.55F;
                    brushPaintView.setAlphaPaint(a);
                    txtAlpha.setText("" + progress);
                    sizePaint.setShow(true);
                    sizePaint.setAlphaPaint((int) (a));
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePaint.setShow(false);
            }
        };

        // The size listeners for modes 2, 3 and 4 share this body. Each sets the solid stroke
        // width instead of the texture size.
        sizeModeTwo = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    txtSizeBitmap.setText("" + progress);
                    brushPaintView.setStrokeWidthSolid(progress);
                    sizePaint.setShow(true);
                    sizePaint.setSize(progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePaint.setShow(false);
            }
        };


        // Uses the same alpha mapping as alphaSeek, here for mode 2.
        alphaModeTwo = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizePaint.setShow(true);
                    float a = progress * 2.55F;
                    brushPaintView.setAlphaPaint(a);
                    sizePaint.setAlphaPaint((int) (a));
                    txtAlpha.setText("" + progress);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePaint.setShow(false);
            }
        };

        sizeModeThree = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    txtSizeBitmap.setText("" + progress);
                    brushPaintView.setStrokeWidthSolid(progress);
                    sizePaint.setShow(true);
                    sizePaint.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePaint.setShow(false);

            }
        };

        alphaModeThree = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizePaint.setShow(true);
                    float a = progress * 2.55F;
                    brushPaintView.setAlphaPaint(a);
                    txtAlpha.setText("" + progress);
                    sizePaint.setAlphaPaint((int) a);
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePaint.setShow(false);
            }
        };
        sizeModeFour = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    txtSizeBitmap.setText("" + progress);
                    brushPaintView.setStrokeWidthSolid(progress);
                    sizePaint.setShow(true);
                    sizePaint.setSize(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePaint.setShow(false);
            }
        };

        // In mode 4 the alpha bar drives the blur radius with the raw progress. Only the preview
        // circle's alpha uses the scaled value, so a progress of 40 gives radius 40 and preview
        // alpha 102.
        alphaModeFour = new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    sizePaint.setShow(true);
                    brushPaintView.setBlurRadiusLight(progress);
                    txtAlpha.setText("" + progress);
                    sizePaint.setAlphaPaint((int) (progress * 2.55F));
                }

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePaint.setShow(false);
            }
        };
    }

    public void bindViews(View view) {
        layoutBrush = view.findViewById(R.id.linear_brushes);
        tabLayout = view.findViewById(R.id.tablayout_brushes);
        brushes = view.findViewById(R.id.listBrushes);
        linearBrush = view.findViewById(R.id.custom_brushes);
        linearEraser = view.findViewById(R.id.eraser_brushes);
        btnBack = view.findViewById(R.id.btnBack_brush);
        header = view.findViewById(R.id.pip_header_cut);
        sizeSeekBar = view.findViewById(R.id.sizeBitmap);
        eraserSeekBar = view.findViewById(R.id.sizeEraser);
        alphaSeekBar = view.findViewById(R.id.alphaBitmap);
        txtEraser = view.findViewById(R.id.txtEraser);
        txtAlpha = view.findViewById(R.id.txtAlpha);
        txtSizeBitmap = view.findViewById(R.id.txtSizeBitmap);
        // Set before the eraser listener is attached further down, so this initial setProgress
        // neither calls saveSize nor touches the paint view, which does not exist yet.
        txtEraser.setText("" + getCurrentSize());
        eraserSeekBar.setProgress(getCurrentSize());
        FileUtils.styleSeekBar(getActivity(), eraserSeekBar);
        btnSave = view.findViewById(R.id.btnSave_brush);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        screenHeightPx = getResources().getDisplayMetrics().heightPixels;
        imvCircle = view.findViewById(R.id.imvCircle);
        // Created here, so each new view starts with an empty palette before loadColorList fills
        // it.
        colors = new ArrayList<>();

        sizePaint = view.findViewById(R.id.circleSize);
        sizePaint.setShow(false);

        FileUtils.styleTabLayout(tabLayout, getActivity());
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Icons are indexed through getListIndex, so they stay aligned with the icon
                // arrays when the brush tab has been removed.
                tab.setIcon(selectedTabIcons[getListIndex(tab)]);
                setTabColor(tab, R.color.red_main);
                switch (getListIndex(tab)) {
                    case 0:
                        showBrushPanel();
                        if (brushPaintView != null)
                            brushPaintView.setEraserMode(false);
                        // Restores the texture list, which the colour tabs replace with colorAdap.
                        brushes.setAdapter(adapter);
                        brushPaintView.setMode(1);
                        sizeSeekBar.setOnSeekBarChangeListener(sizeSeek);
                        alphaSeekBar.setOnSeekBarChangeListener(alphaSeek);
                        txtSizeBitmap.setText("" + brushPaintView.getSizeBitmap());
                        txtAlpha.setText("" + brushPaintView.getAlphaPaint());
                        sizeSeekBar.setProgress(brushPaintView.getSizeBitmap());
                        break;
                    case 1:
                        // The eraser keeps the current paint mode and only turns eraser mode on.
                        showEraserPanel();
                        brushPaintView.setEraserMode(true);
                        break;
                    case 2:
                        showBrushPanel();
                        // After the mode changes, the seek bars are reloaded from the view's
                        // current solid width and alpha, so each tab shows the values the view
                        // holds.
                        brushPaintView.setMode(2);
                        brushPaintView.setEraserMode(false);
                        brushes.setAdapter(colorAdap);

                        sizeSeekBar.setOnSeekBarChangeListener(sizeModeTwo);
                        alphaSeekBar.setOnSeekBarChangeListener(alphaModeTwo);
                        txtSizeBitmap.setText("" + (int) brushPaintView.getStrokeWidthSolid());
                        txtAlpha.setText("" + brushPaintView.getAlphaPaint());
                        sizeSeekBar.setProgress((int) brushPaintView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushPaintView.getAlphaPaint());
                        break;
                    case 3:
                        showBrushPanel();
                        brushPaintView.setMode(3);
                        brushPaintView.setEraserMode(false);
                        brushes.setAdapter(colorAdap);

                        sizeSeekBar.setOnSeekBarChangeListener(sizeModeThree);
                        alphaSeekBar.setOnSeekBarChangeListener(alphaModeThree);
                        txtSizeBitmap.setText("" + (int) brushPaintView.getStrokeWidthSolid());
                        txtAlpha.setText("" + brushPaintView.getAlphaPaint());
                        sizeSeekBar.setProgress((int) brushPaintView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushPaintView.getAlphaPaint());
                        break;
                    case 4:
                        showBrushPanel();
                        brushPaintView.setMode(4);
                        brushPaintView.setEraserMode(false);
                        brushes.setAdapter(colorAdap);

                        sizeSeekBar.setOnSeekBarChangeListener(sizeModeFour);
                        alphaSeekBar.setOnSeekBarChangeListener(alphaModeFour);
                        txtSizeBitmap.setText("" + (int) brushPaintView.getStrokeWidthSolid());
                        // In mode 4 the alpha label and bar show the blur radius instead of an
                        // alpha.
                        txtAlpha.setText("" + brushPaintView.getBlurRadiusLight());
                        sizeSeekBar.setProgress((int) brushPaintView.getStrokeWidthSolid());
                        alphaSeekBar.setProgress(brushPaintView.getBlurRadiusLight());
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // The check below skips exactly the tabs with a negative position. The offset of 1
                // matches the +1 that getListIndex adds when the brush tab is missing, so no icon
                // array is indexed below 0.
                int indexOffset = 0;
                if (!checkBrushList) {
                    indexOffset = 1;
                }
                if (getListIndex(tab) >= indexOffset) {
                    tab.setIcon(defaultTabIcons[getListIndex(tab)]);
                    setTabColor(tab, R.color.main_default_tint_icon);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The explicit icons below are assigned after this call, so they take effect whatever it
        // set.
        ColorPalette.setupTabIcons(defaultTabIcons, selectedTabIcons, tabLayout);

        // These lines run before setupBrushList may remove tab 0, so every position here still
        // matches its index in the icon arrays.
        tabLayout.getTabAt(0).setIcon(selectedTabIcons[0]);
        tabLayout.getTabAt(1).setIcon(defaultTabIcons[1]);
        tabLayout.getTabAt(2).setIcon(defaultTabIcons[2]);
        tabLayout.getTabAt(3).setIcon(defaultTabIcons[3]);
        tabLayout.getTabAt(4).setIcon(defaultTabIcons[4]);
        setTabColor(tabLayout.getTabAt(0), R.color.red_main);

        // Unlike the brush listeners, this one has no fromUser check. A setProgress that changes
        // the value, such as the one in showEraserPanel, also reaches the paint view and the
        // preferences.
        eraserSeekBar.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, final int progress, boolean fromUser) {
                txtEraser.setText("" + progress);
                brushPaintView.setStrokeWidth(progress);
                // Persists every change under "setting"/"size", which getCurrentSize reads back in
                // showEraserPanel and loadDefaultBrushes.
                saveSize(progress);
                if (isFirstSizeChange) {
                    isFirstSizeChange = false;
                }

                sizePaint.setShow(true);
                sizePaint.setSize(progress);
                // The eraser preview is always fully opaque.
                sizePaint.setAlphaPaint(255);

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                sizePaint.setShow(false);
            }
        });

        tabLayout
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // Global layout callbacks can fire many times; the flag limits the
                                // fit to the first pass, after the header, list and tabs have been
                                // measured.
                                if (firstLayout) {
                                    // Fit the bitmap into the space left between header, brush list and tabs
                                    availableHeight = screenHeightPx - header.getHeight() - brushes.getHeight() - tabLayout.getHeight();

                                    // Example: a 1080x1920 display with a header of 150, a list of
                                    // 200 and tabs of 150 leaves 1420. A 1080x1800 bitmap then
                                    // gets scale 0.789 and translateX (1080 - 852) / 2 = 114.
                                    scale = (float) availableHeight / (float) bitmapHeight;
                                    translateX = (screenWidth - bitmapWidth * scale) / 2f;
                                    // translateY centres the unscaled bitmap in the available
                                    // height and is only used when the bitmap already fits.
                                    // Example: an available height of 1420 and a bitmap height of
                                    // 1200 give (1420 - 1200) / 2 = 110.
                                    translateY =
                                            (screenHeightPx
                                                    - header.getHeight() - brushes.getHeight() - tabLayout.getHeight()
                                                    - bitmapHeight)
                                                    / 2f;
                                    updateMatrix();

                                    firstLayout = false;
                                }
                            }
                        });
    }

    /**
     * Lets a host close the screen through the same cancel path as the back button.
     */
    public void notifyClose() {
        callback.cancel();
    }

    /**
     * Written by the first layout pass and compared with bitmapHeight in updateMatrix.
     */
    private int availableHeight;

    private void updateMatrix() {
        // Reset first, so a repeated call does not compound an earlier scale and translate.
        transform.reset();
        // A taller bitmap is scaled to the available height and centred horizontally, with no
        // vertical offset; postTranslate follows postScale, so translateX is in screen pixels. A
        // shorter bitmap keeps its size and is only moved down by translateY.
        if (bitmapHeight > availableHeight) {
            transform.postScale(scale, scale);
            transform.postTranslate(translateX, 0);
        } else {
            transform.postTranslate(0, translateY);
        }
    }

    /**
     * Writes the alpha into the "alpha" preferences file; onDestroy calls this with 255.
     */
    public void saveAlpha(int currentAlpha) {
        SharedPreferences pref = getContext()
                .getSharedPreferences("alpha", Context.MODE_PRIVATE);
        ; // 0 - for private mode
        Editor editor = pref.edit();

        editor.putInt("alpha", currentAlpha);
        editor.apply();
    }

    /**
     * Stores the eraser size under "setting"/"size", the pair that getCurrentSize reads.
     */
    public void saveSize(int currentStrokeWidth) {
        SharedPreferences pref = getContext()
                .getSharedPreferences("setting", Context.MODE_PRIVATE);
        ; // 0 - for private mode
        Editor editor = pref.edit();

        editor.putInt("size", currentStrokeWidth); // Storing integer
        editor.apply();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the stored alpha to fully opaque whenever the fragment is destroyed.
        saveAlpha(255);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the host reference; a new one is set only through setCallback.
        callback = null;
    }

    /**
     * Must be called before onCreateView, which scales and displays this bitmap.
     */
    public void setSourceBitmap(Bitmap sourceBitmap) {
        bitmap = sourceBitmap;
    }

    public void setCallback(BrushCallback callback) {
        this.callback = callback;
    }

    /**
     * Callback brushes
     */
    public interface BrushCallback {
        /**
         * Receives the bitmap from the paint view's getSourceBitmap when save is pressed.
         */
        void save(Bitmap b);

        void cancel();
    }

    private void loadBrushes(StickerItem stickerBrush, int pos) {
        // Marks the clicked item, then loads every file in that folder as one texture set for the
        // paint view.
        adapter.setSelectedPosition(pos);
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            String[] image = getActivity().getAssets().list("brushes/" + mBrushesName[pos]);
            for (int i = 0; i < image.length; i++) {
                StickerItem sticker = new StickerItem(-1, "brushes/" + mBrushesName[pos] + "/" + image[i]);
                // The sticker only builds the asset path passed to BitmapLoader.
                bitmaps.add(BitmapLoader.load(getContext(),sticker.filePath, -1));
            }
            brushPaintView.setBitmaps(bitmaps);
            // Reapplies the current size bar value, so the new textures are drawn at the size
            // already chosen.
            brushPaintView.setSizeBitmap(sizeSeekBar.getProgress());
        } catch (IOException ex) {
            // On a listing failure setBitmaps is skipped, so the paint view keeps its previous
            // textures.
            ex.printStackTrace();
        }
    }

    private void loadDefaultBrushes() {
        // Loads folder 0 the same way as loadBrushes. The sizes come from saved preferences,
        // because this runs during onCreateView before the seek bars are given values.
        adapter.setSelectedPosition(0);
        List<Bitmap> bitmaps = new ArrayList<>();
        try {
            String[] image = getActivity().getAssets().list("brushes/" + mBrushesName[0]);
            for (int i = 0; i < image.length; i++) {
                StickerItem sticker = new StickerItem(-1, "brushes/" + mBrushesName[0] + "/" + image[i]);
                bitmaps.add(BitmapLoader.load(getContext(),sticker.filePath, -1));
            }
            brushPaintView.setBitmaps(bitmaps);
            // The eraser width and the texture size are read from different preference files.
            brushPaintView.setStrokeWidth(getCurrentSize());
            brushPaintView.setSizeBitmap(getWidthSaved());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    private void setTabColor(TabLayout.Tab tab, int color) {
        // Only tabs with a custom view are recoloured, through the text1 view inside it.
        View view = tab.getCustomView();
        if (view != null) {
            TextView textView = view.findViewById(android.R.id.text1);
            if (textView != null) {
                textView.setTextColor(ContextCompat.getColor(getContext(), color));
            }
        }
    }

    /**
     * Receives live colour changes from the picker and ignores them; only the OK button applies a
     * colour.
     */
    public static void onColorPicked(int color) {

    }

    public void showColorPicker() {
        // Opens a flower-wheel picker starting at white with density 12. OK sets the chosen colour
        // on the paint view, and Cancel leaves it unchanged.
        ColorPickerDialog.with(getContext())
                .setTitle("Choose color")
                .initialColor(Color.WHITE)
                .wheelType(ColorPickerView.WHEEL_TYPE.FLOWER)
                .density(12)
                .setOnColorSelectedListener(BrushFragment::onColorPicked)
                .setPositiveButton(
                        "OK",
                        new ColorPickerCallback() {
                            @Override
                            public void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors) {
                                BrushFragment.this.brushPaintView.setColor(selectedColor);
                            }
                        })
                .setNegativeButton(
                        "Cancel",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // the cancel callback
                            }
                        })
                .build()
                .show();
    }

    public void showBrushPanel() {
        // INVISIBLE rather than GONE keeps each panel's space in the layout, so swapping panels
        // does not shift the other views.
        brushes.setVisibility(View.VISIBLE);
        linearBrush.setVisibility(View.VISIBLE);
        linearEraser.setVisibility(View.INVISIBLE);

        // Clears eraser mode, so any colour selection or brush tab leaves erasing.
        brushPaintView.setEraserMode(false);
    }

    public void showEraserPanel() {
        // Reloads the saved eraser size each time the panel opens.
        txtEraser.setText("" + getCurrentSize());
        eraserSeekBar.setProgress(getCurrentSize());

        brushes.setVisibility(View.INVISIBLE);
        linearBrush.setVisibility(View.INVISIBLE);
        linearEraser.setVisibility(View.VISIBLE);
    }


}
