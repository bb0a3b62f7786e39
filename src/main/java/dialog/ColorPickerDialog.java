/*
 * Builds a colour-wheel dialog step by step: `with` creates an AlertDialog.Builder and a
 * ColorPickerView and puts the view in the builder. Each setter then changes one of the two and
 * returns the same object so the calls can be chained. `build` finally creates the dialog. The
 * view is shared by every button, so the positive button reads the wheel's state at the moment it
 * is pressed.
 */
package dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;

/**
 * Builds a dialog holding a colour wheel: {@code with(context)}, then the settings, then
 * {@link #build()}.
 */
public class ColorPickerDialog {
    private final AlertDialog.Builder builder;
    private final ColorPickerView pickerView;

    private ColorPickerDialog(Context context) {
        builder = new AlertDialog.Builder(context);
        pickerView = new ColorPickerView(context);
        // The wheel becomes the dialog's content here, so every later setting on pickerView shows
        // up in the built dialog.
        builder.setView(pickerView);
    }

    public static ColorPickerDialog with(Context context) {
        return new ColorPickerDialog(context);
    }

    public ColorPickerDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public ColorPickerDialog initialColor(int color) {
        pickerView.setInitialColor(color, false);
        return this;
    }

    public ColorPickerDialog wheelType(ColorPickerView.WHEEL_TYPE wheelType) {
        pickerView.setWheelType(wheelType);
        return this;
    }

    public ColorPickerDialog density(int density) {
        pickerView.setDensity(density);
        return this;
    }

    /** Told each colour touched on the wheel, before any button is pressed. */
    public ColorPickerDialog setOnColorSelectedListener(OnColorSelectedListener listener) {
        // Listeners are added, not replaced, so calling this twice keeps both.
        pickerView.addOnColorSelectedListener(listener);
        return this;
    }

    /** The button hands over the wheel's selected colour. */
    public ColorPickerDialog setPositiveButton(String text, ColorPickerCallback callback) {
        // The colours are read when the button is pressed, not when it is set, so the callback
        // gets the wheel's final selection.
        builder.setPositiveButton(text, (dialog, which) ->
                callback.onClick(dialog, pickerView.getSelectedColor(), pickerView.getAllColors()));
        return this;
    }

    public ColorPickerDialog setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        // Each call creates a new dialog from the same builder, and all of them hold the one
        // pickerView.
        return builder.create();
    }
}
