package utils;

import android.content.res.ColorStateList;
import android.widget.SeekBar;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import sweet.beauty.cam.toanhmsg.R;

/**
 * Small view helpers shared by the editor screens.
 */
public class FileUtils {

    /**
     * Gives the bar's track and thumb the app's accent colour.
     */
    public static void styleSeekBar(FragmentActivity activity, SeekBar seekBar) {
        ColorStateList accent = ColorStateList.valueOf(ContextCompat.getColor(activity, R.color.text_select_main));
        seekBar.setProgressTintList(accent);
        seekBar.setThumbTintList(accent);
    }
}
