/*
 * Checks the screen that shows one script and its recordings, against a real ScriptDatabase and
 * the static Utils lists. script() inserts a script row and registers its id with Utils.
 * Recordings are attached through Utils.addlistinarraylist before the screen is opened, because
 * open() lays out the list right after creation. Tests then act through taps, dialogs and the
 * swipe callback, and check the database, the Utils list, files in the external media directory
 * and the adapter.
 */
package com.altavex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.altavex.Database.ScriptDatabase;
import com.altavex.Model.ScriptModel;
import com.altavex.TestFiles;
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

import java.io.File;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ScriptDetailsActivityTest {

    /**
     * One database per test instance, on the Robolectric application context, used both to seed
     * scripts and to query the results.
     */
    private final ScriptDatabase database = new ScriptDatabase(RuntimeEnvironment.getApplication());

    @Before
    public void mount() {
        TestFiles.mountExternalStorage();
    }

    private int script(String heading) {
        ScriptModel model = new ScriptModel();
        model.setTextHeading(heading);
        model.setTextContent("Text of " + heading);
        // addScriptText returns the new row id as a long, which is narrowed to int for the intent
        // extras and the Utils list.
        int id = (int) database.addScriptText(model);
        new Utils(RuntimeEnvironment.getApplication());
        Utils.addintoarraylist(id);
        return id;
    }

    /**
     * Opens the screen with the three extras it reads: the script id, the heading and the content.
     * The content is rebuilt the same way script() stores it.
     */
    private static ScriptDetailsActivity open(int id, String heading) {
        ScriptDetailsActivity activity = Robolectric.buildActivity(ScriptDetailsActivity.class, new Intent()
                .putExtra("SCRIPTID", id).putExtra("SCHEADING", heading).putExtra("SCRIPT_CONTENT", "Text of " + heading))
                .setup().get();
        // Idles a second so loading posted at creation has run, then lays out the list so its rows
        // can be found by position.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        RecyclerView list = activity.findViewById(R.id.recyclerview_video);
        TestFiles.layOut(list, 1920);
        return activity;
    }

    @Test
    public void listsTheRecordingsAndSharesTheScript() throws Exception {
        int id = script("Talk");
        // One file ends in .mp4 and one in .mp3, and the rows below must show the video thumbnail
        // and the music icon to match.
        Utils.addlistinarraylist(id, Utils.getVideomodel(TestFiles.text("Talk_1.mp4", "video")));
        Utils.addlistinarraylist(id, Utils.getVideomodel(TestFiles.text("Talk_2.mp3", "audio")));
        ScriptDetailsActivity activity = open(id, "Talk");
        RecyclerView list = activity.findViewById(R.id.recyclerview_video);
        assertEquals(2, list.getAdapter().getItemCount());
        View video = list.findViewHolderForAdapterPosition(0).itemView;
        View audio = list.findViewHolderForAdapterPosition(1).itemView;
        assertEquals(View.VISIBLE, video.findViewById(R.id.imgStatusThumbItemList).getVisibility());
        assertEquals(View.GONE, video.findViewById(R.id.imgStatusThumbItemListmusic).getVisibility());
        assertEquals(View.VISIBLE, audio.findViewById(R.id.imgStatusThumbItemListmusic).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_audiovideo_tv).getVisibility());

        // Sharing writes the script to a file named after the heading, Talk.txt, in the first
        // external media directory.
        TestFiles.tap(activity.findViewById(R.id.share));
        assertTrue(new File(activity.getExternalMediaDirs()[0], "Talk.txt").exists());
    }

    @Test
    public void theDemoScriptHasNoDeleteButtonAndAnEmptyScriptSaysSo() {
        database.addDefaultScript(new ScriptModel());
        // The default script is opened as id 1 under the Demo Script heading. It has no delete
        // button and no recordings.
        ScriptDetailsActivity activity = open(1, "Demo Script");
        assertEquals(View.GONE, activity.findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_audiovideo_tv).getVisibility());
    }

    @Test
    public void deletingTheScriptRemovesItEverywhere() {
        int id = script("Gone");
        ScriptDetailsActivity activity = open(id, "Gone");
        TestFiles.tap(activity.findViewById(R.id.delete));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        try (Cursor cursor = database.QueryData("SELECT * FROM TEXTSCRIPT WHERE SCRIPTID = " + id)) {
            assertEquals(0, cursor.getCount());
        }
        // No entry carrying the deleted id may remain in the Utils list.
        for (int i = 0; i < Utils.getArratlist().size(); i++) assertFalse(Utils.getArratlist().get(i).getId() == id);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void swipingARowAndConfirmingDeletesTheRecordingAndItsThumbnail() throws Exception {
        int id = script("Swipe");
        File recording = TestFiles.text("Swipe_1.mp4", "video");
        File audio = TestFiles.text("Swipe_2.mp3", "audio");
        Utils.addlistinarraylist(id, Utils.getVideomodel(recording));
        Utils.addlistinarraylist(id, Utils.getVideomodel(audio));
        ScriptDetailsActivity activity = open(id, "Swipe");
        // A thumbnail with the recording's name and a .jpeg extension is created in the media
        // directory so that its removal can be checked.
        File thumbnail = new File(activity.getExternalMediaDirs()[0], "Swipe_1.jpeg");
        assertTrue(thumbnail.createNewFile());
        RecyclerView list = activity.findViewById(R.id.recyclerview_video);
        // The audio row's view is kept from before the swipe to show that it still works once the
        // list shrinks.
        View audioRow = list.findViewHolderForAdapterPosition(1).itemView;
        // The swipe callback is called directly instead of simulating a drag. The dialog it opens
        // confirms the deletion with its negative button.
        activity.onSwiped(list.findViewHolderForAdapterPosition(0), ItemTouchHelper.LEFT, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertFalse(recording.exists());
        assertFalse(thumbnail.exists());
        assertEquals(1, list.getAdapter().getItemCount());

        audioRow.performClick();
        // Tapping the surviving row opens AudioPreviewActivity with the audio file's path, so the
        // click resolves against the list after the removal.
        assertEquals(audio.getPath(), TestFiles.nextStarted(activity, AudioPreviewActivity.class).getStringExtra("filepath"));
    }

}
