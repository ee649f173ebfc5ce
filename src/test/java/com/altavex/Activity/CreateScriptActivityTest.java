/*
 * Robolectric tests for the script editor and the ways text reaches it. They save new and edited
 * scripts and read the TEXTSCRIPT table back through ScriptDatabase, and they check the field
 * errors, the duplicate-title check and the free length limit. Text, Word and PDF files are
 * imported through several routes: the script list's bottom sheet, an open-with intent, the
 * editor's own picker, content uris with no type, and Drive after a Google sign-in. Helpers wrap
 * the shared steps: opening the editor, typing, counting rows, importing through the list, picking
 * inside the editor and serving content uris.
 */
package com.altavex.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.altavex.Database.ScriptDatabase;
import com.altavex.Model.ScriptModel;
import com.altavex.ScriptsActivity;
import com.altavex.TestFiles;
import com.altavex.Util.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.peltator.videorecording.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CreateScriptActivityTest {

    /**
     * Used to seed rows and to read back what the editor saved.
     */
    private final ScriptDatabase database = new ScriptDatabase(RuntimeEnvironment.getApplication());

    private static CreateScriptActivity open(Intent intent) {
        return Robolectric.buildActivity(CreateScriptActivity.class, intent).setup().get();
    }

    private static void type(Activity activity, String title, String text) {
        ((EditText) activity.findViewById(R.id.scriptTitle)).setText(title);
        ((EditText) activity.findViewById(R.id.scriptData)).setText(text);
    }

    private int count() {
        // Counts every row in TEXTSCRIPT; try-with-resources closes the cursor.
        try (Cursor cursor = database.QueryData("SELECT * FROM TEXTSCRIPT")) {
            return cursor.getCount();
        }
    }

    private static String script(Activity activity) {
        return ((EditText) activity.findViewById(R.id.scriptData)).getText().toString();
    }

    @Test
    public void createSavesTheScriptAndRegistersIt() {
        CreateScriptActivity activity = open(new Intent());
        // The counter starts at "(750/750)". Typing "Hello there", 11 characters, leaves
        // "(739/750)", so only the text field counts toward it and the title does not.
        assertEquals("(750/750)", ((TextView) activity.findViewById(R.id.textLength)).getText().toString());
        type(activity, "Pitch", "Hello there");
        assertEquals("(739/750)", ((TextView) activity.findViewById(R.id.textLength)).getText().toString());
        // Save takes a View but is called with null here. Afterwards the new row's SCRIPTID must
        // match the last script held by Utils.getArratlist, and the editor must be finishing.
        activity.Save(null);
        try (Cursor cursor = database.QueryData("SELECT * FROM TEXTSCRIPT WHERE SCHEADING = 'Pitch'")) {
            assertTrue(cursor.moveToFirst());
            int id = cursor.getInt(cursor.getColumnIndexOrThrow("SCRIPTID"));
            assertEquals(id, Utils.getArratlist().get(Utils.getArratlist().size() - 1).getId());
        }
        assertTrue(activity.isFinishing());
    }

    @Test
    public void editReturnsTheSavedValues() {
        ScriptModel model = new ScriptModel();
        model.setTextHeading("Old");
        model.setTextContent("Old text");
        // Seeds a row and opens the editor with its id, heading and text, as an edit would.
        int id = (int) database.addScriptText(model);
        CreateScriptActivity activity = open(new Intent().putExtra("SCRIPTID", id)
                .putExtra("SCHEADING", "Old").putExtra("SCRIPT_CONTENT", "Old text"));
        type(activity, "Old", "New text");
        activity.Save(null);
        // An edit returns RESULT_OK with the new text and the same id, and it updates the stored
        // row in place.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("New text", shadowOf(activity).getResultIntent().getStringExtra("SCRIPT_CONTENT"));
        assertEquals(id, shadowOf(activity).getResultIntent().getIntExtra("SCRIPTID", -1));
        try (Cursor cursor = database.QueryData("SELECT * FROM TEXTSCRIPT WHERE SCRIPTID = " + id)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("New text", cursor.getString(cursor.getColumnIndexOrThrow("SCRIPT_CONTENT")));
        }
    }

    @Test
    public void emptyFieldsAndADuplicateTitleSaveNothing() {
        CreateScriptActivity activity = open(new Intent());
        // With both fields empty, Save sets an error on each field.
        activity.Save(null);
        assertEquals(activity.getString(R.string.error_titile), ((EditText) activity.findViewById(R.id.scriptTitle)).getError().toString());
        assertEquals(activity.getString(R.string.error_subtitile), ((EditText) activity.findViewById(R.id.scriptData)).getError().toString());

        ScriptModel model = new ScriptModel();
        model.setTextHeading("Taken");
        model.setTextContent("x");
        database.addScriptText(model);
        activity = open(new Intent());
        // "TAKEN" clashes with the seeded "Taken", so the title check ignores case. The toast
        // appears and the table still holds just the seeded row.
        type(activity, "TAKEN", "Another text");
        activity.Save(null);
        assertEquals(activity.getString(R.string.error_samename), ShadowToast.getTextOfLatestToast());
        assertEquals(1, count());
    }

    @Test
    public void overTheFreeLimitAsksForTheUpgradeAndSavesNothing() {
        CreateScriptActivity activity = open(new Intent());
        // Builds 751 'a' characters, one more than the 750 the counter starts from.
        type(activity, "Long", new String(new char[751]).replace('\0', 'a'));
        activity.Save(null);
        assertEquals(0, count());
        // Nothing is saved, and the price button in the dialog that appears starts
        // UpgradeActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.priceBtn).performClick();
        assertEquals(UpgradeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Picks the file from the list's bottom sheet and opens what the list starts. */
    private static CreateScriptActivity importFile(File file) {
        // Runs the list's import path: add button, bottom sheet, files option, then the picker
        // result carrying the file's uri.
        ScriptsActivity list = Robolectric.buildActivity(ScriptsActivity.class).setup().get();
        list.findViewById(R.id.addScriptBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.import_from_files).performClick();
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(file)));
        Intent started = shadowOf(list).getNextStartedActivity();
        // The list must start the editor, which is then opened with that same intent.
        assertEquals(CreateScriptActivity.class.getName(), started.getComponent().getClassName());
        CreateScriptActivity activity = open(started);
        // Two seconds of looper time give the editor time to read the file into the text field.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        return activity;
    }

    @Test
    public void importsATextFile() throws Exception {
        // Each line read ends in a newline, so "Line one\nLine two" comes back with a trailing
        // newline.
        assertEquals("Line one\nLine two\n", script(importFile(TestFiles.text("talk.txt", "Line one\nLine two"))));
    }

    @Test
    public void importsAWordFile() throws Exception {
        assertEquals("From Word\n", script(importFile(TestFiles.docx("talk.docx", "From Word"))));
    }

    @Test
    public void importsAPdf() throws Exception {
        // The PDF result is compared trimmed, so only the words themselves must match.
        assertEquals("From PDF", script(importFile(TestFiles.pdf("talk.pdf", "From PDF", null))).trim());
    }

    @Test
    public void aPasswordProtectedPdfShowsTheError() throws Exception {
        // The file is locked with the password "pw", and the import must show the
        // password-protected message in an alert dialog.
        importFile(TestFiles.pdf("locked.pdf", "Secret", "pw"));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.passwordprotectedmsg),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void openWithLoadsTheFileAndGoesBackToTheList() throws Exception {
        File file = TestFiles.text("shared.txt", "Shared text");
        // An ACTION_VIEW intent for a text/plain file loads it at once, and closeScript then goes
        // to the script list.
        CreateScriptActivity activity = open(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), "text/plain"));
        assertEquals("Shared text\n", script(activity));
        activity.closeScript(null);
        assertEquals(ScriptsActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static void pick(CreateScriptActivity activity, Uri uri) {
        // FileFromExtrenalStorage starts the editor's own picker; the result is fed back with the
        // given uri, and the looper idles so the file is read.
        activity.FileFromExtrenalStorage();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(uri));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void theEditorsOwnPickerReadsAPdfAndRefusesABinaryWordFile() throws Exception {
        CreateScriptActivity activity = open(new Intent());
        pick(activity, Uri.fromFile(TestFiles.pdf("picked.pdf", "Picked PDF", null)));
        // After the PDF, old.doc is filled with the twelve bytes below. The editor must refuse it
        // with the toast and empty the text field that held the PDF text.
        assertEquals("Picked PDF", script(activity).trim());
        File doc = TestFiles.file("old.doc");
        Files.write(doc.toPath(), new byte[]{(byte) 0xD0, (byte) 0xCF, 0x11, (byte) 0xE0, (byte) 0xA1, (byte) 0xB1, 0x1A, (byte) 0xE1, 0, 0, 0, 0});
        pick(activity, Uri.fromFile(doc));
        assertEquals("Invalid File type", ShadowToast.getTextOfLatestToast());
        assertEquals("", script(activity));
    }

    private static void serve(Uri uri, File file) {
        // Robolectric's ContentResolver then answers this uri with the file's bytes. The supplier
        // can't throw a checked exception, so an IOException is rethrown unchecked.
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(uri, () -> {
            try {
                return new FileInputStream(file);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        });
    }

    @Test
    public void aFileWithNoKnownTypeIsReadWhenSharedOrPickedFromDrive() throws Exception {
        // Neither uri carries a type or a file extension. Even so, the shared one must be read as
        // plain text, and the Drive one, served with Word content, as a Word document.
        Uri shared = Uri.parse("content://com.example.files/untyped");
        serve(shared, TestFiles.text("untyped", "Shared without a type"));
        CreateScriptActivity activity = open(new Intent(Intent.ACTION_VIEW).setData(shared));
        assertEquals("Shared without a type\n", script(activity));

        Uri drive = Uri.parse("content://com.google.android.apps.docs.storage/document/untyped");
        serve(drive, TestFiles.docx("untyped.docx", "From Drive without a type"));
        activity = open(new Intent());
        pick(activity, drive);
        assertEquals("From Drive without a type\n", script(activity));
    }

    @Test
    public void driveImportAfterSignIn() throws Exception {
        ScriptsActivity list = Robolectric.buildActivity(ScriptsActivity.class).setup().get();
        // Same bottom sheet, but the Drive option first starts a sign-in for a result.
        list.findViewById(R.id.addScriptBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.import_from_drive).performClick();
        Intent signIn = shadowOf(list).getNextStartedActivityForResult().intent;
        // Throws unless the manifest declares Google's sign-in screen.
        list.getPackageManager().getActivityInfo(signIn.getComponent(), 0);
        // What Google's sign-in screen hands back for a signed-in account.
        Intent result = new Intent()
                .putExtra("googleSignInAccount", GoogleSignIn.getAccountForScopes(list, new Scope("https://www.googleapis.com/auth/drive.file")))
                .putExtra("googleSignInStatus", Status.RESULT_SUCCESS);
        // Feeds back a successful sign-in, after which the list must open an ACTION_OPEN_DOCUMENT
        // picker.
        shadowOf(list).receiveResult(signIn, Activity.RESULT_OK, result);
        Intent picker = shadowOf(list).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.getAction());
        File file = TestFiles.text("drive.txt", "From Drive");
        shadowOf(list).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        Intent[] started = new Intent[1];
        // waitFor polls until the list has started the editor. The text arrives in the "data"
        // extra with the "Drive" flag set, not as a file path.
        assertTrue(TestFiles.waitFor(() -> (started[0] = TestFiles.nextStarted(list, CreateScriptActivity.class)) != null));
        assertTrue(started[0].getBooleanExtra("Drive", false));
        assertEquals("From Drive\n", started[0].getStringExtra("data"));
    }

    @Test
    public void aFailedDriveSignInSaysSo() {
        ScriptsActivity list = Robolectric.buildActivity(ScriptsActivity.class).setup().get();
        list.findViewById(R.id.addScriptBtn).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.import_from_drive).performClick();
        // A cancelled sign-in must show "Failed" and start no picker.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED,
                new Intent().putExtra("googleSignInStatus", Status.RESULT_CANCELED));
        assertEquals("Failed", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(list).getNextStartedActivityForResult());
    }
}
