/*
 * Hosts the effect editing panel: three thumbnail lists for texture, overlay and beauty effects,
 * each with an opacity slider, all driven by one shared Parameter that holds the selected indices
 * and alpha values. Picking a texture or overlay, moving one of their sliders, or toggling
 * scale/fit writes into the Parameter and calls startProcessing. That runs a ProcessTask, which
 * copies sourceBitmap, draws through EffectRenderer with the two shared paints, and hands the copy
 * to the BitmapCallback's onResult. Beauty effects skip the task and go straight to onPreview. The
 * callers must set the source bitmap and result listener before any render. The parameter is
 * restored in onActivityCreated, and loadEffects needs the view to exist already.
 */
package app.effect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;
import android.widget.ViewSwitcher;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.photo.frame.async.MyAsyncTask;

import app.resources.EffectCatalog;
import render.EffectRenderer;
import config.Config;
import utils.FileUtils;
import blur.effect.ThumbAdapter;
import setting.EffectSetting;
import store.EffectClickListener;
import store.EffectStore;
import preview.EffectAdapter;
import ui.BitmapHolder;

import java.util.ArrayList;
import java.util.List;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.utility.Parameter;

public class EffectFragment extends Fragment {

    /**
     * Static, so shared across all instances; when true, onCreate warms up EffectResources before
     * any view is built.
     */
    public static boolean initRequested = false;
    public Context context;

    //shared paint, it can prepare in advance
    public Paint overlayPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * ProcessTask sets this paint's transfer mode on each run from the selected texture's blend
     * type, and the texture slider and applyAlphas set its alpha.
     */
    public Paint texturePaint=new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Passed to EffectRenderer; toggled by the change-style button, whose text reads "Fit" while
     * this is true and "Scale" while false.
     */
    public boolean scaleFit;

    public int lastFlag =0;
    public Button[] filterButtons;
    public Bitmap sourceBitmap;
    /**
     * Last rendered or beauty-filtered picture; the beauty slider re-applies its alpha to this
     * bitmap, and setSourceBitmap clears it so applyBeautyIndex makes a fresh copy of the new
     * source.
     */
    public Bitmap beautyBitmap;

    public ViewSwitcher viewSwitcher;
    public ViewFlipper controlFlipper;

    public Button changeStyleButton;
    public RelativeLayout changeStyleLayout;
    public ThumbAdapter overlayAdapter;
    public ThumbAdapter textureAdapter;
    public LinearLayout overlayContainer, textureContainer;
    public EffectAdapter effectAdapter;
    public ThumbAdapter beautyAdapter;
    public LinearLayout beautyContainer;
    public boolean beautyVisible = true;
    /**
     * True from onPreExecute until onPostExecute or an early return in doInBackground.
     */
    public boolean isProcessingFlag = false;
    public BitmapCallback resultListener;

    public boolean useOverlayMode;
    public int overlayMode;
    /**
     * Lets a render go ahead and deliver its result even while the fragment is not added.
     */
    public boolean processing;

    public FilterFragment.FilterSelectListener changeListener;

    public FilterFragment.ActionCallback selectionListener;
    public Activity activity;

    public Parameter parameter;
    public Parameter parameterInit=new Parameter(); //copy when user change

    /**
     * Flipper page shown first in onActivityCreated, before showBeautyPanel moves to page 5.
     */
    public int initialPage=2;

    //animations
    public int animDuration = 1000;
    /**
     * Used in pairs by showPage: enterStart with enterExit when moving to a higher page, exitStart
     * with exitEnd when moving to a lower one.
     */
    public Animation enterStartAnim;
    public Animation enterExitAnim;
    public Animation exitStartAnim;
    public Animation exitEndAnim;

    public TextView adjustmentLabel;

    /**
     * Indices into filterButtons (light, texture, beauty) used by updateLabel for pages 2 and 3.
     */
    public final int textureLabelIndex = 1;
    public final int lightLabelIndex = 0;
    public TabLayout tabLayout;
    public LinearLayout resetToggle;
    public SeekBar overlaySeekBar;
    public SeekBar beautySeekBar;
    public SeekBar textureSeekBar;

    public EffectResources.LoadCompleteListener callback;
    public EffectResources.TextureLoadListener initCallback;


    public boolean showNavigation;
    public EffectResources.OverlayLoadListener readyCallback;


    //used for ProcessTask
    public int imageWidth;
    public int imageHeight;

    public int thumbSize;

    public Bitmap cachedBitmap;
    /**
     * Kept so startProcessing can tell whether a render is still running.
     */
    public ProcessTask currentTask;

    public static EffectFragment newInstance() {
        return new EffectFragment();
    }

    /**
     * Minimum gap, in milliseconds, between live slider updates while dragging; the texture slider
     * waits 50 ms longer.
     */
    public final long throttleMillis = 350;
    public OnIndexChangedListener indexListener;
    /**
     * Stays true until the end of onActivityCreated, so the page changes made during setup do not
     * reach changeListener.
     */
    public boolean firstLoad = true;
    /**
     * Shared by all three sliders, so touching one resets the throttle for the others too.
     */
    public long lastUpdateTime = 0;

