/*
 * Shows a preview image and hosts an effect editor as a child fragment under the tag MY_FRAGMENT.
 * It passes the editor's results back through a FilterCallback. onCreateView binds the Apply and
 * Cancel buttons and posts setupEditor. setupEditor creates or reuses the child and wires its
 * listeners, which keep filteredBitmap and selectedIndex current. Apply sends the latest bitmap
 * and a Parameter built from the editor's, while Cancel reports the last applied index and resets
 * the editor. updatePreview pushes a new bitmap and parameter into both the image view and the
 * editor.
 */
package app.effect;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

import java.io.File;

import sweet.beauty.cam.toanhmsg.R;
import sweet.beauty.camera.utility.Parameter;

public class FilterFragment extends Fragment {

    public interface FilterCallback {
        void onApply(Bitmap bitmap, Parameter parameter);

        void onSelect(int appliedIndex);

        void onCancel();
    }

    /**
     * A null or empty path makes onActivityCreated show sourceBitmap instead of loading a file.
     */
    public String filePath = "";
    public ImageView imageView;
    public EffectFragment editorFragment;
    /**
     * Holds the last bitmap the editor reported, whether a final result or a preview. It stays
     * null until the first report, and Apply treats null as nothing to apply.
     */
    public Bitmap filteredBitmap;
    public FilterCallback listener;
    public Context context;
    public Activity activity;
    public View applyHeader;
    /**
     * selectedIndex follows every pick the editor reports, while appliedIndex moves to it only on
     * Apply; both start at -1.
     */
    public int selectedIndex = -1;
    public int appliedIndex = -1;
    public TextView titleView;
    public boolean hasSelection;
    public Bitmap sourceBitmap;

    public FilterFragment() {

    }

    public void setSourceBitmap(Bitmap sourceBitmap) {
        this.sourceBitmap = sourceBitmap;
    }

