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

    public static int[] COLORS = {
            0xFF1C1C1C, 0xFF3B2219, 0xFF6A4E42, 0xFFA56B46, 0xFFD6B370, 0xFFE8D5A9,
            0xFF8D4A43, 0xFFB55239, 0xFFC0C0C0, 0xFFE53935, 0xFFFF4081, 0xFF8E24AA,
            0xFF3949AB, 0xFF039BE5, 0xFF00897B, 0xFF43A047, 0xFFFDD835, 0xFFFB8C00
    };
}
