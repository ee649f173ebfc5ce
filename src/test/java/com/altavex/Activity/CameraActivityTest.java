/*
 * Robolectric tests for the camera recording screen, run with a ShadowCameraView whose grid field
 * the settings test reads. Every test opens the screen for script 4 titled "My Daily Vlog". The
 * tests check the recorded file's name, registration and preview, the text-speed limits, the
 * countdown, the headset, the tilt listener, the back button and exit dialog, the intro and
 * settings changes. The shared PrefManager writes the preferences the screen reads, so a test sets
 * values before opening the screen or between its steps.
 */
package com.altavex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.altavex.ShadowCameraView;
import com.altavex.TestFiles;
import com.altavex.Util.PrefManager;
import com.altavex.Util.Utils;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.controls.Grid;
import com.peltator.videorecording.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowCameraView.class)
public class CameraActivityTest {

    private final PrefManager pref = new PrefManager(RuntimeEnvironment.getApplication());

    @Before
    public void setUp() {
        TestFiles.mountExternalStorage();
        // With this flag true the intro is not shown, as the intro test confirms, so setting it
        // here keeps the intro out of every other test.
        pref.setFirstTime(true);
    }

    private static ActivityController<CameraActivity> start() {
        ActivityController<CameraActivity> controller = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("SCRIPTID", 4)
                .putExtra("SCHEADING", "My Daily Vlog").putExtra("SCRIPT_CONTENT", "Hello camera")).setup();
        // Idling runs what setup posted, so every test starts from a settled screen.
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static CameraActivity open() {
        return start().get();
    }

    @Test
    public void recordingIsNamedRegisteredAndPreviewed() {
        CameraActivity activity = open();
        activity.findViewById(R.id.capture_video).performClick();
        // isRecording turns true on the first click, before any looper time passes.
        assertTrue(activity.isRecording);
        activity.findViewById(R.id.capture_video).performClick();
        // One second of looper time lets the stop finish and the preview start.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        Intent preview = TestFiles.nextStarted(activity, VideoPreviewActivity.class);
        String path = preview.getStringExtra("filepath");
        // The preview learns through the "which" extra that it came from the camera.
        assertEquals("camera", preview.getStringExtra("which"));
        // The name is the heading without spaces cut to ten characters, then an underscore,
        // fourteen digits, a "_1" suffix and .mp4.
        assertTrue(new File(path).getName().matches("MyDailyVlo_\\d{14}_1\\.mp4"));
        assertTrue(new File(path).exists());
        assertEquals(path, Utils.getVideoList(4).get(0).getVideopath());
    }

    @Test
    public void speedStopsAtSixteenAndOne() {
        // Starting at 15, two taps on increase reach 16 and stay there, and the label shows "16".
        // Starting at 2, two taps on decrease reach 1 and stay there.
        pref.setTextSped(15);
        CameraActivity activity = open();
        TestFiles.tap(activity.findViewById(R.id.speed_increase));
        TestFiles.tap(activity.findViewById(R.id.speed_increase));
        assertEquals(16, pref.getTextSpeed());
        assertEquals("16", ((TextView) activity.findViewById(R.id.text_speedValue)).getText().toString());
        pref.setTextSped(2);
        // The screen is opened again so that it reads the new starting speed of 2.
        activity = open();
        TestFiles.tap(activity.findViewById(R.id.speed_decrease));
        TestFiles.tap(activity.findViewById(R.id.speed_decrease));
        assertEquals(1, pref.getTextSpeed());
    }

    @Test
    public void aCountdownOfThreeShowsThreeTwoOneBeforeRecording() {
        pref.setPreTimerTime("3");
        CameraActivity activity = open();
        TextView countdown = activity.findViewById(R.id.pre_timer);
        activity.findViewById(R.id.capture_video).performClick();
        // After the click the countdown shows 3, and each second of looper time lowers it by one.
        // At 1 the camera is still not taking video; one second later the label is gone and
        // recording has started.
        ShadowLooper.idleMainLooper();
        assertEquals("3", countdown.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("2", countdown.getText().toString());
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals("1", countdown.getText().toString());
        assertFalse(taking(activity));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(View.GONE, countdown.getVisibility());
        assertTrue(taking(activity));
    }

    @Test
    public void theHeadsetStopsACountdown() {
        pref.setPreTimerTime("3");
        CameraActivity activity = open();
        activity.findViewById(R.id.capture_video).performClick();
        // The headset press comes during a three-second countdown. After idling 4 seconds no
        // recording has begun and the capture button is enabled again.
        activity.onKeyDown(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        assertFalse(activity.isRecording);
        assertFalse(taking(activity));
        assertTrue(activity.findViewById(R.id.capture_video).isEnabled());
    }

    @Test
    public void theTiltListenerEndsWithTheScreen() {
        ActivityController<CameraActivity> controller = start();
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        // Setup registers a tilt listener, and the full pause, stop and destroy sequence must
        // remove it.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }

    /**
     * Reads the camera view's own taking-video state, separate from the activity's isRecording
     * flag.
     */
    private static boolean taking(CameraActivity activity) {
        return ((CameraView) activity.findViewById(R.id.cameraView)).isTakingVideo();
    }

    @Test
    public void backWhileRecordingDoesNothingElseTheExitDialogReturnsTheScript() {
        CameraActivity activity = open();
        activity.findViewById(R.id.capture_video).performClick();
        // Back while recording is ignored, so the activity is not finishing.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.capture_video).performClick();
        ShadowLooper.idleMainLooper();
        // With recording stopped, back shows the exit dialog. Its negative button returns
        // RESULT_OK with the script heading and finishes the screen.
        activity.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("My Daily Vlog", shadowOf(activity).getResultIntent().getStringExtra("SCHEADING"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theIntroRunsOnlyOnTheFirstVisit() {
        // With the flag false the intro text appears; reopening with it true must skip the intro.
        pref.setFirstTime(false);
        CameraActivity activity = open();
        View root = activity.getWindow().getDecorView();
        assertTrue(TestFiles.findText(root, activity.getString(R.string.settingintro)));
        pref.setFirstTime(true);
        activity = open();
        assertFalse(TestFiles.findText(activity.getWindow().getDecorView(), activity.getString(R.string.settingintro)));
    }

    @Test
    public void settingsChangesShowAfterReturning() {
        CameraActivity activity = open();
        activity.findViewById(R.id.setting_camerascreen).performClick();
        Intent settings = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The new grid and mirror values are written while settings is open, and the screen must
        // apply them when the result comes back. "3*3" becomes a 3x3 grid on the camera view, and
        // mirror position 0 flips the scrolling text with scaleX -1.
        pref.setGrid("3*3");
        pref.setMirrorPos(0);
        shadowOf(activity).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(Grid.DRAW_3X3, ((ShadowCameraView) Shadow.extract(activity.findViewById(R.id.cameraView))).grid);
        assertEquals(-1f, activity.findViewById(R.id.text_scrolling).getScaleX(), 0f);
    }
}
