/*
 * Robolectric tests for the audio recording screen, run with a ShadowMicrophone whose static
 * fields set whether prepare fails, what level it reports and how many recorders remain
 * unreleased. Every test opens the screen for script 6 titled "My Daily Vlog" and clicks capture.
 * The tests then check file naming and registration, preview and delete, auto-stop, the wave
 * clamp, prepare errors, the headset during the countdown and cleanup on leaving. The @After
 * method resets those static fields so they don't carry into the next test.
 */
package com.altavex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.altavex.ShadowMicrophone;
import com.altavex.TestFiles;
import com.altavex.Util.PrefManager;
import com.altavex.Util.Utils;
import com.peltator.videorecording.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowMicrophone.class)
public class AudioRecorderTest {

    @Before
    public void setUp() {
        TestFiles.mountExternalStorage();
        new Utils(RuntimeEnvironment.getApplication());
    }

    @After
    public void resetMicrophone() {
        ShadowMicrophone.failPrepare = false;
        ShadowMicrophone.level = 0;
        ShadowMicrophone.unreleased = 0;
    }

    /**
     * setup drives the activity through create, start and resume, and idling the main looper runs
     * what those steps posted, so each test begins from a settled screen.
     */
    private static ActivityController<AudioRecorder> start() {
        ActivityController<AudioRecorder> controller = Robolectric.buildActivity(AudioRecorder.class, new Intent().putExtra("SCRIPTID", 6)
                .putExtra("SCHEADING", "My Daily Vlog").putExtra("SCRIPT_CONTENT", "Hello microphone")).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    private static AudioRecorder open() {
        return start().get();
    }

    private static float amplitude(AudioRecorder activity) {
        // Reads the wave view's private amplitude field by reflection; this is the value the clamp
        // test checks.
        return ReflectionHelpers.getField(activity.findViewById(R.id.line_wave), "amplitude");
    }

    @Test
    public void aRecordingIsNamedRegisteredAndPreviewedAndCanBeDeleted() {
        AudioRecorder activity = open();
        activity.findViewById(R.id.capture_audio).performClick();
        // 200 ms of main-looper time lets the recording run before the second click stops it.
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        activity.findViewById(R.id.capture_audio).performClick();

        Intent preview = TestFiles.nextStarted(activity, AudioPreviewActivity.class);
        File file = new File(preview.getStringExtra("filepath"));
        // The expected name is the heading with its spaces removed and cut to ten characters, then
        // an underscore, fourteen digits and .mp3.
        assertTrue(file.getName().matches("MyDailyVlo_\\d{14}\\.mp3"));
        assertTrue(file.exists());
        assertEquals(6, preview.getIntExtra("SCRIPTID", -1));
        // The new file must also be the first entry registered under script 6.
        assertEquals(file.getAbsolutePath(), Utils.getVideoList(6).get(0).getVideopath());

        // Registers a 3000 ms duration for the file so the shadowed MediaPlayer in the preview
        // screen can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(3000, 0));
        AudioPreviewActivity player = Robolectric.buildActivity(AudioPreviewActivity.class, preview).setup().get();
        // delete(null) opens a confirmation dialog; the test presses its negative button and then
        // expects the file to be gone.
        player.delete(null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(file.exists());
    }

    @Test
    public void withAutoStopAShortScriptStopsByItselfAndOpensThePreview() throws Exception {
        // With auto-stop on, the short script must end the recording without a second click;
        // waitFor keeps checking until the preview has been started.
        new PrefManager(RuntimeEnvironment.getApplication()).setAutostopRecording(true);
        AudioRecorder activity = open();
        activity.findViewById(R.id.capture_audio).performClick();
        assertTrue(TestFiles.waitFor(() -> TestFiles.nextStarted(activity, AudioPreviewActivity.class) != null));
    }

    @Test
    public void theWaveIsHeldBetween170And8500() {
        AudioRecorder activity = open();
        activity.findViewById(R.id.capture_audio).performClick();
        // Each level is held for 60 ms so the level poll reads it: 20000 is capped at 8500, 5000
        // gives 2500 and 200 is raised to 170.
        ShadowMicrophone.level = 20000;
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        assertEquals(8500f, amplitude(activity), 0f);
        ShadowMicrophone.level = 5000;
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        assertEquals(2500f, amplitude(activity), 0f);
        ShadowMicrophone.level = 200;
        ShadowLooper.idleMainLooper(60, TimeUnit.MILLISECONDS);
        assertEquals(170f, amplitude(activity), 0f);
    }

    @Test
    public void aPrepareFailureSaysSoAndRegistersNothing() {
        // Makes the shadow recorder fail in prepare; the test then expects the error toast and no
        // file registered for script 6.
        ShadowMicrophone.failPrepare = true;
        AudioRecorder activity = open();
        activity.findViewById(R.id.capture_audio).performClick();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        assertEquals("Failed to get recorder!Try again", ShadowToast.getTextOfLatestToast());
        assertTrue(Utils.getVideoList(6).isEmpty());
    }

    @Test
    public void aHeadsetPressDuringTheCountdownCancelsIt() {
        // A three-second countdown; the headset press comes right after capture is clicked, and
        // idling 4 seconds runs past the point where recording would have begun.
        new PrefManager(RuntimeEnvironment.getApplication()).setPreTimerTime("3");
        AudioRecorder activity = open();
        activity.findViewById(R.id.capture_audio).performClick();
        activity.onKeyDown(KeyEvent.KEYCODE_HEADSETHOOK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
        ShadowLooper.idleMainLooper(4, TimeUnit.SECONDS);
        // Both the countdown and the timer layout must be hidden, which shows that recording never
        // started.
        assertEquals(View.GONE, activity.findViewById(R.id.pre_timer).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.timer_Lay).getVisibility());
    }

    @Test
    public void leavingReleasesTheRecorderTheLevelPollAndTheTiltListener() {
        ActivityController<AudioRecorder> controller = start();
        SensorManager sensors = (SensorManager) controller.get().getSystemService(Context.SENSOR_SERVICE);
        // A tilt listener is registered as soon as the screen is set up.
        assertFalse(shadowOf(sensors).getListeners().isEmpty());
        controller.get().findViewById(R.id.capture_audio).performClick();
        // Pausing in the middle of a recording must release the recorder; ShadowMicrophone counts
        // the recorders still unreleased.
        controller.pause();
        assertEquals(0, ShadowMicrophone.unreleased);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // After a further second no task may remain scheduled on the main looper, so the level
        // poll has stopped.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        controller.stop().destroy();
        // Stopping and destroying the screen must unregister the sensor listener.
        assertTrue(shadowOf(sensors).getListeners().isEmpty());
    }
}
