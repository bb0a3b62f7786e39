package palette;

/**
 * Colours of the sticker tint list: hair shades first, then bright colours.
 */
public class ColorPalette {

    public static int[] COLORS = {
            0xFF1C1C1C, 0xFF3B2219, 0xFF6A4E42, 0xFFA56B46, 0xFFD6B370, 0xFFE8D5A9,
            0xFF8D4A43, 0xFFB55239, 0xFFC0C0C0, 0xFFE53935, 0xFFFF4081, 0xFF8E24AA,
            0xFF3949AB, 0xFF039BE5, 0xFF00897B, 0xFF43A047, 0xFFFDD835, 0xFFFB8C00
    };
}
