/*
 * Drives VideoPreviewActivity on a real two-second clip made by ffmpeg. The tests cover the
 * thumbnail it writes, the save and delete dialogs, add-logo with and without a purchase, the path
 * update after an edit, and the rate prompt. Each test opens the activity through open, which
 * idles the main looper so work posted during setup has run before the checks. Purchase status and
 * the video counter are set in PrefManager before opening.
 */
package com.altavex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;

import androidx.appcompat.app.AlertDialog;

import com.altavex.TestFiles;
import com.altavex.Util.PrefManager;
import com.altavex.Util.Utils;
import com.peltator.videorecording.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VideoPreviewActivityTest {

    private final PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());
    private File video;

    @Before
    public void setUp() throws Exception {
        TestFiles.mountExternalStorage();
        // Needs ffmpeg on the path; setUp fails with an IOException otherwise.
        video = TestFiles.video("Clip_1.mp4");
        // What the device's decoder gives for the video's first frame.
        ShadowMediaMetadataRetriever.addFrame(DataSource.toDataSource(video.getAbsolutePath()), 1000,
                Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
    }

    private VideoPreviewActivity open(String which) {
        VideoPreviewActivity activity = Robolectric.buildActivity(VideoPreviewActivity.class, new Intent()
                .putExtra("filepath", video.getAbsolutePath()).putExtra("which", which)).setup().get();
        // Runs work that setup posted to the main thread before the test looks.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    private static AlertDialog latest() {
        // Throws ClassCastException when the latest dialog is not an androidx AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void previewWritesTheThumbnailSavesAndDeletes() throws Exception {
        VideoPreviewActivity activity = open("details");
        // The thumbnail is expected in the first external media dir, named after the video with a
        // .jpeg extension: Clip_1.mp4 gives Clip_1.jpeg.
        File thumbnail = new File(activity.getExternalMediaDirs()[0], "Clip_1.jpeg");
        // Polled through waitFor, which also runs the main looper, rather than checked once.
        assertTrue(TestFiles.waitFor(thumbnail::exists));

        activity.save(null);
        assertTrue(TestFiles.findText(latest().getWindow().getDecorView(), activity.getString(R.string.new_message_save_11)));
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();

        activity.delete(null);
        // Here the negative button is the one that carries out the deletion: afterwards the video
        // and its thumbnail are gone and the activity finishes.
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(video.exists());
        assertFalse(thumbnail.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutAPurchaseAddLogoOpensTheEditorOnlyAfterTheReward() {
        VideoPreviewActivity activity = open("details");
        activity.onClickAddLogo(null);
        // No editor yet: the intent appears only after the main looper has run the posted work
        // below.
        assertNull(TestFiles.nextStarted(activity, StyleAndLogoActivity.class));
        ShadowLooper.idleMainLooper();
        Intent editor = TestFiles.nextStarted(activity, StyleAndLogoActivity.class);
        assertEquals(video.getAbsolutePath(), editor.getStringExtra("path"));
    }

    @Test
    public void withAPurchaseAddLogoOpensTheEditorAtOnce() {
        pref.setPurchaseStatus(true);
        VideoPreviewActivity activity = open("details");
        activity.onClickAddLogo(null);
        assertEquals(video.getAbsolutePath(), TestFiles.nextStarted(activity, StyleAndLogoActivity.class).getStringExtra("path"));
    }

    @Test
    public void anEditedVideoReplacesThePathOfTheRecording() {
        new Utils(RuntimeEnvironment.getApplication());
        // Registers the clip in list 8 so that the edit's result has a recording to update.
        Utils.addlistinarraylist(8, Utils.getVideomodel(video));
        pref.setPurchaseStatus(true);
        VideoPreviewActivity activity = open("details");
        activity.onClickAddLogo(null);
        Intent editor = shadowOf(activity).getNextStartedActivityForResult().intent;
        // Feeds back the editor's result with the new file path, keyed to the intent the activity
        // started for a result.
        shadowOf(activity).receiveResult(editor, VideoPreviewActivity.GOTO_ADDLOGO, new Intent().putExtra("filepath", "/edited/Clip_1_logo.mp4"));
        // The stored entry now points at the edited file, not Clip_1.mp4.
        assertEquals("/edited/Clip_1_logo.mp4", Utils.getVideoList(8).get(0).getVideopath());
    }

    @Test
    public void theRatePromptStopsAfterRate() {
        // Four recorded videos are counted before opening in camera mode, which is what brings up
        // the rate prompt.
        for (int i = 0; i < 4; i++) pref.addVideoCounter();
        VideoPreviewActivity activity = open("camera");
        AlertDialog rate = latest();
        assertTrue(TestFiles.findText(rate.getWindow().getDecorView(), activity.getString(R.string.message_rateapp)));
        rate.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        // Pressing rate opens an ACTION_VIEW intent and turns the prompt off in PrefManager.
        assertFalse(pref.getRateDialog());
        for (int i = 0; i < 4; i++) pref.addVideoCounter();
        // Clears the latest dialog so the check below sees only what the second launch shows, even
        // after four more counts.
        ShadowDialog.reset();
        open("camera");
        assertFalse(ShadowDialog.getLatestDialog() instanceof AlertDialog);
    }
}
