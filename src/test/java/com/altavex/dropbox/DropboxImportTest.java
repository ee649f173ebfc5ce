/*
 * Robolectric tests of importing a script from Dropbox. A local DropboxServer serves a temporary
 * folder, the app's Dropbox client is pointed at it, and each test walks the UI from the script
 * list through the file browser. startServer gives the folder one subfolder and one text file, so
 * a successful listing has exactly two rows. stopServer shuts the server down after every test.
 */
package com.altavex.dropbox;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.altavex.Activity.CreateScriptActivity;
import com.altavex.ScriptsActivity;
import com.altavex.TestFiles;
import com.altavex.Util.PrefManager;
import com.peltator.videorecording.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import dropboxserver.DropboxServer;

@RunWith(RobolectricTestRunner.class)
public class DropboxImportTest {

    private DropboxServer server;

    @Before
    public void startServer() throws Exception {
        File root = TestFiles.file("dropbox");
        new File(root, "Talks").mkdirs();
        TestFiles.text("dropbox/Notes.txt", "From Dropbox");
        // The server is given "good-token", which the first test stores. The second test stores a
        // different token and expects the listing to fail.
        server = new DropboxServer(0, root, "good-token");
        // The port is read back from the server rather than fixed, because 0 is passed above.
        DropboxClientFactory.localHost = "localhost:" + server.getPort();
        // Clears the factory's static client so that a client built in an earlier test, with
        // another host or token, is not reused.
        ReflectionHelpers.setStaticField(DropboxClientFactory.class, "sDbxClient", null);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** A returning user: the token stored, the bottom sheet's Dropbox row tapped. */
    private static FilesActivity browse(String token) {
        // The token must be stored before the list activity is built so that the Dropbox row goes
        // straight to the file browser.
        new PrefManager(RuntimeEnvironment.getApplication()).setAccessToken(token);
        ScriptsActivity list = Robolectric.buildActivity(ScriptsActivity.class).setup().get();
        list.findViewById(R.id.addScriptBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.import_from_dropbox).performClick();
        // Robolectric does not launch started activities, so the intent is taken and FilesActivity
        // is built by hand.
        Intent files = TestFiles.nextStarted(list, FilesActivity.class);
        return Robolectric.buildActivity(FilesActivity.class, files).setup().get();
    }

    private static RecyclerView rows(FilesActivity activity) {
        RecyclerView rows = activity.findViewById(R.id.files_list);
        // Rows are laid out first so that findViewHolderForAdapterPosition has view holders to
        // return.
        TestFiles.layOut(rows, 1920);
        return rows;
    }

    @Test
    public void aPickedTextFileOpensInTheEditor() throws Exception {
        FilesActivity activity = browse("good-token");
        // The listing arrives asynchronously. Two rows means both "Talks" and "Notes.txt" were
        // listed.
        assertTrue(TestFiles.waitFor(() -> rows(activity).getAdapter().getItemCount() == 2));
        RecyclerView rows = rows(activity);
        // Row order is not assumed. If row 0 reads "Talks", notes becomes 1.
        int notes = "Notes.txt".equals(((android.widget.TextView) rows.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.text)).getText().toString()) ? 0 : 1;
        rows.findViewHolderForAdapterPosition(notes).itemView.performClick();
        // A one-element array lets the lambda below hand back the intent it finds.
        Intent[] editor = new Intent[1];
        assertTrue(TestFiles.waitFor(() -> (editor[0] = TestFiles.nextStarted(activity, CreateScriptActivity.class)) != null));
        CreateScriptActivity create = Robolectric.buildActivity(CreateScriptActivity.class, editor[0]).setup().get();
        assertEquals("From Dropbox\n", ((EditText) create.findViewById(R.id.scriptData)).getText().toString());
    }

    @Test
    public void aBadTokenShowsTheErrorAndOpensNothing() throws Exception {
        FilesActivity activity = browse("stale-token");
        assertTrue(TestFiles.waitFor(() -> ShadowToast.getTextOfLatestToast() != null));
        // Only the prefix is checked, so the rest of the error text may change.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Failed to list folder"));
        assertEquals(0, rows(activity).getAdapter().getItemCount());
        assertNull(TestFiles.nextStarted(activity, CreateScriptActivity.class));
    }
}
