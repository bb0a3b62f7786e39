/*
 * Runs the tool panel for erase and redraw editing: two seek bars set brush size and hardness,
 * three tool buttons pick eraser, redraw or zoom, and two buttons trigger undo and redo. Size and
 * hardness travel from newInstance arguments into fields in onCreate, then into the seek bars in
 * onCreateView; later slider moves and tool picks go out through EditorListener, and undo and redo
 * taps go out through ToolCallback. The listener pushes history state back through the
 * UndoStateData methods. The listener must be set before onCreateView runs, because the
 * selectEraser call there reaches listener.setToolsEnabled without a null check. A local broadcast
 * can swap the click handlers so that each tool button sends the opposite mode while keeping its
 * own highlight.
 */
package app.editor.ui;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import utils.FileUtils;

import ui.Refreshable;

import sweet.beauty.cam.toanhmsg.R;

import callback.ToolCallback;
import callback.UndoStateData;

public class CutEraserFragment extends Fragment implements UndoStateData,Refreshable{

    /**
     * Host that receives mode, size and hardness changes; it is dereferenced without a null check
     * in every click and seek bar handler.
     */
    public EditorListener listener;

    public View rootView;
    public FragmentActivity activity;
    public Context context;
    public SeekBar sizeSeekBar, hardnessSeekBar;
    public TextView sizeCount, hardnessCount;
    public ImageView undoButton, redoButton;
    /**
     * Receives undo and redo taps; while it is null those taps do nothing.
     */
    public ToolCallback toolCallback;
    /**
     * Starting slider values; they stay 0 when the fragment was built without arguments.
     */
    public int size, hardness;

    public LinearLayout eraserLayout,redrawLayout,zoomLayout;

    public ImageButton eraserButton,redrawButton,zoomButton;

    public TextView eraserLabel,redrawLabel,zoomLabel;

    /**
     * Receiver registered for the life of the view; onDestroyView unregisters this same instance.
     */
    public ToggleReceiver toggleReceiver;

    public boolean toggled = false;

