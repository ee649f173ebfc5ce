/*
 * Lets the user write or edit a titled script, fill its body from a document, and save it to
 * ScriptDatabase. Text can come from the launching intent (a data URI, a "data" extra, a file-path
 * extra or prefilled edit fields), from the system document picker, or from Google Drive after
 * sign-in. Plain text is read line by line, PDFs go through iText and .docx files through Apache
 * POI, and every path ends by setting the scriptContent field. A counter shows how many of 750
 * characters remain. Saving checks for empty and duplicate titles and applies the length limit to
 * unpurchased users, then onBackPressed either opens ScriptsActivity or hands the saved values
 * back to the caller.
 */
package com.altavex.Activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.peltator.videorecording.R;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.altavex.Database.ScriptDatabase;
import com.altavex.Model.ScriptModel;
import com.altavex.ScriptsActivity;
import com.altavex.Util.DriveServiceHelper;
import com.altavex.Util.PrefManager;
import com.altavex.Util.Utils;
import com.altavex.animations.Attention;
import com.altavex.animations.Render;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.poi.EmptyFileException;
import org.apache.poi.openxml4j.exceptions.NotOfficeXmlFileException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.filesystem.OfficeXmlFileException;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

public class CreateScriptActivity extends AppCompatActivity {
    EditText scriptTitle, scriptContent;
    TextView maintitle;
    PrefManager pref;
    Render render;
    String heading, scriptText;
    Cursor cursor;
    /**
     * Id of the script being edited, or -1 for a new script; onCreate takes it from the "SCRIPTID"
     * extra, and saveScript uses it to choose between update and insert.
     */
    int scriptId;

    TextView cancelDialog,priceDialog, Dialog_Heading, Dialog_message;

    /**
     * Snapshot of all saved scripts, loaded once in onCreate and used only to reject a title that
     * another script already has.
     */
    ArrayList<ScriptModel> ScriptItemList;
    ScriptDatabase scriptDatabase;
    /**
     * Request codes that tell onActivityResult which launched activity is returning: the document
     * picker, the Drive file picker, or Google sign-in.
     */
    private static final int PICK_TXT_FILE = 20;
    private static final int REQUEST_CODE_OPEN_DOCUMENT = 201;
    private static final int RC_SIGN_IN = 105;
    StringBuilder textLengthValue;
    TextView textLength;
    /**
     * The indexes matter: onActivityResult compares against [0] Word .doc, [1] .docx, [2] plain
     * text and [3] PDF.
     */
    String[] mimeTypes = {"application/msword", "application/vnd.openxmlformats-officedocument.wordprocessingml.document", "text/plain", "application/pdf"};

    // com.itextpdf.text.exceptions.BadPasswordException appearce when pdf has password
    int FixedTextLength = 750;
    /**
     * Set true only once saveScript has written to the database; onBackPressed returns the saved
     * values to the caller only when it is true.
     */
    boolean saveclick=false;
    private GoogleSignInClient mGoogleSignInClient;
    DriveServiceHelper mDriveServiceHelper;

