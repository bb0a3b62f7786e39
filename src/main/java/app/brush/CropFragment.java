/*
 * Hosts a crop view over a bitmap handed in before start, with eleven mode buttons and OK, apply
 * and cancel buttons that report to a CropListener. The caller sets the bitmap and listener.
 * onCreateView inflates the layout and schedules two scrolls of the button bar. onStart builds the
 * crop view, wires every button to one shared click listener and selects mode 0. Every click goes
 * through myClickHandler, which ignores clicks that come too soon after the previous one, and
 * apply passes the crop view's four edge positions to the listener.
 */
package app.brush;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import crop.CropView;

import sweet.beauty.cam.toanhmsg.R;

public class CropFragment extends Fragment {
    /**
     * Apply, cancel and reportCancel call this without a null check, so it must be set before any
     * of those buttons can be pressed.
     */
    public CropListener cropListener;
    public View.OnClickListener buttonClickListener;
    public Context context;
    public Bitmap bitmap;
    public Activity activity;
    public CropView cropView;
    /**
     * Stays false until onStart has run, and until then apply and cancel do nothing.
     */
    public boolean cropReady;
    /**
     * Button i selects crop mode i. onStart fills the array from button1 to button11.
     */
    public Button[] modeButtons;
    public String savedPath;
    public String savedName;
    /**
     * Selected mode indices in order, and the last entry is the current one. It is recreated in
     * onCreateView and seeded with 0 in onStart.
     */
    public ArrayList<Integer> selectedHistory;
    public int currentButtonIndex = 0;
    /**
     * Uptime of the previous click, from elapsedRealtime, used by the 500 ms check.
     */
    public long lastClickTime = 0;
    /**
     * Cleared by a too-fast click and set again 500 ms later by a posted enableClicks.
     */
    public boolean clickEnabled = true;
    public CropFragment() {
        cropReady = false;
        buttonClickListener = new CropClickListener();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public final void selectButton(int index) {
        // Restores the border and default text color on the button recorded last. Highlighting the
        // new button is left to highlightButton.
        modeButtons[selectedHistory.get(selectedHistory.size() - 1)].setBackground(getResources().getDrawable(R.drawable.border_linear_layout));
        modeButtons[selectedHistory.get(selectedHistory.size() - 1)].setTextColor(ContextCompat.getColor(getActivity(),R.color.main_title_text));
        // Records the new button by its view tag parsed as an integer, so every mode button's tag
        // must be a numeric string or parseInt throws.
        selectedHistory.add(Integer.parseInt((String) modeButtons[index].getTag()));
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void myClickHandler(View view) {
        int id = view.getId();
        long currentClickTime = SystemClock.elapsedRealtime();
        // Example: a click at 10,200 ms after one at 10,000 ms gives 200, which is below 500.
        // Clicks are disabled, and this click is dropped too, because clickEnabled is checked
        // after this step. They come back at about 10,700 ms.
        if (currentClickTime - lastClickTime < 500) {
            clickEnabled = false;
            new Handler().postDelayed(() -> enableClicks(), 500);
        }
        // Updated even for a dropped click, so a burst of fast taps keeps posting new re-enables.
        lastClickTime = SystemClock.elapsedRealtime();
        if (clickEnabled) {
            // Each mode button sets the crop mode equal to its array index, then updates the
            // history and the highlight in that order.
            if (id == R.id.button1) {
                cropView.setMode(0);
                selectButton(0);
                highlightButton(0);
            } else if (id == R.id.button2) {
                cropView.setMode(1);
                selectButton(1);
                highlightButton(1);
            } else if (id == R.id.button3) {
                cropView.setMode(2);
                selectButton(2);
                highlightButton(2);
            } else if (id == R.id.button4) {
                cropView.setMode(3);
                selectButton(3);
                highlightButton(3);
            } else if (id == R.id.button5) {
                cropView.setMode(4);
                selectButton(4);
                highlightButton(4);
            } else if (id == R.id.button6) {
                cropView.setMode(5);
                selectButton(5);
                highlightButton(5);
            } else if (id == R.id.button7) {
                cropView.setMode(6);
                selectButton(6);
                highlightButton(6);
            } else if (id == R.id.button8) {
                cropView.setMode(7);
                selectButton(7);
                highlightButton(7);
            } else if (id == R.id.button9) {
                cropView.setMode(8);
                selectButton(8);
                highlightButton(8);
            } else if (id == R.id.button10) {
                cropView.setMode(9);
                selectButton(9);
                highlightButton(9);
            } else if (id == R.id.button11) {
                cropView.setMode(10);
                selectButton(10);
                highlightButton(10);
            } else if (id == R.id.button_ok || id == R.id.button_apply_action) {
                applyCrop();
            } else if (id == R.id.button_cancel_action) {
                cancelCrop();
            }
        }
    }

    private void enableClicks() {
        clickEnabled = true;
    }

    public final void cancelCrop() {
        if (cropReady) {
            cropListener.onCancel();
        }
    }

    public final void applyCrop() {
        if (cropReady) {
            cropListener.onApply(cropView.getLeftPos(), cropView.getTopPos(), cropView.getRightPos(), cropView.getBottomPos());
        }
    }

    /**
     * Unlike cancelCrop, this ignores cropReady and always reaches the listener.
     */
    public void reportCancel() {
        cropListener.onCancel();
    }

    /**
     * Resets only the text color. Backgrounds are restored one at a time by selectButton.
     */
    public final void resetButtonColors() {
        for (int i = 0; i < modeButtons.length; i++) {
            modeButtons[i].setTextColor(ContextCompat.getColor(getActivity(), R.color.main_title_text));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        context = getActivity();
        this.activity = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Keeps this fragment instance across configuration changes, so fields such as bitmap,
        // cropListener and cropView survive.
        setRetainInstance(true);
        final View crop = inflater.inflate(R.layout.fragment_crop, container, false);
        final HorizontalScrollView buttonBar = (HorizontalScrollView) crop.findViewById(R.id.horizontalScrollView);
        final LinearLayout buttonLayout = (LinearLayout) crop.findViewById(R.id.ll_fragment_crop_footer);
        // A new, empty history for each view. onStart seeds it before any click can read it.
        selectedHistory = new ArrayList<>();
        buttonBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Measured width is read when this runs, not at inflate time, when it is still 0.
                // The bar shifts right by the first child's width.
                buttonBar.scrollTo(buttonLayout.getChildAt(0).getMeasuredWidth(), 0);
            }
        }, 500);

        buttonBar.postDelayed(new Runnable() {
            @Override
            public void run() {
                // One second after the first scroll, the bar returns to its left edge.
                buttonBar.fullScroll(View.FOCUS_LEFT);
            }
        }, 1500);
        return crop;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning to the app starts the fragment again on the same view, which keeps its crop view.
        if (cropView != null && cropView.getParent() == getView().findViewById(R.id.crop_view_container)) return;
        // Both are cleared, so the crop view is always built with a null path.
        savedName = savedPath = null;
        cropReady = true;
        // Screen height less a fixed 156 pixels. Example: 1920 gives 1764.
        int height = getResources().getDisplayMetrics().heightPixels - 156;
        cropView = new CropView(context, savedPath,getResources().getDisplayMetrics().widthPixels, height, bitmap, 1);
        cropView.setCropGridColor(ContextCompat.getColor(activity, R.color.text_select_main));
        RelativeLayout cropContainer = (RelativeLayout) getView().findViewById(R.id.crop_view_container);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
        params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The new view is centered both ways in the container.
        cropContainer.addView(cropView, params);
        modeButtons = new Button[11];
        modeButtons[0] = (Button) getView().findViewById(R.id.button1);
        modeButtons[1] = (Button) getView().findViewById(R.id.button2);
        modeButtons[2] = (Button) getView().findViewById(R.id.button3);
        modeButtons[3] = (Button) getView().findViewById(R.id.button4);
        modeButtons[4] = (Button) getView().findViewById(R.id.button5);
        modeButtons[5] = (Button) getView().findViewById(R.id.button6);
        modeButtons[6] = (Button) getView().findViewById(R.id.button7);
        modeButtons[7] = (Button) getView().findViewById(R.id.button8);
        modeButtons[8] = (Button) getView().findViewById(R.id.button9);
        modeButtons[9] = (Button) getView().findViewById(R.id.button10);
        modeButtons[10] = (Button) getView().findViewById(R.id.button11);
        // All mode buttons share the single CropClickListener made in the constructor.
        for (Button temp : modeButtons) {
            temp.setOnClickListener(buttonClickListener);
        }
        Button btnOK = (Button) getView().findViewById(R.id.button_ok);
        btnOK.setOnClickListener(buttonClickListener);
        View btnapply = getView().findViewById(R.id.button_apply_action);
        btnapply.setOnClickListener(buttonClickListener);
        View btnCancel = getView().findViewById(R.id.button_cancel_action);
        btnCancel.setOnClickListener(buttonClickListener);
        // selectButton is not used here because it reads the last history entry, and the list is
        // still empty. Mode 0 is highlighted, recorded and set directly instead.
        resetButtonColors();
        highlightButton(0);
        selectedHistory.add(0);
        cropView.setMode(0);
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setCropListener(CropListener cropListener) {
        this.cropListener = cropListener;
    }

    /**
     * Sets white text. The highlight background is applied only on API 16 and above, where
     * View.setBackground exists.
     */
    public void highlightButton(int index) {
        modeButtons[index].setTextColor(ContextCompat.getColor(getActivity(), R.color.white));
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            modeButtons[index].setBackground(getResources().getDrawable(R.drawable.crop_background_color));
        }

    }

    /**
     * Receives the outcome of the crop screen, one call per apply or cancel press.
     */
    public interface CropListener {

        /**
         * Edges are the values returned by the crop view's position getters at the moment of the
         * press.
         */
        void onApply(int left, int top, int right, int bottom);

        void onCancel();
    }

    /**
     * An inner class, so it can call the fragment's click handler with the fragment's current
     * state.
     */
    public class CropClickListener implements View.OnClickListener {
        @Override
        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
        public void onClick(View v) {
            myClickHandler(v);
        }
    }
}
