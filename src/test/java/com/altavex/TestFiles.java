/*
 * Builds the inputs and helpers the tests share. These are text, docx and PDF files in the app's
 * files folder, a real H.264 clip made by ffmpeg with ffprobe to check output, and the media facts
 * Robolectric's shadows should report for that clip. It also holds view and looper helpers;
 * waitFor is the common way to wait on work done off the main thread, and confirmSaved builds on
 * it. The video helpers need ffmpeg and ffprobe on the path.
 */
package com.altavex;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.font.Standard14Fonts;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/** Files the tests make, in the app's files folder. */
public class TestFiles {

    public static File file(String name) {
        // The name is taken relative to the application's files dir; the writers below overwrite
        // an existing file.
        return new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
    }

    public static File text(String name, String content) throws IOException {
        File file = file(name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(content);
        }
        return file;
    }

    public static File docx(String name, String content) throws IOException {
        File file = file(name);
        try (XWPFDocument document = new XWPFDocument(); FileOutputStream out = new FileOutputStream(file)) {
            // One paragraph with a single run holding the whole content.
            document.createParagraph().createRun().setText(content);
            document.write(out);
        }
        return file;
    }

    /** A two-second 320x240 video with sound, made with ffmpeg. */
    public static File video(String name) throws IOException, InterruptedException {
        File file = file(name);
        // 10 frames a second of the testsrc pattern, a 440 Hz sine as sound, yuv420p H.264 with
        // AAC; -y overwrites an existing file and -shortest ends at the shorter input.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-hide_banner", "-loglevel", "error", "-y",
                "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10", "-f", "lavfi", "-i", "sine=frequency=440",
                "-t", "2", "-pix_fmt", "yuv420p", "-c:v", "libx264", "-preset", "ultrafast", "-c:a", "aac", "-shortest",
                file.getAbsolutePath()).inheritIO().start();
        // ffmpeg's own errors reach the console through inheritIO; a non-zero exit becomes an
        // IOException.
        if (ffmpeg.waitFor() != 0) throw new IOException("ffmpeg failed");
        return file;
    }

    /** What the device's media framework reports for the 320x240, two-second test video. */
    public static void describe(File video) {
        String path = video.getAbsolutePath();
        // 2000 ms duration and no preparation delay.
        ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(2000, 0);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
        // Registered for both the plain path and a Uri of it, since a player may be given either
        // form.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.parse(path)), info);
        // Runs for each new player's shadow and sets its video size by reflection.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> {
            ReflectionHelpers.setField(shadow, "videoWidth", 320);
            ReflectionHelpers.setField(shadow, "videoHeight", 240);
        });
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320");
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240");
        ShadowMediaMetadataRetriever.addFrame(path, 1000, Bitmap.createBitmap(32, 24, Bitmap.Config.ARGB_8888));
    }

    /** Whether ffprobe finds a video stream in the file. */
    public static boolean playable(String path) throws Exception {
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0",
                "-show_entries", "stream=codec_type", "-of", "csv=p=0", path).start();
        // stdout is read to its end before waitFor, so a full pipe cannot hold up the process; a
        // file with no video stream prints nothing and gives false.
        String out = new String(probe.getInputStream().readAllBytes()).trim();
        return probe.waitFor() == 0 && out.equals("video");
    }

    /** A one-page PDF; with a user password when one is given. */
    public static File pdf(String name, String content, String password) throws IOException {
        File file = file(name);
        try (PDDocument document = new PDDocument()) {
            PDPage page = new PDPage();
            document.addPage(page);
            try (PDPageContentStream stream = new PDPageContentStream(document, page)) {
                stream.beginText();
                // Helvetica at 12 points; the first line starts 50 points from the left and 700
                // up.
                stream.setFont(new PDType1Font(Standard14Fonts.FontName.HELVETICA), 12);
                stream.newLineAtOffset(50, 700);
                stream.showText(content);
                stream.endText();
            }
            if (password != null) {
                // Null means an unencrypted file; otherwise the given string is the user password,
                // the owner password is fixed, and default permissions apply.
                document.protect(new StandardProtectionPolicy("owner", password, new AccessPermission()));
            }
            document.save(file);
        }
        return file;
    }

    /** A mounted external storage volume, as a device has, for getExternalMediaDirs(). */
    public static void mountExternalStorage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The volume is marked mounted both globally and for the added dir.
        File dir = ShadowEnvironment.addExternalDir("external");
        ShadowEnvironment.setExternalStorageState(dir, Environment.MEDIA_MOUNTED);
    }

    /** A finger down and up on the view, for views that act in an OnTouchListener. */
    public static void tap(View view) {
        long now = SystemClock.uptimeMillis();
        // Down and up at (1,1) with the same time; dispatchTouchEvent reaches an OnTouchListener,
        // which performClick would not.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
    }

    /** Whether a shown TextView under the view reads the text. */
    public static boolean findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return false;
        // contentEquals compares the shown CharSequence, so styled text still matches; a hidden
        // view hides its whole subtree.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (findText(((ViewGroup) view).getChildAt(i), text)) return true;
        return false;
    }

    /** Waits for an edit's saved dialog (after ffmpeg has run) and confirms it. */
    public static void confirmSaved() throws InterruptedException {
        // Fails the test if no showing AlertDialog appears within the ten seconds waitFor allows.
        if (!waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing()))
            throw new AssertionError("no saved dialog");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Lays the view out 1080 wide and as tall as the rows the test reads need. */
    public static <T extends View> T layOut(T view, int height) {
        // 0 is an UNSPECIFIED spec, letting the view measure freely; layout then fixes the size,
        // so layOut(list, 1920) gives 1080 by 1920.
        view.measure(0, 0);
        view.layout(0, 0, 1080, height);
        return view;
    }

    /** The next intent the activity started for that class, passing over the others. */
    public static Intent nextStarted(Activity activity, Class<?> target) {
        Intent intent;
        // Drains the queue: intents for other classes, and those without a component, are consumed
        // on the way.
        while ((intent = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getClassName().equals(target.getName())) return intent;
        }
        return null;
    }

    /** Runs the main looper, its clock keeping pace, until the condition holds or ten seconds pass. */
    public static boolean waitFor(BooleanSupplier condition) throws InterruptedException {
        // 200 rounds of 50 ms make the ten seconds. Each round sleeps in real time so background
        // threads can run, then moves the looper clock 50 ms and runs what fell due. The condition
        // is checked first, so one that already holds returns at once.
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) return true;
            Thread.sleep(50);
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
        }
        return false;
    }
}
