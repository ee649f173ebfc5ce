/*
 * Replacement for the color picker library (com.flask.colorpicker, not served). Only the
 * members the app calls.
 */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface dialog, int selectedColor, Integer[] allColors);
}
