/*
 * Replacement for the color picker library (com.flask.colorpicker, not served). Only the
 * members the app calls.
 */
package com.flask.colorpicker;

public class ColorPickerView {
    public enum WHEEL_TYPE {
        FLOWER
    }
}
