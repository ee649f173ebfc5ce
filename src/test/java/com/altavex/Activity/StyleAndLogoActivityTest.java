/*
 * Runs the style and logo editor on a real clip, using the storage and Clip_3.mp4 that setUp
 * prepares. Tests add a title or a logo through the screen's panels and save. They check the file
 * handed back through saveAndConfirm, which also expects result code 3. Other tests check that
 * empty titles stop the save, that a save whose input has gone leaves no file and no saved dialog,
 * and that Opacity fades a bitmap and rounds its corners.
 */
package com.altavex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.altavex.TestFiles;
import com.altavex.overlayimage.helpers.Opacity;
import com.peltator.videorecording.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StyleAndLogoActivityTest {

    private File video;

    @Before
    public void setUp() throws Exception {
        TestFiles.mountExternalStorage();
        video = TestFiles.video("Clip_3.mp4");
        TestFiles.describe(video);
    }

    private StyleAndLogoActivity open() {
        StyleAndLogoActivity activity = Robolectric.buildActivity(StyleAndLogoActivity.class,
                new Intent().putExtra("path", video.getAbsolutePath())).setup().get();
        // Idles a second so the loading posted at creation is done before any panel is used.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        return activity;
    }

    /** Saves, waits for ffmpeg and the saved dialog, confirms it, and returns the file handed back. */
    private static String saveAndConfirm(StyleAndLogoActivity activity) throws Exception {
        activity.onClickSaveVideo(null);
        TestFiles.confirmSaved();
        assertEquals(3, shadowOf(activity).getResultCode());
        return shadowOf(activity).getResultIntent().getStringExtra("filepath");
    }

    /**
     * Opens the style panel, types both texts and applies them with saveStyle. An empty text puts
     * an error on its field.
     */
    private static void title(StyleAndLogoActivity activity, String title, String subtitle) {
        activity.findViewById(R.id.addstyle).performClick();
        ((EditText) activity.findViewById(R.id.title_et)).setText(title);
        ((EditText) activity.findViewById(R.id.subtitle_et)).setText(subtitle);
        activity.saveStyle(null);
    }

    @Test
    public void aTitleStyleGivesANewVideo() throws Exception {
        StyleAndLogoActivity activity = open();
        title(activity, "Joe's Bakery: Day 1", "To my channel");
        String output = saveAndConfirm(activity);
        // Title edits produce a file whose name contains AddTheme_.
        assertTrue(output.contains("AddTheme_"));
        assertTrue(TestFiles.playable(output));
    }

    @Test
    public void aLogoLaidOverTheVideoGivesANewVideo() throws Exception {
        StyleAndLogoActivity activity = open();
        activity.findViewById(R.id.addlogo).performClick();
        // The logo is applied without picking an image, and the short idle lets the screen finish
        // applying it before saving.
        activity.saveLogo(null);
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        String output = saveAndConfirm(activity);
        assertTrue(output.endsWith("_logo.mp4"));
        assertTrue(TestFiles.playable(output));
    }

    @Test
    public void emptyTextsShowTheErrorsAndRunNothing() {
        StyleAndLogoActivity activity = open();
        title(activity, "", "");
        assertEquals("Title is Empty", ((EditText) activity.findViewById(R.id.title_et)).getError().toString());
        assertEquals("Subtitle is Empty", ((EditText) activity.findViewById(R.id.subtitle_et)).getError().toString());
        // Clears recorded dialogs so that an earlier one cannot be mistaken for one raised by the
        // save.
        ShadowDialog.reset();
        activity.onClickSaveVideo(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // With the texts refused, the save opens no dialog at all, not even a progress dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void aFailingEditLeavesNoOutput() throws Exception {
        StyleAndLogoActivity activity = open();
        title(activity, "Welcome", "To my channel");
        assertTrue(video.delete());
        activity.onClickSaveVideo(null);
        // The progress dialog is captured at once, then the test waits for it to close.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        assertTrue(TestFiles.waitFor(() -> !progress.isShowing()));
        File output = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_MOVIES), "AddTheme_" + video.getName());
        // The output the edit would write to the public Movies folder is absent, and no saved
        // AlertDialog follows the progress dialog.
        assertFalse(output.exists());
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void opacityAppliesTheAlphaAndRoundsTheCorners() {
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        // The corner pixel comes out fully transparent while the centre takes alpha 128, within 1
        // for rounding, and keeps full red.
        Bitmap result = Opacity.getFinalImage(logo, 20, 128);
        assertEquals(0, Color.alpha(result.getPixel(0, 0)));
        assertEquals(128, Color.alpha(result.getPixel(20, 20)), 1);
        assertEquals(255, Color.red(result.getPixel(20, 20)));
    }
}
