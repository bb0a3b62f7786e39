package utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;

import com.google.android.material.tabs.TabLayout;

import sweet.beauty.cam.toanhmsg.R;

/**
 * File, folder and widget styling helpers.
 */
public class FileUtils {

    /**
     * Colours a seek bar's track and thumb with the app's main colour.
     */
    public static void styleSeekBar(Context context, SeekBar seekBar) {
        ColorStateList main = ColorStateList.valueOf(ContextCompat.getColor(context, R.color.red_main));
        seekBar.setProgressTintList(main);
        seekBar.setThumbTintList(main);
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
