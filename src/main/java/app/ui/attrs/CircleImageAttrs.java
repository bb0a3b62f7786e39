/*
 * Styleable attribute ids for a circle image view, plus the index of each attribute in that array
 * for reading typed values.
 */
package app.ui.attrs;

public final class CircleImageAttrs {
  public static final int[] CircleImageView = { 2130968747, 2130968748, 2130968749, 2130968750 };

  public static final int CircleImageView_civ_border_color = 0;

  public static final int CircleImageView_civ_border_overlay = 1;

  public static final int CircleImageView_civ_border_width = 2;

  public static final int CircleImageView_civ_fill_color = 3;
}
