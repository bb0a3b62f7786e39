package dialog;

import android.content.DialogInterface;

/**
 * The positive button of a {@link ColorPickerDialog}: the colour chosen on the wheel and all the
 * wheel's colours.
 */
public interface ColorPickerCallback {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
