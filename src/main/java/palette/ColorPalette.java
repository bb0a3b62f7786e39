package palette;

import com.google.android.material.tabs.TabLayout;

import sweet.beauty.cam.toanhmsg.R;

/**
 * Icons of the brush tool's tabs (stamp brush, eraser, colour, soft, neon): each tab has a plain
 * and a selected icon.
 */
public class ColorPalette {

    public static int[] selectedIcons = {
            R.drawable.ic_brush_tab_stamp_selected, R.drawable.ic_brush_tab_eraser_selected,
            R.drawable.ic_brush_tab_color_selected, R.drawable.ic_brush_tab_soft_selected,
            R.drawable.ic_brush_tab_neon_selected
    };

    public static int[] defaultIcons = {
            R.drawable.ic_brush_tab_stamp, R.drawable.ic_brush_tab_eraser,
            R.drawable.ic_brush_tab_color, R.drawable.ic_brush_tab_soft,
            R.drawable.ic_brush_tab_neon
    };

    /** Gives tab i the icon selectedIcons[i] if it is the selected tab, else icons[i]. */
    public static void setupTabIcons(int[] icons, int[] selectedIcons, TabLayout tabLayout) {
        for (int i = 0; i < tabLayout.getTabCount(); i++) {
            TabLayout.Tab tab = tabLayout.getTabAt(i);
            tab.setIcon(tab.isSelected() ? selectedIcons[i] : icons[i]);
        }
    }
}
