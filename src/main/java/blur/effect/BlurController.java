/*
 * Builds a row of tappable labels, one for each entry of the blur_kinds string array, and turns a
 * tap into a blur level for the listener. The levels are fixed when the view is created, so
 * setMaxValue must be called before onCreateView to take effect. A tap records the picked index,
 * recolours every label, then reports.
 */
package blur.effect;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import sweet.beauty.cam.toanhmsg.R;

/**
 * Lists the kinds of blur, from light to heavy. Picking one reports its blur level: kind i of n
 * is maxValue * (i + 1) / n, so the heaviest kind is maxValue.
 */
public class BlurController extends Fragment {
    private BlurBitmapListener blurListener;
    private int maxValue = 100;
    /**
     * -1 means no kind is picked yet, so highlight leaves every label in the default tint.
     */
    private int selected = -1;
    private LinearLayout kindList;

    public interface BlurBitmapListener {
        void onBlurBitmapSelected(int level);
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    public void setBlurListener(BlurBitmapListener blurListener) {
        this.blurListener = blurListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_blur_controller, container, false);
        kindList = root.findViewById(R.id.blur_kind_list);
        String[] kinds = getResources().getStringArray(R.array.blur_kinds);
        int padding = getResources().getDimensionPixelSize(R.dimen.blur_kind_padding);
        for (int i = 0; i < kinds.length; i++) {
            TextView kind = new TextView(getContext());
            kind.setText(kinds[i]);
            kind.setGravity(Gravity.CENTER);
            kind.setPadding(padding, 0, padding, 0);
            kind.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            // The click lambda needs a value that doesn't change, so it captures this copy of i.
            int index = i;
            // Integer division: with maxValue 100 and three kinds the levels are 100*1/3=33, then
            // 66 and 100, so the last kind always gets exactly maxValue.
            int level = maxValue * (i + 1) / kinds.length;
            kind.setOnClickListener(v -> select(index, level));
            kindList.addView(kind);
        }
        // The selected field outlives a rebuilt view of the same fragment, so a pick made earlier
        // is shown again.
        highlight();
        return root;
    }

    private void select(int index, int level) {
        selected = index;
        highlight();
        if (blurListener != null) {
            blurListener.onBlurBitmapSelected(level);
        }
    }

    private void highlight() {
        for (int i = 0; i < kindList.getChildCount(); i++) {
            // The picked label turns red_main and all others main_default_tint_icon; colours are
            // resolved through requireContext, so this must run while attached.
            int color = i == selected ? R.color.red_main : R.color.main_default_tint_icon;
            ((TextView) kindList.getChildAt(i)).setTextColor(ContextCompat.getColor(requireContext(), color));
        }
    }
}