    /**
     * Rebuilds the two static paints each time it is called, replacing any earlier instances.
     */
    public static void initFilters() {
        sepiaPaint = new Paint();
        // In this row-major 4x5 matrix, each of the red, green and blue rows mixes all three input
        // channels with no offset, and the alpha row passes alpha through unchanged.
        ColorMatrix sepiaMatrix = new ColorMatrix();
        sepiaMatrix.set(new float[]{0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1});
        ColorMatrixColorFilter colorFilter = new ColorMatrixColorFilter(sepiaMatrix);
        sepiaPaint.setColorFilter(colorFilter);

        grayscalePaint = new Paint();
        ColorMatrix grayscaleMatrix = new ColorMatrix();
        // Saturation 0 collapses every pixel to a luminance-weighted gray.
        grayscaleMatrix.setSaturation(0);
        ColorMatrixColorFilter filter = new ColorMatrixColorFilter(grayscaleMatrix);
        grayscalePaint.setColorFilter(filter);
    }

    /**
     * Undo path for the cancel button: parameterInit holds the snapshot onButtonClicked took when
     * a panel opened, and if the current values differ they are copied back, both lists reselected
     * and the picture re-rendered.
     */
    public final void applyIfChanged() {
        if (parameter.isParameterReallyChanged(parameterInit)) {
            parameter.set(parameterInit);
            textureAdapter.select(parameter.selectedTextureIndex);
            overlayAdapter.select(parameter.selectedOverlayIndex);
            startProcessing();
        }
    }


    /**
     * At most one ProcessTask runs at a time.
     */
    public void startProcessing() {
        // A request made while a render is running is dropped, not queued, so a change made
        // meanwhile shows only after the next call; a finished task no longer reports RUNNING, so
        // a new one is created.
        if (currentTask != null && currentTask.getStatus() == MyAsyncTask.Status.RUNNING) {
            return;
        }
        currentTask = new ProcessTask();
        // An exception from execute is ignored; the task then never reaches RUNNING, so the next
        // call replaces it.
        try {
            currentTask.execute();
        } catch (Exception e) {
        }
    }

    /**
     * Maps flipper page numbers to the three filter buttons: page 2 gives button 0 (light), 3
     * gives 1 (texture), 5 gives 2 (beauty), pages 0 and 1 use their own number, and a negative
     * page gives "Effect".
     */
    public String getTabTitle(int pos) {
        if (pos < 0) return "Effect";

        int i = pos;
        if (i == 3) {
            i = 1;
        } else {
            if (pos == 2) {
                i = 0;
            }
            if (pos == 5) {
                i = 2;
            }
        }
        return filterButtons[i].getText().toString();
    }

    public boolean isOverlayEnabled() {
        return useOverlayMode;
    }

