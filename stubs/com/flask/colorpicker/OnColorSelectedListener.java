package com.flask.colorpicker;

/**
 * Stand-in for the Color Picker library's com.flask.colorpicker.OnColorSelectedListener (see
 * ColorPickerView): told the colour a touch on the wheel picked.
 */
public interface OnColorSelectedListener {
    void onColorSelected(int selectedColor);
}
