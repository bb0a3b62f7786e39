package utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.TypedValue;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import sweet.beauty.cam.toanhmsg.R;

/**
 * Small view and file helpers shared by the editor screens.
 */
public class FileUtils {

    /**
     * Converts density-independent pixels to pixels for the context's display.
     */
    public static float dpToPx(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics());
    }

    /**
     * Gives the bar's track and thumb the app's accent colour.
     */
    public static void styleSeekBar(Context context, SeekBar seekBar) {
        ColorStateList accent = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.text_select_main));
        seekBar.setProgressTintList(accent);
        seekBar.setThumbTintList(accent);
    }

    /**
     * Colours a tab bar: the selected tab's text and indicator in the main colour, the others in
     * the default icon tint.
     */
    public static void styleTabLayout(TabLayout tabLayout, Context context) {
        int main = ContextCompat.getColor(context, R.color.red_main);
        tabLayout.setTabTextColors(ContextCompat.getColor(context, R.color.main_default_tint_icon), main);
        tabLayout.setSelectedTabIndicatorColor(main);
    }
}