    /**
     * Builds the texture, overlay and beauty thumbnail lists and attaches each to its horizontal
     * RecyclerView. It calls getView, so it must run after onCreateView. It ends by selecting the
     * Parameter's stored indices.
     */
    public final void initAdapters() {
        textureAdapter = new ThumbAdapter(sourceBitmap, EffectResources.textureIds, new ThumbAdapter.SelectListener() {
            @Override
            public void onSelected(int position) {
                // Entry 0 means no texture, so all three slider containers are hidden; any other
                // entry shows only the texture slider.
                if (position == 0) {
                    beautyContainer.setVisibility(View.INVISIBLE);
                    overlayContainer.setVisibility(View.INVISIBLE);
                    textureContainer.setVisibility(View.INVISIBLE);
                } else {
                    textureContainer.setVisibility(View.VISIBLE);
                }
                // While EffectResources.enabled is false, entries past maxFreeIndex only fire the
                // load callback and return before syncIndices, so the Parameter and the picture
                // stay unchanged.
                if (!EffectResources.enabled) {
                    if (position > textureAdapter.maxFreeIndex) {
                        fireCallback();
                        return;
                    }
                }
                syncIndices();
            }
        }, sweet.beauty.cam.toanhmsg.R.color.main_sub_menu_background, sweet.beauty.cam.toanhmsg.R.color.text_select_main, animDuration, EffectResources.isAvailable(activity), getContext(), 10);
        // Writes the adapter's position straight into the Parameter without starting a render;
        // rendering is left to syncIndices.
        textureAdapter.setChangeListener(new ThumbAdapter.ChangeListener() {
            @Override
            public void onChanged(int position) {
                parameter.selectedTextureIndex = position;
            }
        });
        overlayAdapter = new ThumbAdapter(sourceBitmap, EffectResources.overlayIds, new ThumbAdapter.SelectListener() {
            @Override
            public void onSelected(int position) {
                if (position == 0) {
                    beautyContainer.setVisibility(View.INVISIBLE);
                    overlayContainer.setVisibility(View.INVISIBLE);
                    textureContainer.setVisibility(View.INVISIBLE);
                } else {
                    overlayContainer.setVisibility(View.VISIBLE);
                }
                if (!EffectResources.enabled) {
                    if (position > overlayAdapter.maxFreeIndex) {
                        fireCallback();
                        return;
                    }
                }
                syncIndices();
            }
        }, sweet.beauty.cam.toanhmsg.R.color.main_sub_menu_background, sweet.beauty.cam.toanhmsg.R.color.text_select_main, animDuration, EffectResources.isAvailable(activity), getContext(), 20);
        overlayAdapter.setChangeListener(new ThumbAdapter.ChangeListener() {
            @Override
            public void onChanged(int position) {
                parameter.selectedOverlayIndex = position;
            }
        });

        // Khởi tạo adapter cho hiệu ứng beauty
        beautyAdapter = new ThumbAdapter(sourceBitmap, EffectResources.overlayIds, new ThumbAdapter.SelectListener() {
            @Override
            public void onSelected(int position) {
                if (position == 0) {
                    beautyContainer.setVisibility(View.INVISIBLE);
                    overlayContainer.setVisibility(View.INVISIBLE);
                    textureContainer.setVisibility(View.INVISIBLE);
                } else {
                    beautyContainer.setVisibility(View.VISIBLE);
                }
                if (!EffectResources.enabled) {
                    if (position > overlayAdapter.maxFreeIndex) {
                        fireCallback();
                        return;
                    }
                }
                syncIndices();
            }
        }, sweet.beauty.cam.toanhmsg.R.color.main_sub_menu_background, sweet.beauty.cam.toanhmsg.R.color.text_select_main, animDuration, EffectResources.isAvailable(activity), getContext(), 20);
        // The beauty list writes into selectedOverlayIndex, the same field the overlay list uses.
        beautyAdapter.setChangeListener(new ThumbAdapter.ChangeListener() {
            @Override
            public void onChanged(int position) {
                parameter.selectedOverlayIndex = position;
            }
        });
        //setup texture view
        RecyclerView textureRecyclerView = getView().findViewById(sweet.beauty.cam.toanhmsg.R.id.texture_RecyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        textureRecyclerView.setLayoutManager(layoutManager);
        textureRecyclerView.setAdapter(textureAdapter);
        textureRecyclerView.setItemAnimator(new DefaultItemAnimator());


        //setup overlay view
        RecyclerView overlayRecyclerView = getView().findViewById(sweet.beauty.cam.toanhmsg.R.id.overlay_RecyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        overlayRecyclerView.setLayoutManager(linearLayoutManager);
        overlayRecyclerView.setAdapter(overlayAdapter);
        overlayRecyclerView.setItemAnimator(new DefaultItemAnimator());

        //setup beauty view
        RecyclerView beautyRecyclerView = getView().findViewById(sweet.beauty.cam.toanhmsg.R.id.beauty_RecyclerView);
        LinearLayoutManager beautyLayoutManager = new LinearLayoutManager(context);
        beautyLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        beautyRecyclerView.setLayoutManager(beautyLayoutManager);
        // loadEffects later sets an EffectAdapter on this same RecyclerView, replacing
        // beautyAdapter there.
        beautyRecyclerView.setAdapter(beautyAdapter);
        beautyRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // Highlights the entries stored in the Parameter, which onActivityCreated restored just
        // before this call.
        textureAdapter.select(parameter.selectedTextureIndex);
        overlayAdapter.select(parameter.selectedOverlayIndex);
    }

    /**
     * Also starts from a fresh Parameter; onActivityCreated replaces it again with saved, argument
     * or new values.
     */
    public void setActivity(Activity activity)
    {
        this.activity=activity;
        this.context= activity;
        parameter = new Parameter();
    }

    /**
     * Writes a static flag shared by every instance; when it is false, list entries past each
     * adapter's maxFreeIndex are locked.
     */
    public void setFirstRun(boolean flag)
    {
        EffectResources.enabled=flag;
    }

    /**
     * Returns a new ARGB_8888 bitmap of the same size, drawn from the input with the paint's
     * alpha; 255 keeps full opacity and 128 draws about half-transparent, while the input bitmap
     * is left untouched.
     */
    public Bitmap applyAlpha(Bitmap bitmap, int alpha) {
        Bitmap transparentBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(transparentBitmap);
        // Clears the new bitmap to fully transparent so uncovered areas stay clear.
        canvas.drawARGB(0, 0, 0, 0);

        Paint alphaPaint = new Paint();
        alphaPaint.setAlpha(alpha);

        canvas.drawBitmap(bitmap, 0, 0, alphaPaint);

        return transparentBitmap; // Trả về ảnh bitmap mới với giá trị alpha đã điều chỉnh
    }

    /**
     * Dispatches panel button ids: light opens page 2, texture opens page 3, beauty opens page 5,
     * reset clears the Parameter, cancel undoes, ok keeps changes, and change-style toggles
     * scaleFit and re-renders.
     */
    public void onButtonClicked(int id) {
        // Every id except cancel first snapshots the Parameter into parameterInit; for example,
        // pressing reset and then cancel restores the values from before the reset.
        if (id != sweet.beauty.cam.toanhmsg.R.id.button_lib_cancel) {
            parameterInit.set(parameter);
            beautySeekBar.setProgress(255);

        }
        if (id == sweet.beauty.cam.toanhmsg.R.id.button_light) {
            changeStyleLayout.setVisibility(View.VISIBLE);
            showPage(2);
            if (overlayAdapter != null) {
                if (overlayAdapter.getSelectedIndex() == 0) {
                    overlayContainer.setVisibility(View.INVISIBLE);
                    beautyContainer.setVisibility(View.INVISIBLE);
                    textureContainer.setVisibility(View.INVISIBLE);
                } else {
                    overlayContainer.setVisibility(View.VISIBLE);
                }
            }
            // Only the light branch clears this flag; the other branches leave it unchanged.
            beautyVisible = false;
        } else if (id == sweet.beauty.cam.toanhmsg.R.id.button_texture) {
            changeStyleLayout.setVisibility(View.GONE);
            showPage(3);
            if (textureAdapter != null) {
                if (textureAdapter.getSelectedIndex() == 0) {
                    overlayContainer.setVisibility(View.INVISIBLE);
                    beautyContainer.setVisibility(View.INVISIBLE);
                    textureContainer.setVisibility(View.INVISIBLE);
                } else {
                    textureContainer.setVisibility(View.VISIBLE);
                }
            }
        } else if (id == sweet.beauty.cam.toanhmsg.R.id.button_beauty_filter) {
            showBeautyPanel();
        } else if (id == sweet.beauty.cam.toanhmsg.R.id.button_filter_reset) {
            // Reset also puts the beauty slider back to 255 after re-rendering.
            resetFilters();
            beautySeekBar.setProgress(255);

        } else if (id == sweet.beauty.cam.toanhmsg.R.id.button_lib_cancel) {

            // Restores the snapshot, then shows viewSwitcher child 1, hiding the control pages.
            applyIfChanged();
            viewSwitcher.setDisplayedChild(1);
        } else if (id == sweet.beauty.cam.toanhmsg.R.id.button_lib_ok) {
            // Hides the control pages the same way as cancel but keeps the current Parameter.
            viewSwitcher.setDisplayedChild(1);
        }
        else if(id == sweet.beauty.cam.toanhmsg.R.id.btn_filter_change_style)
        {
            // The button text shows the mode now in force, matching what onCreateView sets.
            if(scaleFit)
            {
                scaleFit = false;
                changeStyleButton.setText("Scale");
            }
            else
            {
                scaleFit = true;
                changeStyleButton.setText("Fit");
            }
            refreshUi();
        }
    }
    /**
     * Static paints rebuilt by initFilters.
     */
    public static Paint sepiaPaint;
    public static Paint grayscalePaint;
    /**
     * Goes through onButtonClicked so the reset is snapshotted first and can be undone with
     * cancel.
     */
    private void onResetClicked(View v) {
        onButtonClicked(sweet.beauty.cam.toanhmsg.R.id.button_filter_reset);
    }

    /**
     * Opens flipper page 5 and hides the scale/fit control.
     */
    public final void showBeautyPanel() {
        changeStyleLayout.setVisibility(View.GONE);
        showPage(5);
        if (effectAdapter != null) {
            // Position 0 is the "None" entry that loadEffects inserts, and -1 means nothing is
            // selected; both hide every slider.
            if (effectAdapter.getSelectedPosition() == 0 || this.effectAdapter.getSelectedPosition() == -1) {
                overlayContainer.setVisibility(View.INVISIBLE);
                beautyContainer.setVisibility(View.INVISIBLE);
                textureContainer.setVisibility(View.INVISIBLE);
            } else {
                beautyContainer.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * Unlike resetAll, this re-renders after clearing the Parameter.
     */
    public void resetFilters() {
        parameter.reset();
        refreshUi();
    }

    /**
     * Clears the Parameter and reselects the lists without starting a render.
     */
    public void resetAll() {
        parameter.reset();
        syncAdapters();
        onSyncComplete();
    }

    /**
     * Runs the onSyncComplete hook, then reselects the lists from the Parameter, then starts a
     * render.
     */
    public void refreshUi() {
        onSyncComplete();
        syncAdapters();
        startProcessing();
    }

    public  void setIndexListener(OnIndexChangedListener listener) {
        this.indexListener = listener;
    }

    /**
     * Passing null throws a NullPointerException. The cached size feeds ProcessTask, and a render
     * still running from the replaced source hands over null instead of its result.
     */
    public  void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
        this.imageWidth = sourceBitmap.getWidth();
        this.imageHeight = this.sourceBitmap.getHeight();
        this.beautyBitmap = null;
    }

    /**
     * Swaps in a new source and also recycles cachedBitmap if it is still live, then drops the
     * reference.
     */
    public void replaceBitmap( Bitmap sourceBitmap) {
        setSourceBitmap(sourceBitmap);
        if (cachedBitmap != null && !cachedBitmap.isRecycled()) {
            this.cachedBitmap.recycle();
        }
        this.cachedBitmap = null;
    }

    public  void setResultListener(BitmapCallback callback) {
        this.resultListener = callback;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public void setSelectionListener(FilterFragment.ActionCallback listener) {
        this.selectionListener = listener;
    }

    public void setChangeListener(FilterFragment.FilterSelectListener listener) {
        this.changeListener = listener;
    }

    public void setOverlayEnabled(boolean enabled) {
        this.useOverlayMode = enabled;
    }

    public void setOverlayState(boolean isNeedOverlay, int mode) {
        this.useOverlayMode = isNeedOverlay;
        this.overlayMode = mode;
    }

    /**
     * Copies the given values into the existing Parameter, pushes its alphas into the two paints
     * that ProcessTask draws with, then re-renders.
     */
    public void applyParameter(Parameter parameter) {
        this.parameter.set(parameter);
        applyAlphas();
        refreshUi();
    }

    /**
     * Pushes the Parameter's indices into the texture and overlay lists; the beauty list is not
     * touched.
     */
    public  void syncAdapters() {
        if (textureAdapter != null) {
            textureAdapter.select(parameter.selectedTextureIndex);
        }

        if (overlayAdapter != null) {
            overlayAdapter.select(parameter.selectedOverlayIndex);
        }
    }

    /**
     * Shows flipper page pageIndex with a slide animation chosen by direction and updates the
     * label.
     */
    public void showPage(int pageIndex) {
        // During first setup the change listener is not told.
        if (!firstLoad) {
            if (changeListener != null) {
                changeListener.onFilterSelected(pageIndex);
            }
        }

        // Child 0 of the switcher holds the control pages, so each page change also brings them
        // into view.
        viewSwitcher.setDisplayedChild(0);
        int current = controlFlipper.getDisplayedChild();
        if (pageIndex == 0) {
            updateLabel(0);
            if (current != 0) {
                controlFlipper.setInAnimation(enterStartAnim);
                controlFlipper.setOutAnimation(exitEndAnim);
                controlFlipper.setDisplayedChild(0);
            }
        }
        if (pageIndex == 1) {
            updateLabel(1);
            if (current != 1) {
                if (current == 0) {
                    controlFlipper.setInAnimation(exitStartAnim);
                    controlFlipper.setOutAnimation(enterExitAnim);
                } else {
                    controlFlipper.setInAnimation(enterStartAnim);
                    controlFlipper.setOutAnimation(exitEndAnim);
                }
                controlFlipper.setDisplayedChild(1);
            }
        }
        if (pageIndex == 2) {
            updateLabel(lightLabelIndex);
            if (current != 2) {
                // Coming from a lower page sets no animation here, so the flipper reuses the pair
                // it was last given.
                if (current > 2) {
                    controlFlipper.setInAnimation(exitStartAnim);
                    controlFlipper.setOutAnimation(exitEndAnim);
                }
                controlFlipper.setDisplayedChild(2);
            }
        }
        if (pageIndex == 3) {
            updateLabel(textureLabelIndex);
            if (current != 3) {
                if (current > 3) {
                    controlFlipper.setInAnimation(exitStartAnim);
                    controlFlipper.setOutAnimation(exitEndAnim);
                } else if (current < 3) {
                    controlFlipper.setInAnimation(enterStartAnim);
                    controlFlipper.setOutAnimation(enterExitAnim);
                }
                controlFlipper.setDisplayedChild(3);
            }
        }
        if (pageIndex == 5) {
            updateLabel(2);
            if (current != 5) {
                if (current > 5) {
                    controlFlipper.setInAnimation(exitStartAnim);
                    controlFlipper.setOutAnimation(exitEndAnim);
                } else if (current < 5) {
                    controlFlipper.setInAnimation(enterStartAnim);
                    controlFlipper.setOutAnimation(enterExitAnim);
                }
                controlFlipper.setDisplayedChild(5);
            }
        }
        // All these page numbers share flipper child 4 and pass the page number itself as the
        // label index.
        if (pageIndex == 4 || pageIndex == 6 || pageIndex == 7 || pageIndex == 8 || pageIndex == 9 || pageIndex == 10 || pageIndex == 11 || pageIndex == 12) {
            updateLabel(pageIndex);
            if (current != 4) {
                controlFlipper.setInAnimation(exitStartAnim);
                controlFlipper.setOutAnimation(enterExitAnim);
                controlFlipper.setDisplayedChild(4);
            }
        }
    }


    /**
     * Looks up the three filter buttons on first use (light, texture, beauty) and copies the
     * indexed button's text into the label; it needs the view to exist.
     */
    public final void updateLabel(int index) {
        if (this.filterButtons == null) {
            filterButtons = new Button[3];
            filterButtons[0] = (Button) getView().findViewById(sweet.beauty.cam.toanhmsg.R.id.button_light);
            filterButtons[1] = (Button) getView().findViewById(sweet.beauty.cam.toanhmsg.R.id.button_texture);
            filterButtons[2] = (Button) getView().findViewById(sweet.beauty.cam.toanhmsg.R.id.button_beauty_filter);
        }
        // A negative index leaves the label unchanged.
        if (index >= 0) {
            this.adjustmentLabel.setText(this.filterButtons[index].getText());
        }
    }

    /**
     * Copies the Parameter's stored alphas into the paints used by the next render.
     */
    public void applyAlphas() {
        overlayPaint.setAlpha(parameter.alphaOverlay);
        texturePaint.setAlpha(parameter.alphaTexture);
    }


    /**
     * Sets the overlay paint's alpha and re-renders; the slider listeners store the value in the
     * Parameter before calling this.
     */
    public void setOverlayAlpha(int alpha) {
        overlayPaint.setAlpha(alpha);
        refreshUi();
    }

    public  void setTextureAlpha(int alpha) {
        texturePaint.setAlpha(alpha);
        refreshUi();
    }


    /**
     * Tab 0 opens beauty, tab 1 texture, tab 2 light; any other position and reselection do
     * nothing.
     */
    public final void setupTabs(TabLayout tabView) {
        tabView.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                switch (tab.getPosition()) {
                    case 0:
                        onButtonClicked(sweet.beauty.cam.toanhmsg.R.id.button_beauty_filter);
                        return;
                    case 1:
                        onButtonClicked(sweet.beauty.cam.toanhmsg.R.id.button_texture);
                        return;
                    case 2:
                        onButtonClicked(sweet.beauty.cam.toanhmsg.R.id.button_light);
                        return;
                    default:
                        return;
                }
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
     * Read only in onCreateView, so it must be set before the view is created.
     */
    public  void setShowNavigation(boolean show) {
        this.showNavigation = show;
    }

    /**
     * Invoked when a locked list entry is picked.
     */
    public  void fireCallback() {
        if (callback != null) {
            callback.onLoaded();
        }
    }

    /**
     * Gives the texture and overlay lists a new bitmap; the beauty list is left as it is.
     */
    public  void updateAdapters(Bitmap bitmap) {
        if (this.overlayAdapter != null) {
            this.overlayAdapter.setBitmap(bitmap);
        }

        if (this.textureAdapter != null) {
            this.textureAdapter.setBitmap(bitmap);
        }
    }

    /**
     * Restores the Parameter, builds the lists and animations, then shows the beauty page. The
     * order matters: the Parameter must exist before initAdapters selects from it, and the label
     * view must be found before showPage updates it.
     */
    @Override
    public void onActivityCreated( Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The saved state wins over the fragment arguments, and a new Parameter is used when
        // neither supplies one.
        if (savedInstanceState != null) {
            parameter = savedInstanceState.getParcelable(getString(R.string.effect_parameter_bundle_name));

        }
        else
        {
            if(getArguments()!=null)
            {
                parameter=getArguments().getParcelable(getString(R.string.effect_parameter_bundle_name));
            }
        }
        if(parameter==null)
        {
            parameter = new Parameter();
        }
        context = getActivity();
        activity = getActivity();

        // Rebuilds the static filter paints, then the lists, which need both the Parameter and the
        // view.
        initFilters();
        initAdapters();

        viewSwitcher = (ViewSwitcher) getView().findViewById(R.id.viewswitcher);
        controlFlipper = (ViewFlipper) getView().findViewById(R.id.control_container);

        //setup animations
        enterStartAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_start);
        enterExitAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_right_to_left_for_exit);
        exitStartAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_start);
        exitEndAnim = AnimationUtils.loadAnimation(activity, R.anim.slide_left_to_right_for_exit);

        adjustmentLabel = (TextView) getView().findViewById(R.id.lib_current_adjustmen_label);

        // Runs while firstLoad is still true, so changeListener is not told; it sets switcher
        // child 0, which the next line replaces with child 1.
        showPage(initialPage);
        viewSwitcher.setDisplayedChild(1);



        // initialPage 2 maps to label index 2, the beauty button's text.
        updateLabel(initialPage);

        if(initCallback!=null)
        {
            initCallback.onLoaded();
        }

         if(readyCallback!=null)
         {
             readyCallback.onLoaded();
         }

         // Leaves the flipper on page 5 while the switcher still shows child 1.
         showBeautyPanel();

        // From here on, page changes reach changeListener.
        firstLoad = false;

    }

    /**
     * Keeps both references pointing at the host activity.
     */
    @Override
    public void onAttach( Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity = getActivity();


    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Warm-up runs only when the static initRequested flag is set.
        if(initRequested) {
            EffectResources.warmUp(getActivity());
        }
    }

    /**
     * Inflates the panel, finds its views and wires the tabs, reset toggle and three sliders; all
     * slider containers start hidden.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        thumbSize = (int) getResources().getDimension(sweet.beauty.cam.toanhmsg.R.dimen.thumb_save_size);

        int id = sweet.beauty.cam.toanhmsg.R.layout.horizontal_fragment_filter;


        View view = inflater.inflate(id, container, false);

        //changing visibility of navigation view
        LinearLayout navLayout = (LinearLayout) view.findViewById(R.id.ll_fragment_effect_navigation);
        // Uses the flag given by setShowNavigation before inflation.
        if(showNavigation)
        {
            navLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            navLayout.setVisibility(View.GONE);
        }

        changeStyleButton  = (Button) view.findViewById(R.id.btn_filter_change_style);
        changeStyleLayout = (RelativeLayout) view.findViewById(R.id.rlt_filter_change_style);

        tabLayout = (TabLayout) view.findViewById(R.id.tabLayoutFilter);
        setupTabs(tabLayout);

        resetToggle = (LinearLayout) view.findViewById(R.id.btn_toggle_reset);
        resetToggle.setOnClickListener(this::onResetClicked);
        overlaySeekBar = (SeekBar) view.findViewById(R.id.skb_filter_transparent);
        beautySeekBar = (SeekBar) view.findViewById(R.id.beauty_filter_transparent);
        textureSeekBar = (SeekBar) view.findViewById(R.id.texture_filter_transparent);

        overlayContainer = (LinearLayout) view.findViewById(R.id.llOverlay);
        beautyContainer = (LinearLayout) view.findViewById(R.id.llBeauty);
        textureContainer = (LinearLayout) view.findViewById(R.id.llTexture);

        FileUtils.styleSeekBar(activity, overlaySeekBar);
        // The overlay slider stores its value in alphaOverlay and re-renders on release, plus at
        // most once every throttleMillis while dragging.
        overlaySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int progress = seekBar.getProgress();
                parameter.alphaOverlay = progress;
                setOverlayAlpha(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Resetting the timer on touch skips updates for the first 350 ms. For example,
                // with a touch at 0 ms, changes at 100 and 200 ms are dropped, one at 360 ms
                // renders, and the next render can come after 710 ms.
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // A render started while one is still running is dropped by startProcessing, so
                // the release handler's final value is what reliably lands.
                if ((System.currentTimeMillis() - lastUpdateTime) > throttleMillis) {
                    lastUpdateTime = System.currentTimeMillis();
                    int alpha = seekBar.getProgress();
                    parameter.alphaOverlay = alpha;
                    setOverlayAlpha(alpha);
                }
            }
        });

        // Sets the text to match scaleFit, which may have been set before the view existed.
        if(scaleFit)
        {
            changeStyleButton.setText("Fit");
        }
        else
            changeStyleButton.setText("Scale");

        FileUtils.styleSeekBar(activity, textureSeekBar);
        textureSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int alpha = seekBar.getProgress();
                parameter.alphaTexture = alpha;
                setTextureAlpha(alpha);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The texture slider waits 400 ms between live updates.
                if ((System.currentTimeMillis() - lastUpdateTime) > (throttleMillis + 50)) {
                    lastUpdateTime = System.currentTimeMillis();
                    int alpha = seekBar.getProgress();
                    parameter.alphaTexture = alpha;
                    setTextureAlpha(alpha);
                }
            }
        });
        FileUtils.styleSeekBar(activity, beautySeekBar);

        // The beauty slider never starts a render: it re-applies the chosen alpha to beautyBitmap
        // and sends the result to onPreview.
        beautySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                lastUpdateTime = System.currentTimeMillis();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                parameter.alphaBeauty = seekBar.getProgress();
                // Applies the alpha to beautyBitmap as it stands; the effect is not run again.
                resultListener.onPreview(applyAlpha(beautyBitmap, seekBar.getProgress()));
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if ((System.currentTimeMillis() - lastUpdateTime) > throttleMillis) {
                    lastUpdateTime = System.currentTimeMillis();
                    parameter.alphaBeauty = progress;
                    resultListener.onPreview(applyAlpha(beautyBitmap, progress));
                }
            }
        });
        overlayContainer.setVisibility(View.INVISIBLE);
        beautyContainer.setVisibility(View.INVISIBLE);
        textureContainer.setVisibility(View.INVISIBLE);

        return view;
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * save current filter parameter
     */
    @Override
    public void onSaveInstanceState( Bundle outState) {

        // Uses the same key that onActivityCreated reads back.
        outState.putParcelable(getString(R.string.effect_parameter_bundle_name), parameter);

        // Always call the superclass so it can save the view hierarchy state
        super.onSaveInstanceState(outState);
    }




    /**
     * Reads both lists' selected entries into the Parameter, then starts a render.
     */
    public  void syncIndices() {
        if (textureAdapter != null) {
            parameter.selectedTextureIndex = textureAdapter.getSelectedIndex();
        }
        if (overlayAdapter != null) {
            parameter.selectedOverlayIndex = overlayAdapter.getSelectedIndex();
        }
        startProcessing();
    }

    /**
     * onPreview receives beauty-effect previews built directly on the UI side; onResult receives
     * each ProcessTask output, which may be null.
     */
    public  interface BitmapCallback {
        void onPreview(Bitmap bitmap);
        void onResult(Bitmap bitmap);

    }
    /**
     * Empty hook called first by refreshUi and after resetAll.
     */
    public void onSyncComplete() {
    }

    /**
     * i indexes EffectCatalog's effect list, with -1 meaning none; any lower value is ignored. The
     * beauty preview is shown only while both the overlay and texture indices are 0.
     */
    public void applyBeautyIndex(int i, Parameter parameter) {
        if (i < -1) {
            return;
        }

        if (parameter.selectedOverlayIndex == 0 && parameter.selectedTextureIndex == 0) {
            if (i == -1) {
                // No effect chosen, so the unmodified source is previewed.
                this.resultListener.onPreview(sourceBitmap);
            } else if (this.beautyBitmap != null) {
                Bitmap bitmap = EffectCatalog.getEffects(this.context).get(i).apply(this.beautyBitmap);
                bitmap = applyAlpha(bitmap, parameter.alphaBeauty);
                this.resultListener.onPreview(bitmap);
            } else {
                // With no working copy yet, a mutable copy of the source is made and kept for
                // later calls and for the beauty slider.
                this.beautyBitmap = this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                Bitmap bitmap = EffectCatalog.getEffects(this.context).get(i).apply(this.beautyBitmap);
                bitmap = applyAlpha(bitmap, parameter.alphaBeauty);
                this.resultListener.onPreview(bitmap);
            }

        }

    }

    /**
     * Receives the selected beauty position minus one, so the "None" entry reports -1.
     */
    public interface OnIndexChangedListener {
        void onIndexChanged(int index);
    }

    /**
     * Fills the beauty list with one entry per catalog effect plus a leading "None" entry, all
     * showing the same bitmap. The work is posted to a Handler so it runs after the current
     * message on the calling thread's looper.
     */
    public  void loadEffects(final Bitmap bitmap) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Position 0 becomes "None", so every catalog effect moves down one place, and
                // applyBeautyIndex and indexListener subtract one to get back to catalog indices.
                List<Config> configs = EffectCatalog.getEffects(EffectFragment.this.context);
                Config noneConfig = new Config();
                noneConfig.setName("None");
                noneConfig.addEffect(new EffectSetting(0));
                configs.add(0, noneConfig);
                // Clears the store first, so repeated calls do not stack duplicate entries.
                EffectStore.clear();

                if (configs.size() > 0) {
                    // Iterates over a copy of the list.
                    for (Config item : new ArrayList<>(configs)) {
                        BitmapHolder bitmapHolder = new BitmapHolder();
                        bitmapHolder.bitmap = bitmap;
                        bitmapHolder.config = item;
                        EffectStore.add(bitmapHolder);
                    }

                    List<BitmapHolder> bitmapHolders = EffectStore.getAll(EffectFragment.this.context);
                    LinearLayoutManager layoutManager = new LinearLayoutManager(EffectFragment.this.context);
                    layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
                    RecyclerView recyclerView = (RecyclerView) EffectFragment.this.getView().findViewById(R.id.beauty_RecyclerView);
                    recyclerView.setLayoutManager(layoutManager);

                    EffectClickListener listener = new EffectClickListener() {
                        @Override
                        public void onEffectClick(BitmapHolder holder, Config config, int position) {
                            if (position == 0) {
                                EffectFragment.this.beautyContainer.setVisibility(View.INVISIBLE);
                                EffectFragment.this.overlayContainer.setVisibility(View.INVISIBLE);
                                EffectFragment.this.textureContainer.setVisibility(View.INVISIBLE);
                            } else {
                                EffectFragment.this.beautyContainer.setVisibility(View.VISIBLE);
                                // Choosing a beauty effect clears the texture and overlay choices,
                                // so a beauty preview never mixes with them; this is the condition
                                // applyBeautyIndex checks.
                                EffectFragment.this.parameter.selectedOverlayIndex = 0;
                                EffectFragment.this.parameter.selectedTextureIndex = 0;
                                EffectFragment.this.textureAdapter.select(0);
                                EffectFragment.this.overlayAdapter.select(EffectFragment.this.parameter.selectedOverlayIndex);
                            }

                            EffectFragment.this.beautySeekBar.setProgress(255);
                            // Each click starts from a fresh copy of the source, so effects do not
                            // build up on each other, and the slider goes back to full opacity.
                            EffectFragment.this.beautyBitmap = EffectFragment.this.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
                            EffectFragment.this.resultListener.onPreview(config.apply(EffectFragment.this.beautyBitmap));

                            if (EffectFragment.this.indexListener != null) {
                                EffectFragment.this.indexListener.onIndexChanged(position - 1);
                            }
                        }
                    };

                    EffectFragment.this.effectAdapter = new EffectAdapter(bitmapHolders, EffectFragment.this.context, listener);
                    recyclerView.setAdapter(EffectFragment.this.effectAdapter);
                    recyclerView.setItemAnimator(new DefaultItemAnimator());

                    if (EffectFragment.this.effectAdapter != null) {
                        EffectFragment.this.effectAdapter.select(EffectFragment.this.effectAdapter.getSelectedPosition());
                        // Re-applies the adapter's current selection, converting its position to a
                        // catalog index.
                        EffectFragment.this.applyBeautyIndex(EffectFragment.this.effectAdapter.getSelectedPosition() - 1, EffectFragment.this.parameter);
                    }

                    EffectFragment.this.effectAdapter.notifyDataSetChanged();
                }

            }
        });
    }

    /**
     * implement the async task which is processed in the background
     * and used to control the UI changes
     */
    public class ProcessTask extends MyAsyncTask<Void, Void, Void> {
        /**
         * The sourceBitmap this run copied from, compared in onPostExecute to spot a source
         * replaced meanwhile.
         */
        Bitmap source;
        /**
         * This run's private copy, which the renderer draws into.
         */
        Bitmap rendered;

        @Override
        public void onPreExecute() {
            isProcessingFlag = true;



        }

        @Override
        public Void doInBackground(Void... voids) {
            // Does nothing when the fragment is detached and no processing was requested.
            if(!isAdded()&& !processing)
            {
                isProcessingFlag=false;
                return null;
            }
            // Each run renders into its own mutable ARGB_8888 copy of the source, never into
            // beautyBitmap, which the UI thread previews, replaces and shows meanwhile; the copy
            // becomes beautyBitmap in onPostExecute while its source is still the current one.
            source = sourceBitmap;
            rendered = source.copy(Bitmap.Config.ARGB_8888, true);
            // Checked again after the copy, so a detach during copying cancels the task before
            // rendering.
            if(!isAdded()&& !processing)
            {
                this.cancel(true);
                isProcessingFlag=false;
                return null;
            }
            // The blend mode for texturePaint comes from textureBlendTypes at the selected texture
            // index. typeOverlay gives MULTIPLY, typeTexture gives OVERLAY, and any other value
            // keeps SCREEN. textureBlendTypes therefore needs an entry for every texture index.
            PorterDuff.Mode mode = PorterDuff.Mode.SCREEN;
            int textureIndex = parameter.selectedTextureIndex;
            if (EffectResources.textureBlendTypes[textureIndex] == EffectResources.typeOverlay) {
                mode = PorterDuff.Mode.MULTIPLY;
            } else if (EffectResources.textureBlendTypes[textureIndex] == EffectResources.typeTexture && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
                mode = PorterDuff.Mode.OVERLAY;
            } else if (EffectResources.textureBlendTypes[textureIndex] == EffectResources.typeTexture && Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
                mode = PorterDuff.Mode.MULTIPLY;
            }
            texturePaint.setXfermode(new PorterDuffXfermode(mode));
            // The overlay list's own selection is passed separately from the Parameter's index and
            // stays 0 before the lists exist.
            int selectedIndex = 0;
            if (overlayAdapter != null){
                selectedIndex = overlayAdapter.getSelectedIndex();
            }

            // Height is passed before width. Both are cached by setSourceBitmap, and both selected
            // indices must lie within the overlay and texture id arrays.
            EffectRenderer.render(rendered,
                    useOverlayMode, overlayMode, parameter.selectedOverlayIndex,
                    scaleFit, selectedIndex,
                    parameter.selectedTextureIndex, activity.getResources(), imageHeight, imageWidth,
                    EffectResources.overlayIds.length, EffectResources.overlayIds[parameter.selectedOverlayIndex],
                    overlayPaint,isAdded(), processing, texturePaint,
                    EffectResources.textureIds[parameter.selectedTextureIndex]);

            return null;
        }


        @Override
        public void onPostExecute(Void res) {
            isProcessingFlag = false;


            // Each result is a new bitmap, so one that a listener keeps is never drawn into again.
            // One rendered from a source that setSourceBitmap has since replaced is stale: null is
            // handed over instead, and the editor draws the current picture.
            if(isAdded() || processing)
            {
                beautyBitmap = source == sourceBitmap ? rendered : null;
                resultListener.onResult(beautyBitmap);
            }

        }



    }

}