    /**
     * The values go into the arguments bundle rather than straight into fields, so the framework
     * restores them when it recreates the fragment and onCreate reads them again.
     */
    public static CutEraserFragment newInstance(int size, int hardness) {
        CutEraserFragment fragment = new CutEraserFragment();
        Bundle args = new Bundle();
        args.putInt("size", size);
        args.putInt("hardness", hardness);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Calls attachView right away so the host can report undo and redo state; onCreateView calls
     * it again once the buttons exist.
     */
    public void setListener(EditorListener listener) {
        this.listener = listener;
        listener.attachView(this);
    }

    public void setToolCallback(ToolCallback toolCallback) {
        this.toolCallback = toolCallback;
    }

    @Override
    public void setUndoEnabled(boolean undoEnabled) {
        // Before onCreateView the buttons are null and the call is dropped; the enabled state and
        // the icon always change together.
        if (undoButton == null) return;
        undoButton.setEnabled(undoEnabled);
        if (undoEnabled){
            undoButton.setImageResource(R.drawable.ic_blur_undo_select);
        }else {
            undoButton.setImageResource(R.drawable.ic_blur_undo);
        }
    }

    @Override
    public void refresh() {
        // Only the zoom icon is reset, and only once the view exists.
        if (zoomButton != null)
            zoomButton.setImageResource(R.drawable.ic_zoom_in);
    }

    @Override
    public void setRedoEnabled(boolean redoEnabled) {
        if (redoButton == null) return;
        redoButton.setEnabled(redoEnabled);
        if (redoEnabled){
            redoButton.setImageResource(R.drawable.ic_blur_redo_select);
        }else {
            redoButton.setImageResource(R.drawable.ic_blur_redo);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment was built with its constructor instead of
        // newInstance.
        if (getArguments() != null) {
            size = getArguments().getInt("size");
            hardness = getArguments().getInt("hardness");
        }
        // Kept so that the receiver can be registered and unregistered against the same Context.
        activity = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cut_eraser_fragment, container, false);
        context = getContext();

        hardnessCount = rootView.findViewById(R.id.tvHardnessCount);
        sizeCount = rootView.findViewById(R.id.tvSizeCount);
        sizeSeekBar = rootView.findViewById(R.id.seekbar_size_cut);
        hardnessSeekBar = rootView.findViewById(R.id.seekbar_hardness_cut);

        // Progress is set before setupSeekBars attaches listeners, so these starting values do not
        // reach listener.onSizeChanged or onHardnessChanged; this is also why the count labels are
        // filled in by hand below.
        sizeSeekBar.setProgress(size);
        hardnessSeekBar.setProgress(hardness);

        FileUtils.styleSeekBar(getActivity(), sizeSeekBar);
        FileUtils.styleSeekBar(getActivity(), hardnessSeekBar);

        sizeCount.setText(String.valueOf(size));
        hardnessCount.setText(String.valueOf(hardness));

        undoButton = rootView.findViewById(R.id.btn_eraser_undo_cut);
        redoButton = rootView.findViewById(R.id.btn_eraser_redo_cut);

        eraserLayout = rootView.findViewById(R.id.layout_eraser);
        redrawLayout = rootView.findViewById(R.id.layout_redraw);
        zoomLayout = rootView.findViewById(R.id.layout_zoom);

        zoomButton = rootView.findViewById(R.id.btn_zoom_cut);
        eraserButton = rootView.findViewById(R.id.btn_eraser_cut);
        redrawButton = rootView.findViewById(R.id.btn_redraw_cut);

        eraserLabel = rootView.findViewById(R.id.tvEraser);
        redrawLabel = rootView.findViewById(R.id.tvRedraw);
        zoomLabel = rootView.findViewById(com.applovin.sdk.R.id.zoom);

        // Eraser is the default tool, and its selected flag is what switchClickMode later reads to
        // find the current tool.
        selectEraser();

        // Undo and redo start disabled until the host reports history through setUndoEnabled and
        // setRedoEnabled.
        undoButton.setEnabled(false);
        redoButton.setEnabled(false);

        undoButton.setImageResource(R.drawable.ic_blur_undo);
        redoButton.setImageResource(R.drawable.ic_blur_redo);

        undoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolCallback != null)
                    toolCallback.undo();
            }
        });

        redoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (toolCallback != null)
                    toolCallback.redo();
            }
        });

        if (listener != null)
            listener.attachView(this);

        // The layout and the button inside it are each wired to the same action, so a tap on the
        // label area acts like a tap on the icon; switchClickMode can later replace these four
        // handlers.
        eraserLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectEraserMode();
                selectEraser();
            }
        });

        redrawLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectRedrawMode();
                selectRedraw();
            }
        });

        eraserButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectEraserMode();
                selectEraser();
            }
        });

        redrawButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.selectRedrawMode();
                selectRedraw();
            }
        });

        // Zoom does not change the listener's mode; selectZoom instead disables the tools.
        zoomLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZoom();
            }
        });

        zoomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectZoom();
            }
        });

        // Called after the starting progress is set, for the reason given above.
        setupSeekBars();
        // A new receiver is registered on each view creation and paired with the unregister call
        // in onDestroyView.
        registerToggleReceiver();
        return rootView;
    }

    public final void registerToggleReceiver() {
        toggleReceiver = new ToggleReceiver();
        IntentFilter mIntentFilter = new IntentFilter();
        mIntentFilter.addAction("toggle-broadcastintent");
        // A LocalBroadcastManager registration only receives intents sent inside this app process
        // with the matching action.
        LocalBroadcastManager.getInstance(activity).registerReceiver(toggleReceiver, mIntentFilter);
    }

    @Override
    public void onDestroyView() {
        LocalBroadcastManager.getInstance(activity).unregisterReceiver(toggleReceiver);
        super.onDestroyView();
    }

    /**
     * Contract the host implements: attachView hands over the undo and redo sink, the size and
     * hardness methods carry live slider values plus a touch-end signal, and setToolsEnabled is
     * turned off while zoom is active.
     */
    public interface EditorListener {
        void attachView(UndoStateData view);

        void onSizeChanged(int value);

        void onHardnessChanged(int value);

        void onHardnessTouchEnd();

        void onSizeTouchEnd();

        void selectRedrawMode();

        void selectEraserMode();

        void setToolsEnabled(boolean enabled);

    }

    /**
     * resetToolIcons clears every highlight first; only this method sets the eraser's selected
     * flag, so redraw and zoom both leave it false.
     */
    @SuppressLint("ResourceAsColor")
    public void selectEraser() {
        resetToolIcons();
        eraserButton.setSelected(true);
        eraserButton.setImageResource(R.drawable.ic_blur_eraser_select);
        eraserLabel.setTextColor(getResources().getColor(R.color.red_main));
    }

    /**
     * resetToolIcons has already re-enabled the tools, so this disables them again and greys out
     * undo and redo; after zoom the eraser flag is false, so a later switchClickMode clicks
     * redraw.
     */
    public void selectZoom() {
        resetToolIcons();
        zoomButton.setImageResource(R.drawable.ic_blur_zoom_select);
        zoomLabel.setTextColor(getResources().getColor(R.color.red_main));
        listener.setToolsEnabled(false);
        setUndoEnabled(false);
        setRedoEnabled(false);
    }

    /**
     * Highlights redraw after the reset; it does not set any selected flag.
     */
    @SuppressLint({"ResourceAsColor", "ResourceType"})
    public void selectRedraw() {
        resetToolIcons();
        redrawButton.setImageResource(R.drawable.ic_blur_redraw_select);
        redrawLabel.setTextColor(getResources().getColor(R.color.red_main));
    }

    /**
     * onProgressChanged ignores fromUser, so programmatic changes made after this point also
     * update the label and notify the listener; touch end is reported separately, so the host can
     * act once per drag.
     */
    public final void setupSeekBars() {
        sizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                sizeCount.setText(String.valueOf(progress));
                listener.onSizeChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onSizeTouchEnd();
            }
        });

        hardnessSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                hardnessCount.setText(String.valueOf(progress));
                listener.onHardnessChanged(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onHardnessTouchEnd();
            }
        });
    }

    /**
     * With flag true each tool sends the opposite mode to the listener while highlighting itself;
     * with flag false the direct mapping returns. The closing performClick reapplies the current
     * tool under the new mapping: if the eraser is selected and flag is true,
     * onEraserButtonToggled calls selectRedrawMode and then selectEraser, so the eraser stays lit
     * while the host is in redraw mode.
     */
    public void switchClickMode(boolean flag) {

        if (flag) {
            redrawButton.setOnClickListener(CutEraserFragment.this::onRedrawButtonToggled);
            redrawLayout.setOnClickListener(CutEraserFragment.this::onRedrawLayoutToggled);
            eraserButton.setOnClickListener(CutEraserFragment.this::onEraserButtonToggled);
            eraserLayout.setOnClickListener(CutEraserFragment.this::onEraserLayoutToggled);
        } else {
            eraserLayout.setOnClickListener(CutEraserFragment.this::onEraserLayoutClick);
            redrawLayout.setOnClickListener(CutEraserFragment.this::onRedrawLayoutClick);
            eraserButton.setOnClickListener(CutEraserFragment.this::onEraserButtonClick);
            redrawButton.setOnClickListener(CutEraserFragment.this::onRedrawButtonClick);
        }
        // Zoom leaves the eraser flag false, so from zoom this branch falls through to redraw.
        if (eraserButton.isSelected()) {
            eraserButton.performClick();
        } else {
            redrawButton.performClick();
        }
    }

    /**
     * These four handlers repeat the default anonymous ones so that switchClickMode can restore
     * them by method reference.
     */
    private void onEraserLayoutClick(View v) {
        listener.selectEraserMode();
        selectEraser();
    }

    private void onRedrawLayoutClick(View v) {
        listener.selectRedrawMode();
        selectRedraw();
    }

    private void onEraserButtonClick(View v) {
        listener.selectEraserMode();
        selectEraser();
    }

    private void onRedrawButtonClick(View view) {
        listener.selectRedrawMode();
        selectRedraw();
    }

    /**
     * Ends by re-enabling the tools, so any tool pick undoes the disabled state that zoom sets.
     */
    public void resetToolIcons() {
        redrawButton.setImageResource(R.drawable.ic_blur_redraw);
        eraserButton.setImageResource(R.drawable.ic_blur_eraser);
        eraserButton.setSelected(false);
        eraserLabel.setTextColor(getResources().getColor(R.color.main_default_tint_icon));
        redrawLabel.setTextColor(getResources().getColor(R.color.main_default_tint_icon));
        zoomLabel.setTextColor(getResources().getColor(R.color.main_default_tint_icon));
        zoomButton.setImageResource(R.drawable.ic_blur_zoom);
        listener.setToolsEnabled(true);
    }

    /**
     * The toggled handlers cross modes: the redraw handlers call selectEraserMode and the eraser
     * handlers call selectRedrawMode.
     */
    private void onRedrawButtonToggled(View v) {
        listener.selectEraserMode();
        selectRedraw();
    }

    private void onRedrawLayoutToggled(View v) {
        listener.selectEraserMode();
        selectRedraw();
    }

    private void onEraserButtonToggled(View v) {
        listener.selectRedrawMode();
        selectEraser();
    }

    private void onEraserLayoutToggled(View v) {
        listener.selectRedrawMode();
        selectEraser();
    }

    /**
     * Ignores intents that are null, have no action, or carry another action.
     */
    public class ToggleReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null && !TextUtils.isEmpty(intent.getAction())) {
                if (intent.getAction().equals("toggle-broadcastintent")) {
                    // A broadcast without the extra counts as false and restores the direct
                    // mapping.
                    boolean isToggle = intent.getBooleanExtra("isToggle", false);
                    switchClickMode(isToggle);
                }
            }
        }
    }

}
