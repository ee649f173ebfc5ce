/*
 * Exercises two editing screens on a real clip. OverLayImageActivity lays a picked image over the
 * video, and AddThemeActivity writes a titled copy. Native graphics mode makes the bitmap drawing
 * and PNG compression work on real pixels. setUp mounts external storage and creates Clip_4.mp4
 * before each test. overlayWithALogo walks the overlay screen through picking and cropping an
 * image by answering each activity it starts for a result. The tests then save, check the result
 * code and filepath extra, and check that the output plays.
 */
package com.altavex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.altavex.TestFiles;
import com.altavex.overlayimage.OverLayImageActivity;
import com.canhub.cropper.CropImage;
import com.peltator.videorecording.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/** The two screens from another version, started with an explicit intent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherVersionScreensTest {

    private File video;

    @Before
    public void setUp() throws Exception {
        TestFiles.mountExternalStorage();
        video = TestFiles.video("Clip_4.mp4");
        TestFiles.describe(video);
    }

    private OverLayImageActivity overlayWithALogo() throws Exception {
        OverLayImageActivity activity = Robolectric.buildActivity(OverLayImageActivity.class,
                new Intent().putExtra("path", video.getAbsolutePath())).setup().get();
        // Idles a second of main-looper time so work the screen posts after creation has run
        // before the picker opens.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        File image = TestFiles.file("logo.png");
        // A solid blue 40×40 PNG is written to a test file to serve as the picked image.
        Bitmap logo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(image)) {
            logo.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        activity.onClickPickImage(null);
        // The picker's request is answered with the PNG's file URI, in the form a gallery returns
        // it.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image)));
        // Idling lets the screen handle the result, which starts the cropper whose intent is read
        // next.
        ShadowLooper.idleMainLooper();
        // What the cropper hands back: the cropped image.
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The original URI and the cropped URI both point at the same PNG, and both rectangles
        // cover the whole 40×40 image.
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(CropImage.CROP_IMAGE_EXTRA_RESULT,
                new CropImage.ActivityResult(Uri.fromFile(image), Uri.fromFile(image), null, new float[0], new Rect(0, 0, 40, 40), 0, new Rect(0, 0, 40, 40), 1)));
        return activity;
    }

    @Test
    public void overlayImageLaysAPickedImageAndReturnsTheNewFile() throws Exception {
        OverLayImageActivity activity = overlayWithALogo();
        activity.onClickSaveVideo(null);
        TestFiles.confirmSaved();
        // The screen finishes with result code 3 and puts the new file's path in the filepath
        // extra.
        assertEquals(3, shadowOf(activity).getResultCode());
        String output = shadowOf(activity).getResultIntent().getStringExtra("filepath");
        assertTrue(output.endsWith("_logo.mp4"));
        assertTrue(TestFiles.playable(output));
    }

    @Test
    public void aVideoGoneBeforeTheSaveSaysSoAndFreesTheScreen() throws Exception {
        OverLayImageActivity activity = overlayWithALogo();
        // Deleting the clip after the logo is in place makes the save fail on its input.
        assertTrue(video.delete());
        activity.onClickSaveVideo(null);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // The failure shows the I/O error toast, dismisses the progress dialog and leaves the
        // requested orientation unspecified.
        assertEquals(activity.getString(R.string.err_io_exception), ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, activity.getRequestedOrientation());
    }

    @Test
    public void theTappedPositionStaysHighlightedWhenTheGridIsBoundAgain() throws Exception {
        OverLayImageActivity activity = Robolectric.buildActivity(OverLayImageActivity.class,
                new Intent().putExtra("path", video.getAbsolutePath())).setup().get();
        // Row 4 has to be bound before it can be tapped, so the grid is laid out first.
        RecyclerView grid = TestFiles.layOut(activity.findViewById(R.id.recycler), 2000);
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        // Rebinding every row checks that the highlight follows the stored tapped position rather
        // than the clicked view: only row 4 keeps the green border.
        grid.getAdapter().notifyDataSetChanged();
        TestFiles.layOut(grid, 2000);
        assertEquals(R.drawable.layout_bg_border_green, background(grid, 4));
        assertNotEquals(R.drawable.layout_bg_border_green, background(grid, 0));
    }

    /**
     * Returns the resource id that the row's background drawable was created from, as recorded by
     * Robolectric's drawable shadow.
     */
    private static int background(RecyclerView grid, int position) {
        return shadowOf(grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.main).getBackground()).getCreatedFromResId();
    }

    @Test
    public void addThemeAddsATitleAndReturnsTheNewFile() throws Exception {
        AddThemeActivity activity = Robolectric.buildActivity(AddThemeActivity.class,
                new Intent().putExtra("filepath", video.getAbsolutePath())).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ((EditText) activity.findViewById(R.id.title_et)).setText("Welcome");
        ((EditText) activity.findViewById(R.id.subtitle_et)).setText("Episode one");
        activity.AddText(null);
        File output = new File(android.os.Environment.getExternalStoragePublicDirectory(
                android.os.Environment.DIRECTORY_MOVIES), "AddTheme_" + video.getName());
        // The edit runs in the background. It is done when a file named AddTheme_ plus the clip
        // name exists in the public Movies folder and the title field has been cleared.
        assertTrue(TestFiles.waitFor(() -> output.exists()
                && ((EditText) activity.findViewById(R.id.title_et)).length() == 0));
        // Closing hands the output back with result code 100.
        activity.closeScript(null);
        assertEquals(100, shadowOf(activity).getResultCode());
        assertEquals(output.getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("filepath"));
        assertTrue(TestFiles.playable(output.getAbsolutePath()));
    }
}