    private static final String TAG = "CreateScriptActivity";
    /**
     * True when the activity was opened with a file URI; back then starts ScriptsActivity instead
     * of returning to a previous screen.
     */
    boolean gotohome = false;
    /**
     * Shared progress dialog, shown while a file loads or a save runs and dismissed by
     * LoadTextFromFile, by the PDF branch in onCreate and by saveScript.
     */
    ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_script);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        dialog=new ProgressDialog(this);
        dialog.setMessage("Please wait...");
        dialog.setCancelable(false);

        // initview must run before initList, because it creates the scriptDatabase that initList
        // queries and the textLength view that setTextLength writes to.
        initview();
        initList();
        saveclick=false;
        new Utils(this);
        Intent intent = getIntent();
        Uri selectedFile = intent.getData();



        // A URI in the intent data means a document was handed to this activity directly, so it
        // always opens as a new script.
        if (selectedFile != null) {
            gotohome = true;
            scriptId = -1;
            dialog.show();

            ContentResolver cR = getContentResolver();
            String mimeType = cR.getType(selectedFile);
            if (getFileExtension(getApplicationContext(), selectedFile) != null) {
                mimeType = getFileExtension(getApplicationContext(), selectedFile);
            }
            // getFileExtension returns an extension, not a MIME type, so "pdf" is compared here.
            // When it gives null, the raw resolver type (which may be null too) is kept and will
            // not equal "pdf", so the file is read as plain text.
            if ("pdf".equals(mimeType)) {
                extractTextoPDF(selectedFile);
                dialog.dismiss();
            } else {
                LoadTextFromFile(selectedFile);
            }


        }
        // With the "Drive" flag the "data" extra already holds the text; without it, "data" is a
        // URI string that still has to be read.
        if (intent.getBooleanExtra("Drive", false)) {
            if (intent.getStringExtra("data") != null) {
                scriptContent.setText(intent.getStringExtra("data"));
                setTextLength(scriptContent.getText().length());
            }
        } else {

            if (intent.getStringExtra("data") != null) {

                boolean isPDF = intent.getBooleanExtra("isPDF", false);
                if (isPDF) {
                    extractTextoPDF(Uri.parse(intent.getStringExtra("data")));
                } else {
                    dialog.show();
                    // The read runs one second later on the main thread while the progress dialog
                    // is up; LoadTextFromFile dismisses the dialog when it finishes.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            LoadTextFromFile(Uri.parse(intent.getStringExtra("data")));
                        }
                    }, 1000);
                }
            }
        }

        // "FILEDROPBOX" carries a local file path, which is wrapped in a file URI so that
        // getFileExtension takes the extension from the path.
        if (intent.getStringExtra("FILEDROPBOX") != null) {

            String dropboxfilePath = intent.getStringExtra("FILEDROPBOX");
            ContentResolver cR = getContentResolver();
            String mimeType = cR.getType(Uri.fromFile(new File(dropboxfilePath)));
            if (getFileExtension(getApplicationContext(), Uri.fromFile(new File(dropboxfilePath))) != null) {
                mimeType = getFileExtension(getApplicationContext(), Uri.fromFile(new File(dropboxfilePath)));
            }
            if (mimeType.equals("pdf")) {
                extractTextoPDF(Uri.fromFile(new File(dropboxfilePath)));
            } else {
                LoadTextFromFile(Uri.fromFile(new File(dropboxfilePath)));

            }
        }

        // Both extras are needed to prefill an existing script for editing.
        if (intent.getStringExtra("SCRIPT_CONTENT") != null && intent.getStringExtra("SCHEADING") != null) {
            scriptContent.setText(intent.getStringExtra("SCRIPT_CONTENT"));
            scriptTitle.setText(intent.getStringExtra("SCHEADING"));
            setTextLength(scriptContent.length());
        }

        // This overwrites the -1 set in the URI branch: an intent without "SCRIPTID" stays a new
        // script, and any other value puts the screen in edit mode.
        if ((scriptId = intent.getIntExtra("SCRIPTID", -1)) == -1) {
            maintitle.setText("Create Script");
        } else {
            maintitle.setText("Edit");
        }

        // The watcher is added only after all the synchronous setText calls above, which is why
        // those calls update the counter themselves; the delayed load and the picker results do
        // trigger it.
        scriptContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                setTextLength(s.length());
                Log.d("check", s.length() + "");
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    private void initList() {
        // Rows arrive newest id first, and the cursor is closed after the copy, so only
        // ScriptItemList is used later.
        cursor = scriptDatabase.QueryData("SELECT * FROM TEXTSCRIPT ORDER BY SCRIPTID DESC");
        ScriptItemList = new ArrayList<>();

        if (cursor != null && cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    ScriptModel scriptModel = new ScriptModel();
                    String heading = cursor.getString(cursor.getColumnIndexOrThrow("SCHEADING"));
                    String scriptContent = cursor.getString(cursor.getColumnIndexOrThrow("SCRIPT_CONTENT"));
                    // The id column is read as a string and parsed, so a non-numeric value would
                    // throw NumberFormatException here.
                    int id = Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("SCRIPTID")));

                    scriptModel.setTextHeading(heading);
                    scriptModel.setTextContent(scriptContent);
                    scriptModel.setScriptId(id);

                    //Adding values
                    ScriptItemList.add(scriptModel);
                } while (cursor.moveToNext());
            }
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Shows the remaining characters as "(remaining/limit)": a length of 0 gives "(750/750)", and
     * 800 gives "(-50/750)", because nothing clamps the value at zero.
     */
    public void setTextLength(int length) {

        textLengthValue = new StringBuilder();
        textLengthValue.append("(");
        textLengthValue.append(FixedTextLength - length);
        textLengthValue.append("/");
        textLengthValue.append(FixedTextLength);
        textLengthValue.append(")");

        textLength.setText(textLengthValue.toString());
    }

    public void initview() {

        maintitle = findViewById(R.id.edit_new_lable);
        scriptTitle = findViewById(R.id.scriptTitle);
        scriptContent = findViewById(R.id.scriptData);
        // Titles are limited to 30 characters, and single characters from blockCharacterSet are
        // dropped as they are typed.
        scriptTitle.setFilters(new InputFilter[]{filter, new InputFilter.LengthFilter(30)});
        pref = new PrefManager(this);
        render = new Render(this);
        scriptDatabase = new ScriptDatabase(this);
        textLength = findViewById(R.id.textLength);


        setTextLength(0);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on every resume, so returning from UpgradeActivity after a purchase hides the
        // counter at once.
        if (pref.getPurchaseStatus()) {
            textLength.setVisibility(View.GONE);
        } else {
            textLength.setVisibility(View.VISIBLE);
        }
    }

    //For backpress
    @Override
    public void onBackPressed() {

        // The fields are cleared first; heading and scriptText are separate strings captured in
        // saveScript, so the result extras below keep the saved values.
        scriptContent.setText("");
        scriptTitle.setText("");

        if(gotohome){

            startActivity(new Intent(CreateScriptActivity.this, ScriptsActivity.class));
            finish();
        }
        else {

            // A result is sent only when an existing script was edited and actually saved;
            // otherwise the caller gets the default result from super.onBackPressed.
            if (scriptId != -1) {
                Intent output = new Intent();
                if (saveclick) {
                    output.putExtra("SCRIPTID", scriptId);
                    output.putExtra("SCHEADING", heading);
                    output.putExtra("SCRIPT_CONTENT", scriptText);
                    setResult(RESULT_OK, output);// returning result intent to previous activity.
                }

            }

            super.onBackPressed();
        }
    }

    /**
     * Reads every page through iText, converting the zero-based loop index to the one-based page
     * number the extractor takes. Pages are joined with no separator, and the counter is updated
     * but not capped. An encrypted PDF shows a dialog whose OK button leaves the screen; other
     * read errors are only logged.
     */
    public void extractTextoPDF(Uri fileuri) {
        String parsedText = "";
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(fileuri);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(this, "File not found", Toast.LENGTH_SHORT).show();
            return;
        }

        try {
            // The stream is closed here on success and again in finally; a second close of a
            // stream that is already closed is normally harmless.
            PdfReader reader = new PdfReader(is);
            int n = reader.getNumberOfPages();
            for (int i = 0; i < n; i++) {
                parsedText = parsedText + PdfTextExtractor.getTextFromPage(reader, i + 1);
            }
            scriptContent.setText(parsedText);
            setTextLength(parsedText.length());
            reader.close();
            is.close();
        } catch (BadPasswordException e) {

            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.error))
                    .setMessage(getResources().getString(R.string.passwordprotectedmsg))
                    .setCancelable(false)
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            onBackPressed();
                        }
                    }).setIcon(android.R.drawable.ic_dialog_alert)
                    .show();


        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public void closeScript(View view) //operation on cancel button
    {
        onBackPressed();
    }


    public void Save(View view) //operation on save button
    {
        saveScript();
    }

    /**
     * From API 33 (TIRAMISU) on, the check is skipped and true is returned. Below that, a missing
     * READ_EXTERNAL_STORAGE grant starts a permission request with code 1 and returns false, so
     * the picker is not opened on this call.
     */
    public boolean isStoragePermissionGranted() {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { //Android 13 or higher
            Log.v(TAG, "Android 13 Above Permission is granted");
            return true;
        } else {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                Log.v(TAG, "Permission is granted");
                return true;
            } else {
                Log.v(TAG, "Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }


    }

    /**
     * Checks run in a fixed order: both fields empty, then an empty title, then an empty body, and
     * each failure marks and shakes the field before returning. The title must not match another
     * script's title, ignoring case; the script being edited is excluded by its id. Purchased
     * users skip the length check. Others are stopped above 750 trimmed characters, which matches
     * FixedTextLength, so 751 characters open the upgrade dialog and nothing is saved.
     */
    private void saveScript() {
        boolean sameName = false;
        heading = scriptTitle.getText().toString().trim();
        scriptText = scriptContent.getText().toString().trim();

        if (heading.isEmpty() && scriptText.isEmpty()) {
            scriptTitle.setError(getResources().getString(R.string.error_titile));
            scriptContent.setError(getResources().getString(R.string.error_subtitile));
            render.setAnimation(Attention.Shake(scriptTitle));
            render.start();
            render.setAnimation(Attention.Shake(scriptContent));
            render.start();
            return;
        }
        if (heading.isEmpty()) {
            scriptTitle.setError(getResources().getString(R.string.error_titile));
            render.setAnimation(Attention.Shake(scriptTitle));
            render.start();
            return;
        } else if (scriptText.isEmpty()) {
            scriptContent.setError(getResources().getString(R.string.error_subtitile));
            render.setAnimation(Attention.Shake(scriptContent));
            render.start();
            return;
        } else {
            if (ScriptItemList != null) {

                for (int i = 0; i < ScriptItemList.size(); i++) {
                    // The loop does not stop at the first match, so several scripts with the same
                    // title produce one toast each.
                    if (ScriptItemList.get(i).getTextHeading().equalsIgnoreCase(heading) && ScriptItemList.get(i).getScriptId() != scriptId) {
                        sameName = true;
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.error_samename), Toast.LENGTH_SHORT).show();
                    }
                }
            }
            if (!sameName) {
                if (pref.getPurchaseStatus()) {

                    dialog.show();
                    saveclick=true;
                    hideKeyboard(this);
                    ScriptModel scriptModel = new ScriptModel();
                    scriptModel.setTextContent(scriptContent.getText().toString().trim());
                    scriptModel.setTextHeading(heading);
                    if (scriptId != -1) {
                        scriptDatabase.updateScriptData(scriptModel, scriptId);
                    } else {
                        // A new row's id goes to Utils.addintoarraylist; edits keep their existing
                        // id.
                        long rowId = scriptDatabase.addScriptText(scriptModel);
                        Utils.addintoarraylist(rowId);
                    }
                    dialog.dismiss();
                    // saveclick is already true here, so onBackPressed returns the saved id,
                    // heading and text when an existing script was edited.
                    onBackPressed();
                } else {
                    if (scriptText.length() > 750) {
                        showDialogForExtraText();
                        return;
                    }
                    dialog.show();
                    saveclick=true;
                    hideKeyboard(this);
                    ScriptModel scriptModel = new ScriptModel();
                    scriptModel.setTextContent(scriptContent.getText().toString().trim());
                    scriptModel.setTextHeading(heading);
                    if (scriptId != -1) {
                        scriptDatabase.updateScriptData(scriptModel, scriptId);
                    } else {
                        long rowId = scriptDatabase.addScriptText(scriptModel);
                        Utils.addintoarraylist(rowId);
                    }
                    dialog.dismiss();
                    onBackPressed();

                }
            }
        }

    }

    /**
     * Offers an upgrade when the free limit is exceeded. The price button starts UpgradeActivity
     * and closes the dialog, and cancel only closes it, so the typed text stays in place for
     * editing.
     */
    private void showDialogForExtraText() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        final View dialogView = getLayoutInflater().inflate(R.layout.purchase_dialog, null);

        cancelDialog = dialogView.findViewById(R.id.cancelDialog);
        priceDialog = dialogView.findViewById(R.id.priceBtn);
        Dialog_Heading = dialogView.findViewById(R.id.dialog_heading);
        Dialog_message = dialogView.findViewById(R.id.dialog_message);
        Dialog_message.setText(R.string.dialogmsg_extraText);
        Dialog_Heading.setText(R.string.dialogheading_extraText);

        builder.setCancelable(false);

        builder.setView(dialogView);
        // This local dialog shadows the progress-dialog field, so the listeners below close only
        // the purchase dialog.
        final AlertDialog dialog = builder.create();
        dialogView.setBackgroundResource(android.R.color.transparent);

        priceDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CreateScriptActivity.this, UpgradeActivity.class));
                dialog.dismiss();
            }
        });
        cancelDialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Any signed-in account is signed out first, so the account chooser appears each time. The
     * result arrives in onActivityResult as RC_SIGN_IN and continues in handleSignInResult.
     */
    private void FileFromDrive() {
        GoogleSignInOptions signInOptions =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                        .requestScopes(new Scope(DriveScopes.DRIVE_FILE))
                        .requestEmail()
                        .build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, signInOptions);
        if (GoogleSignIn.getLastSignedInAccount(this) != null) {
            mGoogleSignInClient.signOut();
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    public void FileFromExtrenalStorage() {
        if (isStoragePermissionGranted()) {
            Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
            if (mimeTypes.length > 0) {
                intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
            }
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Environment.getExternalStorageState());
            startActivityForResult(intent, PICK_TXT_FILE);
        }


    }

    public boolean isGoogleDrive(Uri uri) {
        // A plain substring test on the whole URI string, used to send Google app providers
        // through LoadContentFile.
        return String.valueOf(uri).toLowerCase().contains("com.google.android.apps");
    }

    private void LoadContentFile(Uri uri) {

        // The whole stream is read as text before the type is known; that text is used only when
        // the type turns out to be "txt".
        StringBuilder text = new StringBuilder();
        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(uri)));

            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();
        } catch (IOException e) {
            Toast.makeText(this, "Invalid File type", Toast.LENGTH_SHORT).show();
        }
        Log.e(TAG, "Load content file ");
        String recText = String.valueOf(text);
        String extension = null;
        if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
            extension = uri.getLastPathSegment();
        }
        ContentResolver cR = getContentResolver();
        extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(cR.getType(uri));
        // Only "txt" keeps the text already read, and a PDF is extracted. Any other type, or
        // none, is re-opened and parsed as a .docx through getDocData.
        if ("txt".equals(extension)) {
            scriptContent.setText(recText);
        } else if ("pdf".equals(extension)) {
            extractTextoPDF(uri);
        } else {
            getDocData(uri);
        }

    }

    /**
     * Parses the stream as an Office Open XML Word document and puts its text into the body. On an
     * empty file, a non-OOXML file such as a binary .doc, or any other failure, a toast is shown
     * and text stays null, which clears the field.
     */
    private void getDocData(Uri uri) {
        Log.e(TAG, "getDocData " + uri);
        InputStream is = null;
        try {
            is = getContentResolver().openInputStream(uri);
        } catch (FileNotFoundException e) {

            e.printStackTrace();
        } catch (OfficeXmlFileException oe) {
            oe.printStackTrace();
            Toast.makeText(this, "invalid file type", Toast.LENGTH_SHORT).show();
        }
        String text = null;
        try {

            // OPCPackage.open reads the zip package from the stream, and XWPFWordExtractor
            // flattens the paragraphs to plain text.
            XWPFDocument docx = new XWPFDocument(OPCPackage.open(is));
            XWPFWordExtractor extractor = new XWPFWordExtractor(docx);
            text = String.valueOf(extractor.getText());
            extractor.close();
        } catch (EmptyFileException ee) {
            Toast.makeText(this, "Empty file", Toast.LENGTH_SHORT).show();
        } catch (NotOfficeXmlFileException nfi) {
            Toast.makeText(this, "Invalid File type", Toast.LENGTH_SHORT).show();

        } catch (Exception e) {

            Toast.makeText(this, "IllegalState", Toast.LENGTH_SHORT).show();
        }
        scriptContent.setText(text);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult request code " + requestCode);

        switch (requestCode) {
            case REQUEST_CODE_OPEN_DOCUMENT:
                // Reached from openFilePicker after a successful Drive sign-in.
                if (resultCode == RESULT_OK && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        // Files here are told apart by extension. "txt" is read through the Drive
                        // helper, and .docx (and a binary .doc, which it refuses) is parsed with POI.
                        if (getFileExtension(this, uri).equals("txt")) {
                            openFileFromFilePicker(uri);
                        } else if (getFileExtension(this, uri).equals(mimeTypes[1]) || getFileExtension(this, uri).equals(mimeTypes[0]) || getFileExtension(this, uri).equals("docx") || getFileExtension(this, uri).equals("doc")) {
                            getDocData(uri);
                        } else {
                            Toast.makeText(this, "Select only text File", Toast.LENGTH_SHORT).show();
                        }

                    }
                }
                break;
            case PICK_TXT_FILE:
                // Reached from FileFromExtrenalStorage. mimeType starts as the resolver type and
                // is replaced by the derived extension when one exists. A type that matches none
                // of the branches below is silently ignored.
                if (resultCode == RESULT_OK && data != null) {
                    Log.e(TAG, "onActivityResult PICK_TXT_FILE code " + requestCode);
                    Uri uri = data.getData();
                    ContentResolver cR = getContentResolver();
                    String mimeType = cR.getType(uri);
                    if (getFileExtension(getApplicationContext(), uri) != null) {
                        mimeType = getFileExtension(getApplicationContext(), uri);
                    }

                    Log.e(TAG, "onActivityResult PICK_TXT_FILE mimeType " + mimeType + " uri " + uri);
                    if (uri != null) {
                        // Google app content is routed by LoadContentFile, which decides the
                        // format from the resolver type rather than from the checks below.
                        if (isGoogleDrive(data.getData())) {
                            LoadContentFile(uri);
                        } else {
                            // mimeTypes[2] is "text/plain". The other values are extensions
                            // returned by getFileExtension. A binary .doc goes to the .docx parser,
                            // which tells the user it cannot be read.
                            if (mimeType.equals(mimeTypes[2]) || mimeType.equals("txt")) {
                                LoadTextFromFile(uri);
                            } else if (mimeType.equals(mimeTypes[1]) || mimeType.equals(mimeTypes[0]) || mimeType.equals("docx") || mimeType.equals("doc")) {
                                getDocData(uri);
                            } else if (mimeType.equals("pdf") || mimeType.equals(mimeTypes[3])) {
                                extractTextoPDF(uri);
                            }
                        }
                    } else {
                        Toast.makeText(this, "try again", Toast.LENGTH_SHORT).show();
                    }

                }
                break;
            case RC_SIGN_IN:
                Log.e("RESUL ", "result RC_SIGN_IN " + resultCode + " REQ " + requestCode);
                // Google's sign-in intent delivers its result here, including a cancel;
                // getSignedInAccountFromIntent turns it into a Task that handleSignInResult
                // inspects.
                if (requestCode == RC_SIGN_IN) {
                    Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
                    handleSignInResult(task);
                }
                break;

        }
    }

    /**
     * Lines are rejoined with '\n', so CRLF endings become LF and a file without a final newline
     * gains one. Text over 250000 characters is cut: a 300000-character file keeps its first
     * 250000. On a read error, a toast is shown and whatever was read so far is used. It also
     * closes the progress dialog opened by onCreate.
     */
    public void LoadTextFromFile(Uri uri) {
        String loadedText = "";
        StringBuilder text = new StringBuilder();

        try {
            BufferedReader br = new BufferedReader(new InputStreamReader(getContentResolver().openInputStream(uri)));

            String line;
            while ((line = br.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            br.close();

        } catch (IOException e) {
            Toast.makeText(this, "Invalid File type", Toast.LENGTH_SHORT).show();

        }

        if(text.length()>=250000)

        {
            loadedText=text.substring(0,250000);

        }
        else {
            loadedText=text.toString();

        }

        scriptContent.setText(loadedText);
        Log.d("checkstate", loadedText.length()+"");
          setTextLength(loadedText.length());
        if(dialog!=null)
            dialog.dismiss();

    }

    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {

        try {

            // getResult throws ApiException when sign-in failed or was cancelled, so the Drive
            // setup below runs only for a valid account.
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            GoogleAccountCredential credential =
                    GoogleAccountCredential.usingOAuth2(
                            this, Collections.singleton(DriveScopes.DRIVE_FILE));
            Log.e("TAG", "account " + account.getDisplayName());
            Toast.makeText(this, "Success", Toast.LENGTH_SHORT).show();
            // Set the Drive Credential here
            credential.setSelectedAccount(account.getAccount());
            // The Drive client uses the Android HTTP transport, Gson for JSON and the DRIVE_FILE
            // credential. It is wrapped in DriveServiceHelper, which openFilePicker and
            // openFileFromFilePicker require to be non-null.
            Drive googleDriveService = new Drive.Builder(
                    AndroidHttp.newCompatibleTransport(),
                    new GsonFactory(),
                    credential)
                    .setApplicationName(getString(R.string.app_name))
                    .build();
            mDriveServiceHelper = new DriveServiceHelper(googleDriveService);

            // Signed in successfully, open the file picker.
            if (completedTask.isSuccessful()) {
                openFilePicker();
            }

        } catch (ApiException e) {
            // The ApiException status code indicates the detailed failure reason.
            // Please refer to the GoogleSignInStatusCodes class reference for more information.
            Log.e("TAG", "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(this, "Failed", Toast.LENGTH_SHORT).show();
        }

    }

    private void openFilePicker() {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Opening file picker.");

            // The helper builds the picker intent, and its result returns as
            // REQUEST_CODE_OPEN_DOCUMENT.
            Intent pickerIntent = mDriveServiceHelper.createFilePickerIntent();

            // The result of the SAF Intent is handled in onActivityResult.
            startActivityForResult(pickerIntent, REQUEST_CODE_OPEN_DOCUMENT);
        }
    }

    /**
     * Opens a file from its {@code storageaccessframework} uri
     * Then displays its content on the screen
     */
    private void openFileFromFilePicker(Uri uri) {
        if (mDriveServiceHelper != null) {
            Log.d(TAG, "Opening " + uri.getPath());
            // The read is asynchronous, so the body is filled later in the success listener; a
            // failure is only logged and leaves the field unchanged.
            mDriveServiceHelper.openFileUsingStorageAccessFramework(getContentResolver(), uri)
                    .addOnSuccessListener(nameAndContent -> {
                        String name = nameAndContent.first;
                        String content = nameAndContent.second;
                        String finalName;
                        String fname = uri.getLastPathSegment();
                        if (fname.contains("/")) {
                            String split = fname.substring(fname.lastIndexOf("/") + 1);
                            finalName = split;
                        } else {
                            if (fname.contains("primary:")) {
                                String split = fname.replace("primary:", "");
                                finalName = fname;

                            } else {
                                finalName = fname;
                            }
                        }
                        // Only the content reaches the UI, and the counter is refreshed through
                        // the TextWatcher that onCreate installed.
                        scriptContent.setText(content);
                        Log.e("TAG", "name " + content);

                    })
                    .addOnFailureListener(exception ->
                            Log.e(TAG, "Unable to open file from picker.", exception));
        }
    }

    /**
     * Returns a file extension such as "pdf" or "docx", or null when none
     * can be derived. Content URIs map the resolver's MIME type to an extension. Other URIs take
     * the extension from the path.
     */
    public static String getFileExtension(Context context, Uri uri) {
        String extension;
        // For example, a content URI whose resolver type is "application/pdf" yields "pdf", and a
        // file URI ending in "notes.txt" yields "txt".
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            final MimeTypeMap mime = MimeTypeMap.getSingleton();
            extension = mime.getExtensionFromMimeType(context.getContentResolver().getType(uri));
        } else {
            extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        return extension;
    }

    /**
     * Returning "" replaces the inserted text with nothing, and returning null keeps it. The whole
     * inserted string is tested as a substring of blockCharacterSet, so a single listed character
     * is blocked, while a multi-character paste is blocked only if it matches a consecutive run of
     * the set. The set is read when filter runs, not when this field is initialised, so the
     * declaration order of the two fields does not matter.
     */
    private InputFilter filter = new InputFilter() {
        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            if (source != null && blockCharacterSet.contains(("" + source))) {
                return "";
            }
            return null;
        }
    };

    private String blockCharacterSet = "+~#^|$%&*!+\u00d7\u00f7=/_\u20ac\u00a3\u20b9\u20a9@()-':;,?`<>{}[]\u00b0\u2022\u25cb\u25cf\u25a1\u25a0\u2661\u25c7\u2667\u2606\u25aa\"\u00a4\u300a\u300b\u00a1\u00bf.,\u2664\u25aa\ufe0e";

    /**
     * Uses the focused view's window token to hide the keyboard; when nothing has focus, a new
     * View is created so that a token can still be passed.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = new View(activity);
        }
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
