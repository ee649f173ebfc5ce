/*
 * Exercises the storage under the screens without any activity: ScriptDatabase rows, the
 * per-script video lists kept by Utils, PrefManager keys and compiled resources. Utils is driven
 * through static methods after a new Utils(app). Constructing it a second time is how these tests
 * play a restart before they read the lists back.
 */
package com.altavex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.altavex.Database.ScriptDatabase;
import com.altavex.Model.ScriptModel;
import com.altavex.Model.Video;
import com.altavex.Util.PrefManager;
import com.altavex.Util.Utils;
import com.peltator.videorecording.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class FoundationTest {

    private final Application app = RuntimeEnvironment.getApplication();

    private static ScriptModel script(String heading, String text) {
        ScriptModel model = new ScriptModel();
        model.setTextHeading(heading);
        model.setTextContent(text);
        return model;
    }

    /**
     * Writes a few bytes so the file exists on disk for the existence checks.
     */
    private File recording(String name) throws IOException {
        File file = new File(app.getFilesDir(), name);
        try (FileWriter writer = new FileWriter(file)) {
            writer.write("recorded");
        }
        return file;
    }

    @Test
    public void scriptAndRecordingsOutliveARestart() throws IOException {
        // The new row id doubles as the key of the script's video list below.
        long id = new ScriptDatabase(app).addScriptText(script("Talk", "Hello"));
        new Utils(app);
        Utils.addintoarraylist(id);
        // The (int) cast narrows the long row id to the int key that the list methods take.
        Utils.addlistinarraylist((int) id, Utils.getVideomodel(recording("Talk_1.mp4")));

        new Utils(app);
        ArrayList<Video> videos = Utils.getVideoList((int) id);
        assertEquals(1, videos.size());
        assertEquals("Talk_1.mp4", videos.get(0).getVideoname());
        assertEquals(2, Utils.getRecordedlastVideoCount((int) id));
        try (Cursor cursor = new ScriptDatabase(app).QueryData("SELECT * FROM TEXTSCRIPT")) {
            assertTrue(cursor.moveToFirst());
            assertEquals("Talk", cursor.getString(cursor.getColumnIndexOrThrow("SCHEADING")));
        }
    }

    @Test
    public void checkExistDropsARecordingWhoseFileIsGone() throws IOException {
        new Utils(app);
        File kept = recording("kept.mp4");
        File gone = recording("gone.mp3");
        Utils.addlistinarraylist(7, Utils.getVideomodel(kept));
        Utils.addlistinarraylist(7, Utils.getVideomodel(gone));
        // Deleting the .mp3 after it was listed leaves one entry whose file is gone.
        assertTrue(gone.delete());

        // CheckExistorNot is expected to drop the missing file and keep one entry.
        assertEquals(1, Utils.CheckExistorNot(Utils.getVideoList(7), 7).size());
        // After reloading, the surviving entry is the kept file, so the drop was stored and not
        // only returned.
        new Utils(app);
        assertEquals(kept.getAbsolutePath(), Utils.getVideoList(7).get(0).getVideopath());
    }

    @Test
    public void demoScriptIdIsTakenOnce() {
        ScriptDatabase database = new ScriptDatabase(app);
        assertEquals(1, database.addDefaultScript(script("Demo Script", "text")));
        // A repeat add returns -1, so the demo script can be stored only once.
        assertEquals(-1, database.addDefaultScript(script("Demo Script", "text")));
    }

    @Test
    public void settersAndGettersShareTheirKeys() {
        PrefManager pref = new PrefManager(app);
        assertEquals(-1, pref.getTransparency());
        pref.setMirrorPos(0);
        pref.setPreTimerTime("3");
        pref.setTextSped(9);
        pref.setAccessToken("token");
        // A fresh PrefManager reads back each value through getters whose names differ from the
        // setters', so each pair must use the same key.
        PrefManager again = new PrefManager(app);
        assertEquals(0, again.getMirrorMode());
        assertEquals("3", again.getPreTime());
        assertEquals(9, again.getTextSpeed());
        assertEquals("token", again.getToken());
        assertFalse(again.getPurchaseStatus());
    }

    @Test
    public void compiledResourcesCarryTheGivenIds() {
        assertEquals("Teleprompter", app.getString(R.string.app_name));
        // Inflated with no parent; only the id lookup and the view type matter here.
        View card = LayoutInflater.from(app).inflate(R.layout.script_layout, null);
        assertTrue(card.findViewById(R.id.count_tv) instanceof TextView);
    }
}
