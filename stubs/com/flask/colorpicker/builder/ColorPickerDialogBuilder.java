/*
 * Replacement for the color picker library (com.flask.colorpicker, not served): a dialog with a
 * title and a grid of colour swatches; the positive button hands the chosen colour to its
 * listener. Only the members the app calls.
 */
package com.flask.colorpicker.builder;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.widget.GridLayout;

import com.flask.colorpicker.ColorPickerView;

public class ColorPickerDialogBuilder {
    /**
     * Only these twelve colours can be picked in this stub, unlike the library, whose wheel offers
     * a continuous range.
     */
    private static final Integer[] COLORS = {Color.WHITE, Color.BLACK, Color.RED, Color.GREEN, Color.BLUE,
            Color.YELLOW, Color.CYAN, Color.MAGENTA, Color.GRAY, 0xFFFF9800, 0xFF9C27B0, 0xFF795548};
    private final AlertDialog.Builder builder;
    private final GridLayout swatches;
    private int columns = 4;
    private int selected = COLORS[0];

    private ColorPickerDialogBuilder(Context context) {
        builder = new AlertDialog.Builder(context);
        swatches = new GridLayout(context);
    }

    public static ColorPickerDialogBuilder with(Context context) {
        return new ColorPickerDialogBuilder(context);
    }

    public ColorPickerDialogBuilder setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    /**
     * The wheel type is ignored in this stub. The library uses it to choose how its wheel is
     * drawn.
     */
    public ColorPickerDialogBuilder wheelType(ColorPickerView.WHEEL_TYPE type) {
        return this;
    }

    /** The number of swatches in a row. */
    public ColorPickerDialogBuilder density(int density) {
        // In this stub, density sets swatches per row, clamped to 1 to 6. In the library it sets
        // how densely the wheel is drawn.
        columns = Math.max(1, Math.min(density, 6));
        return this;
    }

    public ColorPickerDialogBuilder setPositiveButton(String text, ColorPickerClickListener listener) {
        builder.setPositiveButton(text, (dialog, which) -> listener.onClick(dialog, selected, COLORS));
        return this;
    }

    public ColorPickerDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
        builder.setNegativeButton(text, listener);
        return this;
    }

    public AlertDialog build() {
        swatches.setColumnCount(columns);
        for (int color : COLORS) {
            View swatch = new View(swatches.getContext());
            swatch.setBackgroundColor(color);
            swatch.setContentDescription(String.format("#%08X", color));
            swatch.setOnClickListener(v -> {
                selected = color;
                for (int i = 0; i < swatches.getChildCount(); i++) swatches.getChildAt(i).setAlpha(0.4f);
                v.setAlpha(1f);
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = 96;
            params.height = 96;
            params.setMargins(8, 8, 8, 8);
            swatches.addView(swatch, params);
        }
        builder.setView(swatches);
        return builder.create();
    }
}
