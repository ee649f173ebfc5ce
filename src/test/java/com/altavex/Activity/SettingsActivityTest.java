/*
 * Checks that each control on the settings screen stores its value through PrefManager and updates
 * the sample text at once. The test's PrefManager, on the application context, reads the same
 * preferences the screen writes. This lets tests preset values before open() and read them back
 * afterwards. Helpers press one segment of a ToggleSwitch by child index and find the color grid
 * inside a dialog's view tree. Separate tests cover the bounds on font size and transparency and
 * the toggle positions restored when the screen reopens.
 */
package com.altavex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.altavex.Util.PrefManager;
import com.altavex.TestFiles;
import com.peltator.videorecording.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import belka.us.androidtoggleswitch.widgets.ToggleSwitch;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    private final PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());

    private static SettingsActivity open() {
        SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // Idles once so work posted during setup has run before any control is used.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static void pick(SettingsActivity activity, int toggle, int position) {
        ((ToggleSwitch) activity.findViewById(toggle)).getChildAt(position).performClick();
    }

    /**
     * Depth-first search that returns the first GridLayout in the tree, or null when there is
     * none. It is used to reach the color swatches inside the dialog.
     */
    private static GridLayout grid(View view) {
        if (view instanceof GridLayout) return (GridLayout) view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                GridLayout found = grid(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        return null;
    }

    @Test
    public void everyControlIsStoredAndPreviewed() {
        SettingsActivity activity = open();
        TextView sample = activity.findViewById(R.id.script_text);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.adlayout).getVisibility());

        activity.findViewById(R.id.rl_font).performClick();
        RecyclerView fonts = ShadowDialog.getLatestDialog().findViewById(R.id.recyclerview);
        TestFiles.layOut(fonts, 4000);
        // The fourth entry in the font dialog is stored as type 3 and shown as Poppins Light.
        fonts.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(3, pref.getFonttype());
        assertEquals("Poppins Light", ((TextView) activity.findViewById(R.id.fontstyle_tv)).getText().toString());

        activity.findViewById(R.id.addFontIv).performClick();
        // One press of the plus button from the starting size gives 31, shown with a px suffix.
        assertEquals(31, pref.getFontSize());
        assertEquals("31px", ((TextView) activity.findViewById(R.id.v_fontsize)).getText().toString());

        activity.findViewById(R.id.rl_textcolor).performClick();
        AlertDialog colors = (AlertDialog) ShadowDialog.getLatestDialog();
        // The third swatch is red, and the choice takes effect only after the positive button.
        grid(colors.getWindow().getDecorView()).getChildAt(2).performClick();
        colors.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Color.RED, pref.getTextColor());
        assertEquals(Color.RED, sample.getCurrentTextColor());

        pick(activity, R.id.background_switch, 1);
        assertEquals(1, pref.getBackgroundwhite());
        // The OR forces alpha to 0xFF so that only the RGB part is compared, whatever alpha the
        // background carries.
        assertEquals(Color.WHITE, ((ColorDrawable) sample.getBackground()).getColor() | 0xFF000000);
        pick(activity, R.id.mirror_switch, 0);
        assertEquals(0, pref.getMirrorMode());
        // Mirror segment 0 stores 0 and flips the sample with an x scale of -1.
        assertEquals(-1f, sample.getScaleX(), 0f);
        pick(activity, R.id.grid, 1);
        assertEquals("3*3", pref.getGrid());
        pick(activity, R.id.pre_timer, 1);
        assertEquals("3", pref.getPreTime());
        ((SwitchCompat) activity.findViewById(R.id.auto_record_stop_switch)).setChecked(true);
        assertTrue(pref.getAutostopRecording());
    }

    @Test
    public void sizeStopsAtTenAndFiftyAndTheBarMovesOnFromTheStoredSize() {
        // Presetting 30 before opening makes the bar start from the stored size: one step up gives
        // 31 and the bar's maximum gives 50.
        pref.setFontSize(30);
        SeekBar bar = open().findViewById(R.id.seekBar_textsize);
        bar.setProgress(bar.getProgress() + 1);
        assertEquals(31, pref.getFontSize());
        bar.setProgress(bar.getMax());
        assertEquals(50, pref.getFontSize());

        pref.setFontSize(50);
        SettingsActivity activity = open();
        activity.findViewById(R.id.addFontIv).performClick();
        assertEquals(50, pref.getFontSize());
        // The size is set to 10 on a screen that is already open, and minus still gives 10, so the
        // button reads the stored size when it is pressed.
        pref.setFontSize(10);
        activity.findViewById(R.id.minusFontIv).performClick();
        assertEquals(10, pref.getFontSize());
    }

    @Test
    public void transparencyStaysBetweenATenthAndOneAndIsStoredAsAlpha() {
        SettingsActivity activity = open();
        TextView value = activity.findViewById(R.id.v_transparancy);
        activity.findViewById(R.id.minusTransIv).performClick();
        assertEquals("0.1", value.getText().toString());
        // The expected values fit a linear map of 0.1–1.0 onto alpha 0–255: 0.1 gives 0, 0.5 gives
        // (0.5 − 0.1) / 0.9 × 255 ≈ 113, and 1.0 gives 255.
        assertEquals(0, pref.getTransparency());
        for (int i = 0; i < 4; i++) activity.findViewById(R.id.addTransIv).performClick();
        assertEquals("0.5", value.getText().toString());
        assertEquals(113, pref.getTransparency());
        // Eight more presses would pass 1.0, so the displayed value stops at 1.0.
        for (int i = 0; i < 8; i++) activity.findViewById(R.id.addTransIv).performClick();
        assertEquals("1.0", value.getText().toString());
        assertEquals(255, pref.getTransparency());
        ((SeekBar) activity.findViewById(R.id.seekBar_transparancy)).setProgress(128);
        // With the bar moved to 128, plus gives 0.6, so the button steps from the bar's position
        // and not from the last value it showed.
        activity.findViewById(R.id.addTransIv).performClick();
        assertEquals("0.6", value.getText().toString());
    }

    @Test
    public void storedGridAndTimerAreCheckedWhenTheScreenReopens() {
        pref.setGrid("4*4");
        pref.setPreTimerTime("5");
        SettingsActivity activity = open();
        // ToggleSwitch keeps the selected segment in a private field named checked, which is read
        // by reflection. Both "4*4" and "5" restore segment 2.
        assertEquals(2, (int) ReflectionHelpers.getField(activity.findViewById(R.id.grid), "checked"));
        assertEquals(2, (int) ReflectionHelpers.getField(activity.findViewById(R.id.pre_timer), "checked"));
    }
}