    private void setSelectedIndex(int index) {
        this.selectedIndex = index;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_full_filter, container, false);
        imageView = (ImageView) view.findViewById(R.id.imageView1);
        applyHeader = view.findViewById(R.id.full_fragment_apply_filter_header);
        titleView = (TextView) view.findViewById(R.id.txt_fragment_effect_title);
        bindButtons(view);
        // Posting defers setupEditor until this method has returned the inflated view.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setupEditor(false);
            }
        });
        return view;
    }

    private void onApplyClick(View v) {
        myClickHandler(v);
    }

    private void onCancelClick(View v) {
        myClickHandler(v);
    }

    /**
     * listener must be set through setListener before any click, because the Apply and Cancel
     * branches call it without a null check. Example: apply filter 1, preview filter 3, then press
     * Cancel; onSelect(1) reports the earlier index, the editor is reset, and then onCancel runs.
     */
    public void myClickHandler(View v) {
        if (v.getId() == R.id.button_apply_filter) {
            if (filteredBitmap == null) {
                listener.onCancel();
            } else {
                appliedIndex = selectedIndex;
                Parameter parameter = new Parameter(editorFragment.parameter);
                // onApply receives the bitmap before onSelect reports the index that is now
                // applied.
                listener.onApply(filteredBitmap, parameter);
                listener.onSelect(appliedIndex);
            }
        } else if (v.getId() == R.id.button_lib_cancel) {
            listener.onSelect(appliedIndex);
            editorFragment.resetAll();
            listener.onCancel();
        } else {
            if (applyHeader == null) {
                applyHeader = getView().findViewById(R.id.full_fragment_apply_filter_header);
            }
            // Ids other than Apply and Cancel go to the editor; the reset button also makes the
            // apply header visible.
            int id = v.getId();
            if (id == R.id.button_filter_reset) {
                applyHeader.setVisibility(View.VISIBLE);
            }
            editorFragment.onButtonClicked(id);
        }
    }

    public void bindButtons(View v) {
        v.findViewById(R.id.button_apply_filter).setOnClickListener(this::onApplyClick);
        v.findViewById(R.id.button_lib_cancel).setOnClickListener(this::onCancelClick);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-empty path takes priority over sourceBitmap. Otherwise the bitmap is set inside a
        // posted runnable, so it is read when the runnable runs and picks up a setSourceBitmap
        // call made after this method.
        if (filePath != null && !filePath.isEmpty()) {
            Picasso.get().load(new File(filePath)).into(imageView);
        } else {
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    imageView.setImageBitmap(sourceBitmap);
                }
            });
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Both fields take getActivity() rather than the parameter, so they hold the same object.
        context = getActivity();
        this.activity = getActivity();
    }

    /**
     * Static setter called from the editor's change callback; it returns the value it stored.
     */
    public static boolean setHasSelection(FilterFragment filterFragment, boolean b) {
        filterFragment.hasSelection = b;
        return b;
    }

    public static TextView getTitleView(FilterFragment filterFragment) {
        return filterFragment.titleView;
    }

    public boolean canClose() {
        return false;
    }

    public void setListener(FilterCallback listener) {
        this.listener = listener;
    }

    /**
     * Stores the bitmap, then calls setSourceBitmap on the editor only when the given parameter
     * and the editor's parameter are both non-null and have equal ids; otherwise it calls
     * replaceBitmap. Example: ids 4 and 4 take setSourceBitmap, while ids 5 and 4 take
     * replaceBitmap. The parameter is applied after updateAdapters, and effects are loaded last,
     * only for a non-null bitmap.
     */
    public void updatePreview(Bitmap bitmap, Parameter parameter) {
        this.sourceBitmap = bitmap;
        if (this.imageView != null) {
            this.imageView.setImageBitmap(bitmap);
        }
        if (this.editorFragment != null) {
            if (parameter == null || this.editorFragment.parameter == null || parameter.getId() != this.editorFragment.parameter.id) {
                this.editorFragment.replaceBitmap(this.sourceBitmap);
            } else {
                this.editorFragment.setSourceBitmap(this.sourceBitmap);
            }
            this.editorFragment.updateAdapters(this.sourceBitmap);

            if (parameter != null) {
                this.editorFragment.applyParameter(parameter);
            }
        }

        if (this.sourceBitmap != null) {
            if (this.editorFragment != null) {
                this.editorFragment.loadEffects(this.sourceBitmap);
            }
        }
    }

    public void dismissEditor() {
        // Does nothing unless the editor exists and is visible, so onCancel fires here only for a
        // shown editor.
        if (this.editorFragment != null && this.editorFragment.isVisible()) {
            this.editorFragment.resetAll();
            this.listener.onCancel();
        }
    }

    /**
     * Does work only while editorFragment is null, so later calls do nothing. A child already
     * registered under MY_FRAGMENT is reused, with only firstRun updated. Otherwise a new child
     * gets this fragment's bitmap and arguments, plus a change listener that marks a selection and
     * sets the title to the tab's title. Both paths then show the child and attach the result,
     * index and selection listeners.
     */
    public void setupEditor(boolean firstRun) {
        if (this.editorFragment == null) {
            this.editorFragment = (EffectFragment) getChildFragmentManager().findFragmentByTag("MY_FRAGMENT");
            if (this.editorFragment == null) {
                this.editorFragment = EffectFragment.newInstance();
                this.editorFragment.setSourceBitmap(this.sourceBitmap);
                this.editorFragment.setShowNavigation(false);
                this.editorFragment.setFirstRun(firstRun);
                this.editorFragment.setArguments(getArguments());
                this.editorFragment.setChangeListener(new FilterFragment.FilterSelectListener() {
                    @Override
                    public void onFilterSelected(int i) {
                        FilterFragment.setHasSelection(FilterFragment.this, true);
                        FilterFragment.getTitleView(FilterFragment.this).setText(FilterFragment.this.editorFragment.getTabTitle(i));
                    }
                });
                // commitAllowingStateLoss lets the add proceed even after the fragment state has
                // been saved.
                getChildFragmentManager().beginTransaction().add(R.id.fragment_container, this.editorFragment, "MY_FRAGMENT").commitAllowingStateLoss();
            } else {
                this.editorFragment.setFirstRun(firstRun);
            }
            getChildFragmentManager().beginTransaction().show(this.editorFragment).commitAllowingStateLoss();
            this.editorFragment.setResultListener(new EffectFragment.BitmapCallback() {
                // Both callbacks store their bitmap, so Apply hands over whichever result or
                // preview arrived last.
                @Override
                public void onResult(Bitmap bitmap) {
                    FilterFragment.this.imageView.setImageBitmap(bitmap);
                    FilterFragment.this.filteredBitmap = bitmap;
                }

                @Override
                public void onPreview(Bitmap bitmap) {
                    FilterFragment.this.imageView.setImageBitmap(bitmap);
                    FilterFragment.this.filteredBitmap = bitmap;
                }
            });
            this.editorFragment.setIndexListener(this::setSelectedIndex);
            this.editorFragment.setSelectionListener(new ActionCallback() {});
        }
    }

    public interface ActionCallback {

    }

    public interface FilterSelectListener {
        void onFilterSelected(int i);
    }
}
