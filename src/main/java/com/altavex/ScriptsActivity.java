/*
 * Lists the user's saved scripts and offers ways to create a new one or import text from local
 * storage, Google Drive or Dropbox, sending the result to CreateScriptActivity. onCreate builds
 * the views, seeds a default script and starts ads when nothing has been purchased. onResume
 * rebuilds the list, switches the upgrade menu items and stores a Dropbox token that has just been
 * granted. Each file picker reports back through onActivityResult, which branches first on the
 * request code and then on the file type, given as a full MIME type or as a short extension. Drive
 * imports need signing in first: handleSignInResult creates mDriveServiceHelper, which
 * openFileFromFilePicker needs. ScriptId records whether a save inserts a new row or updates an
 * existing one.
 */
package com.altavex;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.peltator.videorecording.R;
import com.dropbox.core.android.Auth;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.tasks.Task;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.navigation.NavigationView;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;
import com.google.api.services.drive.DriveScopes;
import com.itextpdf.text.exceptions.BadPasswordException;
import com.itextpdf.text.pdf.PdfReader;
import com.itextpdf.text.pdf.parser.PdfTextExtractor;
import com.altavex.Activity.CreateScriptActivity;
import com.altavex.Activity.FAQActivity;
import com.altavex.Activity.UpgradeActivity;
import com.altavex.Adapter.ScriptListAdapter;
import com.altavex.Database.ScriptDatabase;
import com.altavex.Model.ScriptModel;
import com.altavex.Model.Video;
import com.altavex.Util.CameraUtil;
import com.altavex.Util.DriveServiceHelper;
import com.altavex.Util.PrefManager;
import com.altavex.Util.Utils;
import com.altavex.dropbox.DropboxClientFactory;
import com.altavex.dropbox.FilesActivity;
import com.altavex.dropbox.PicassoClient;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.poi.EmptyFileException;
import org.apache.poi.openxml4j.opc.OPCPackage;
import org.apache.poi.poifs.filesystem.OfficeXmlFileException;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.XWPFDocument;

/**
 * Serves as the click listener for the add button and the inline save button, which initview
 * registers, and dispatches between them by view id in onClick.
 */
public class ScriptsActivity extends AppCompatActivity implements View.OnClickListener{

    RelativeLayout scriptAddBtn,addTextLayout,saveText,toolbar_edit,menu_icon;
    RelativeLayout toolbar_main,scriptlistLayout;
    EditText scriptContent,scriptTitle;
    TextView textLength,textView_edit_new;
    ScriptDatabase scriptDatabase;
    PrefManager pref ;
    ArrayList<ScriptModel> ScriptItemList;
    private RecyclerView scriptListView;
    StringBuilder textLengthValue;
    private ScriptListAdapter scriptAdapter;
    /**
     * The order matters because onActivityResult refers to entries by index: 0 is the legacy Word
     * type, 1 is the .docx type and 2 is plain text. Both pickers pass the whole array as
     * EXTRA_MIME_TYPES.
     */
    String[] mimeTypes =
            {"application/msword","application/vnd.openxmlformats-officedocument.wordprocessingml.document", "text/plain","application/pdf"};
    private Cursor cursor;
    /**
     * A value of 0 means the inline editor holds a new script. Any other value is the row that
     * saveScript updates. saveScript resets it to 0 after an update, and onBackPressed resets it
     * when the editor is left.
     */
    int ScriptId = 0;
    /**
     * The character budget shown by setTextLength. For example, a length of 200 displays
     * "550/750".
     */
    int FixedTextLength=750;
    /**
     * Request codes let onActivityResult tell apart the results of the file chooser, the Google
     * sign-in screen and the Drive document picker.
     */
    private static final int PICK_TXT_FILE = 20;
    NavigationView navigationView ;
    DrawerLayout drawerLayout;
    private static final int RC_SIGN_IN = 105;
    private static final int REQUEST_CODE_OPEN_DOCUMENT = 201;
    DriveServiceHelper mDriveServiceHelper;
    private GoogleSignInClient mGoogleSignInClient;
    MenuItem menuItemupgrade,upgradedsuccess;
    public String headingForEdit;

    /**
     * Takes the window token from the focused view. When nothing has focus it builds a throwaway
     * View, so the call always has a non-null view to ask for a token.
     */
    public static void hideKeyboard(@NonNull Activity activity) {
        // Check if no view has focus:
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();

        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }

        imm.hideSoftInputFromWindow(currentFocusedView.getWindowToken(), 0);
    }

    /**
     * Returns a file extension, not a MIME type: a content URI reporting
     * "application/pdf" yields "pdf", and a file path ending in ".txt" yields "txt". It returns
     * null when no extension is known, and callers then keep the resolver's full MIME type.
     */
    public static String getFileExtension(Context context, Uri uri) {
        // Despite the name, this variable holds an extension. Content URIs go through the
        // resolver's MIME type, and other schemes are read from the path.
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            ContentResolver cr = context.getContentResolver();
            mimeType = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(uri));
        } else {
            mimeType = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(new File(uri.getPath())).toString());
        }
        return mimeType;
    }

    /**
     * Called with the negated purchase flag, so ads are set up only for users who have not
     * upgraded. The listener is empty, so nothing waits for initialization to finish.
     */
    private void initMobileAds(boolean showads) {
        if (showads) {
            MobileAds.initialize(ScriptsActivity.this, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });
        }
    }

    /**
     * Must run right after setContentView, because every later method uses these views, pref and
     * scriptDatabase.
     */
    private void initview()
    {
        pref = new PrefManager(this);
        scriptDatabase =new ScriptDatabase(this);
        scriptListView = findViewById(R.id.scriptList);
        scriptAddBtn = findViewById(R.id.addScriptBtn);
        toolbar_edit = findViewById(R.id.edit_toolbar_rl);
        addTextLayout = findViewById(R.id.addScriptLayout);
        scriptContent = findViewById(R.id.scriptData);
        scriptTitle = findViewById(R.id.scriptTitle);
        textView_edit_new = findViewById(R.id.edit_new_lable);
        scriptlistLayout = findViewById(R.id.script_list);
        saveText = findViewById(R.id.SaveContent_home);
        textLength = findViewById(R.id.textLength);
        scriptAddBtn.setOnClickListener(this);
        saveText.setOnClickListener(this);
    }



    /**
     * Runs after onCreate, so the menu items looked up there already exist. Rebuilding the list on
     * every resume makes scripts saved in CreateScriptActivity show up when the user returns.
     */
    @Override
    protected void onResume() {
        super.onResume();
        initList();
        if (pref.getPurchaseStatus()){
            upgradedsuccess.setVisible(true);
            menuItemupgrade.setVisible(false);
        }
        else {
            upgradedsuccess.setVisible(false);
            menuItemupgrade.setVisible(true);
        }

        // The Dropbox sign-in flow runs in another activity, so the token it returns is collected
        // here when this screen comes back. A token is stored only if none is saved yet.
        if (pref.getToken()==null || pref.getToken().equalsIgnoreCase("")) {
            String accessToken = Auth.getOAuth2Token();
            if (accessToken != null) {
                pref.setAccessToken(accessToken);
                initAndLoadData(accessToken);
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        initview();
        new Utils(this);
        toolbar_main = findViewById(R.id.toolbar);
        menu_icon = findViewById(R.id.menu);
        drawerLayout = findViewById(R.id.drawer_layout_main);
        navigationView = findViewById(R.id.nav_view);
        menuItemupgrade = navigationView.getMenu().findItem(R.id.upgrade);
        upgradedsuccess = navigationView.getMenu().findItem(R.id.upgrade_success);
        // Opens the navigation drawer from the start edge. Selecting an item closes the drawer
        // first and then opens the upgrade or FAQ screen.
        menu_icon.setOnClickListener(v -> drawerLayout.openDrawer(Gravity.START));
        navigationView.setNavigationItemSelectedListener(item -> {
            drawerLayout.closeDrawer(Gravity.START);
            if (item.getItemId() == R.id.upgrade) {
                startActivity(new Intent(this, UpgradeActivity.class));
            } else if (item.getItemId() == R.id.faq) {
                startActivity(new Intent(this, FAQActivity.class));
            }
            return true;
        });
        // A default script built from CameraUtil constants is passed to the database on every
        // create. Whether that adds a duplicate row depends on addDefaultScript.
        ScriptModel demo = new ScriptModel();
        demo.setTextHeading(CameraUtil.DeafultHeading);
        demo.setTextContent(CameraUtil.DEFAULT_SCRIPT_TEXT);
        scriptDatabase.addDefaultScript(demo);
        initMobileAds(!pref.getPurchaseStatus());
    }



    /**
     * Sends the URI as a string, not the file's text, so the editor reads the file itself. isPDF
     * tells it which reader to use.
     */
    public void LoadTextFromFile(Uri path, boolean isPdf)
    {
        Intent intent = new Intent(ScriptsActivity.this,CreateScriptActivity.class);
        intent.putExtra("data",path.toString());
        intent.putExtra("isPDF",isPdf);
        startActivity(intent);
    }


    private void showFileChooser() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        try
        {
            startActivityForResult(Intent.createChooser(intent, "Select File"), PICK_TXT_FILE);
        }
        catch (Exception e)
        {
            Log.d("tag","choose file error "+e);
        }
    }

    /**
     * Shows the remaining budget only while the inline editor is visible. A length of 800 displays
     * "-50/750", because nothing limits the subtraction.
     */
    public void setTextLength(int length)
    {
        if(addTextLayout.getVisibility()==View.VISIBLE )
        {
            int Getlength=FixedTextLength-length;
            textLengthValue = new StringBuilder();
            textLengthValue.append(Getlength);
            textLengthValue.append("/");
            textLengthValue.append(FixedTextLength);
            textLength.setText(textLengthValue.toString());
        }
    }

    /**
     * Rebuilds the list from the database, newest first (SCRIPTID descending). For each row it
     * makes a model with the heading, the content, the id parsed from its string form, and the
     * videos Utils finds for that id. The cursor is closed once all rows are read.
     */
    private void initList()
    {
        cursor = scriptDatabase.QueryData("SELECT * FROM TEXTSCRIPT ORDER BY SCRIPTID DESC");
        ScriptItemList = new ArrayList<>();
        if(cursor!=null&& cursor.getCount()>0){
            if (cursor.moveToFirst()) {
                do {
                    ScriptModel scriptModel = new ScriptModel();
                    scriptModel.setTextHeading(cursor.getString(cursor.getColumnIndexOrThrow("SCHEADING")));
                    scriptModel.setTextContent(cursor.getString(cursor.getColumnIndexOrThrow("SCRIPT_CONTENT")));
                    scriptModel.setScriptId(Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("SCRIPTID"))));
                    ArrayList<Video> videoList= Utils.getVideoList( Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("SCRIPTID"))) );
                    scriptModel.setArrayList(Utils.CheckExistorNot(videoList,Integer.parseInt(cursor.getString(cursor.getColumnIndexOrThrow("SCRIPTID")))));
                    ScriptItemList.add(scriptModel);
                } while (cursor.moveToNext());
            }
            else
                scriptListView.setVisibility(View.VISIBLE);
        }
        if (cursor != null) {
            cursor.close();
        }
        // Ids are copied into the Utils list only when that list is null or empty, so later calls
        // don't append the same ids again.
        if (Utils.getArratlist()==null  || Utils.getArratlist().size()==0){
            if (ScriptItemList!=null){
                for (int i = 0; i<ScriptItemList.size();i++){
                    Utils.addintoarraylist(ScriptItemList.get(i).getScriptId());
                }
            }
        }
        // A new adapter and layout manager are created on every rebuild, instead of notifying an
        // existing adapter of changes.
        scriptAdapter = new ScriptListAdapter(this, ScriptItemList);
        scriptListView.setLayoutManager(new LinearLayoutManager(ScriptsActivity.this));
        scriptListView.setAdapter(scriptAdapter);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.addScriptBtn) {
            showbottomdialog();
        } else if (id == R.id.SaveContent_home) {
            saveScript();
        }
    }


    /**
     * Each option starts its flow and then dismisses the sheet. Import from files uses
     * ACTION_OPEN_DOCUMENT on Android Q and above and ACTION_GET_CONTENT below that. Both report
     * back with PICK_TXT_FILE.
     */
    public void showbottomdialog(){
        final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(this,R.style.CustomBottomSheetDialogTheme);
        bottomSheetDialog.setContentView(R.layout.create_script_bottomsheet);
        LinearLayout createscript = bottomSheetDialog.findViewById(R.id.create_script);
        LinearLayout importfromfiles = bottomSheetDialog.findViewById(R.id.import_from_files);
        LinearLayout importfromdrive = bottomSheetDialog.findViewById(R.id.import_from_drive);
        LinearLayout importfromdropbox = bottomSheetDialog.findViewById(R.id.import_from_dropbox);
        LinearLayout cancelscript = bottomSheetDialog.findViewById(R.id.cancle_layout);
        bottomSheetDialog.show();
        createscript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(ScriptsActivity.this, CreateScriptActivity.class);
                startActivity(intent);
                bottomSheetDialog.dismiss();
            }
        });
        importfromfiles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                 FileFromExtrenalStorage();
                else
                {
                    showFileChooser();
                }
                bottomSheetDialog.dismiss();

            }
        });
        importfromdrive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileFromDrive();
                bottomSheetDialog.dismiss();
            }
        });
        importfromdropbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FileFromDropBox();
                bottomSheetDialog.dismiss();
            }
        });
        cancelscript.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog.dismiss();
            }
        });
    }

    /**
     * Title and content must both be non-empty after trimming, or a toast is shown. Purchased
     * users have no length limit. For other users, content over 799 characters falls into the
     * empty branch: with 800 characters nothing is saved and the editor stays open.
     */
    private void saveScript()
    {
        String _heading = scriptTitle.getText().toString().trim();
        String _content = scriptContent.getText().toString().trim();
        if(!_heading.isEmpty() && !_content.isEmpty() )
        {
            if (pref.getPurchaseStatus()){
                hideKeyboard(ScriptsActivity.this);

                showEditTextLayout(false);
                ScriptModel model = new ScriptModel();
                model.setTextContent(scriptContent.getText().toString().trim());
                model.setTextHeading(_heading);
                // A non-zero ScriptId updates that row and is then reset, so the next save inserts
                // a new script.
                if(ScriptId!=0)
                {
                    scriptDatabase.updateScriptData(model,ScriptId);
                    ScriptId=0;
                }
                else
                    scriptDatabase.addScriptText(model);
                scriptContent.setText("");
                initList();
            }
            else{
                if(_content.length()>799)
                {// can't add text

                }
                else
                {
                    hideKeyboard(ScriptsActivity.this);

                    showEditTextLayout(false);
                    ScriptModel model = new ScriptModel();
                    model.setTextContent(scriptContent.getText().toString().trim());
                    model.setTextHeading(_heading);
                    if(ScriptId!=0)
                    {
                        scriptDatabase.updateScriptData(model,ScriptId);
                        ScriptId=0;
                    }
                    else
                        scriptDatabase.addScriptText(model);
                    scriptContent.setText("");
                    scriptTitle.setText("");
                    initList();
                }
            }


        }
        else
        {
            Toast.makeText(ScriptsActivity.this,"Empty Data Not Allowed",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Routes closing through onBackPressed, so the close button and the back key clear the editor
     * the same way.
     */
    public void closeScript(View view)
    {
        onBackPressed();
    }

    /**
     * ScriptId is cleared first, so leaving the editor always turns the next save into an insert.
     * Back then closes, in this order, the inline editor, then the drawer, and only then the
     * activity.
     */
    @Override
    public void onBackPressed() {
        if(ScriptId!=0)
            ScriptId=0;
        hideKeyboard(ScriptsActivity.this);
        if(addTextLayout.getVisibility()==View.VISIBLE)
        {
            scriptContent.setText("");
            scriptTitle.setText("");
            showEditTextLayout(false);

        }
        else if (drawerLayout.isDrawerOpen(Gravity.START)){
            drawerLayout.closeDrawer(Gravity.START);
        } else {
           super.onBackPressed();
        }
    }

    /**
     * Switches between list mode and edit mode. It sets the same six views, each to the opposite
     * visibility, so the two states never overlap.
     */
    public void showEditTextLayout(boolean status)
    {
        if(status)
        {
            scriptListView.setVisibility(View.GONE);
            scriptlistLayout.setVisibility(View.GONE);
            toolbar_main.setVisibility(View.GONE);
            toolbar_edit.setVisibility(View.VISIBLE);
            addTextLayout.setVisibility(View.VISIBLE);
            navigationView.setVisibility(View.GONE);


        }
        else
        {
            toolbar_edit.setVisibility(View.GONE);
            addTextLayout.setVisibility(View.GONE);
            scriptListView.setVisibility(View.VISIBLE);
            scriptlistLayout.setVisibility(View.VISIBLE);
            toolbar_main.setVisibility(View.VISIBLE);
            navigationView.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Requests the Drive file scope and the email. Any account that is already signed in is signed
     * out, so the user gets the account chooser each time. The result comes back as RC_SIGN_IN and
     * goes to handleSignInResult.
     */
    private void FileFromDrive()
    {
        GoogleSignInOptions gso =
                new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestScopes(new Scope(Scopes.DRIVE_FILE)).requestEmail().build();
        mGoogleSignInClient = GoogleSignIn.getClient(this, gso);
        GoogleSignInAccount alreadyloggedAccount = GoogleSignIn.getLastSignedInAccount(this);
        if (alreadyloggedAccount!=null){
            mGoogleSignInClient.signOut();
        }
        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        startActivityForResult(signInIntent, RC_SIGN_IN);

    }

    public void FileFromExtrenalStorage() {
        // ACTION_OPEN_DOCUMENT is the intent to choose a file via the system's file
        // browser.
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        // Filter to only show results that can be "opened", such as a
        // file (as opposed to a list of contacts or timezones)
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType(mimeTypes.length == 1 ? mimeTypes[0] : "*/*");
        // if multiple types are selected
        if (mimeTypes.length > 0) {
            intent.putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes);
        }
        startActivityForResult(intent, PICK_TXT_FILE);
    }

    public boolean isGoogleDrive(Uri uri) {
        String uriText = String.valueOf(uri).toLowerCase();
        if (uriText.contains("com.google.android.apps")) {
            return true;
        }
        return false;
    }

    /**
     * Unlike LoadTextFromFile, this passes the Uri itself as a Parcelable under "data", not its
     * string form.
     */
    private void LoadContentFile(Uri data) {
        Intent intent = new Intent(ScriptsActivity.this, CreateScriptActivity.class);
        intent.putExtra("data",data);
        startActivity(intent);
    }

    /**
     * Reads a .docx through POI's XWPF classes and sends the extracted text itself under "data".
     * The Drive flag tells the editor that "data" is text rather than a URI. An empty file shows
     * its own toast, and any other failure ends in the general catch.
     */
    private  void  getDocData(Uri path){
        Log.e("ScriptAcitivity","getDocData "+path);
        InputStream fs = null;
        try {
            fs = getContentResolver().openInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        catch (OfficeXmlFileException e){
            e.printStackTrace();
            Toast.makeText(ScriptsActivity.this,"invalid file type offlien",Toast.LENGTH_SHORT).show();
        }
        try {
            XWPFDocument docx = new XWPFDocument(OPCPackage.open(fs));
            XWPFWordExtractor extractor = new XWPFWordExtractor(docx);
            String text = String.valueOf(extractor.getText());
            extractor.close();
            Intent intent = new Intent(ScriptsActivity.this,CreateScriptActivity.class);
            intent.putExtra("Drive",true);
            intent.putExtra("data",text);
            startActivity(intent);
        }catch (EmptyFileException e){
            Toast.makeText(ScriptsActivity.this,"Empty file",Toast.LENGTH_SHORT).show();
        }
        catch (Exception e){
            Toast.makeText(ScriptsActivity.this,"IllegalState",Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Handles three flows in order: the local file chooser (PICK_TXT_FILE), Google sign-in
     * (RC_SIGN_IN) and the Drive document picker (REQUEST_CODE_OPEN_DOCUMENT).
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent resultData) {
        super.onActivityResult(requestCode, resultCode, resultData);

        Log.e("ScriptAcitivity","onActivityResult request code "+requestCode);
        if (requestCode == PICK_TXT_FILE )
        {
            if(resultCode == RESULT_OK && resultData!=null) {
                Log.e("ScriptAcitivity","onActivityResult PICK_TXT_FILE code "+requestCode);

                Uri uri = resultData.getData();

                if (uri == null) {
                    Toast.makeText(ScriptsActivity.this,"try again",Toast.LENGTH_SHORT).show();
                } else {
                    // The value starts as the full MIME type from the resolver ("null" when it
                    // gives none, which matches no type below) and is replaced by the short
                    // extension when one is known. That is why the checks below compare against
                    // both forms, such as "text/plain" and "txt".
                    String mimeType = String.valueOf(getContentResolver().getType(uri));
                    if (getFileExtension(getApplicationContext(), uri) != null) {
                        mimeType = getFileExtension(getApplicationContext(), uri);
                    }
                    Log.e("ScriptAcitivity","onActivityResult PICK_TXT_FILE mimeType "+mimeType+" uri "+uri);


                    // Files from a Google Drive provider skip local parsing. For txt, doc and pdf
                    // the editor gets the URI string, and pdf also sets isPDF.
                    if (isGoogleDrive(resultData.getData())) {
                        Intent intent = new Intent(ScriptsActivity.this, CreateScriptActivity.class);
                        mimeType = String.valueOf(getContentResolver().getType(uri));
                        if (getFileExtension(getApplicationContext(), uri ) != null) {
                            mimeType = getFileExtension(getApplicationContext(), uri );
                        }
                        if (mimeType.equals("txt") || mimeType.equals("doc") || mimeType.equals("pdf")) {
                            if (mimeType.equals("pdf")) {
                                intent.putExtra("data", uri.toString());
                                intent.putExtra("isPDF", true);
                            } else
                                intent.putExtra("data", uri.toString());
                        }
                        startActivity(intent);
                    }
                    else{
                        // Plain text, given as the full "text/plain" or as "txt", plus doc and pdf
                        // go to the editor as URIs, with isPdf set only for "pdf".
                        if (mimeType.equals(mimeTypes[2]) || mimeType.equals("txt")  || mimeType.equals("doc")
                                || mimeType.equals("pdf")) {
                            LoadTextFromFile(uri,mimeType.equals("pdf"));
                        }
                        else{
                            // Only Word files still reach this branch, because txt and pdf were
                            // caught above. For example, a .docx picked from local storage has its
                            // extension resolved to "docx" and is parsed by getDocData. The full
                            // legacy Word type appears only when no extension could be found.
                            if(mimeType.equals("txt") || mimeType.equals( mimeTypes[0]) || mimeType.equals("docx") || mimeType.equals("pdf")){
                                if(mimeType.equals("pdf")){
                                    extractTextoPDF(uri);
                                }else
                                    getDocData(uri);
                            }
                        }
                    }
                    }
                }
        }
        else if (requestCode == RC_SIGN_IN) {
            Log.e("RESUL ","result RC_SIGN_IN "+resultCode+" REQ "+requestCode);
            if (requestCode == RC_SIGN_IN) {
                // The Task returned from this call is always completed, no need to attach
                // a listener.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(resultData);
                handleSignInResult(task);
            }
        }
        else if (requestCode == REQUEST_CODE_OPEN_DOCUMENT && resultCode == Activity.RESULT_OK) {
            if (resultData != null) {
                Uri uri = resultData.getData();
                if(uri!=null)
                {
                    String mimeType = String.valueOf(getContentResolver().getType(uri));
                    if (getFileExtension(getApplicationContext(), uri ) != null) {
                        mimeType = getFileExtension(getApplicationContext(), uri );
                    }
                    if (mimeType.equals("txt") || mimeType.equals("doc")
                            || mimeType.equals("pdf")  )
                    {
                    if(mimeType.equals("pdf") )
                        extractTextoPDF(uri);
                    else
                            openFileFromFilePicker(uri);
                    }else {
                        if(mimeType.equals(mimeTypes[1]) || mimeType.equals(mimeTypes[0]) || mimeType.equals("docx") || mimeType.equals("pdf")){
                            if(mimeType.equals("pdf"))
                                extractTextoPDF(uri);
                            else
                                getDocData(uri);
                        }else{
                            Toast.makeText(ScriptsActivity.this,"Select only text File",Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }

    /**
     * A file that can't be opened shows a toast and returns early. Otherwise every page is run
     * through iText's extractor. Page numbers there start at 1, which is why the loop passes i +
     * 1.
     */
    public void extractTextoPDF(Uri path) {
        String parsedText="";
        InputStream fs = null;
        try {
            fs = getContentResolver().openInputStream(path);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(ScriptsActivity.this,"File not found",Toast.LENGTH_SHORT).show();
            return;
        }

        PdfReader reader;
        try {
            reader = new PdfReader(fs);
            int n = reader.getNumberOfPages();
            for (int i = 0; i < n; i++) {
                parsedText = parsedText + PdfTextExtractor.getTextFromPage(reader, i + 1);
            }
            reader.close();

            // Reading it here shows a locked PDF's error on this screen. The editor gets the file
            // rather than its text, which can be too long for an Intent, and reads it again.
            LoadTextFromFile(path,true);

        } catch (BadPasswordException badPasswordException) {
            new AlertDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.error))
                    .setMessage(getResources().getString(R.string.passwordprotectedmsg))
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * getResult throws ApiException when sign-in failed, which leads to the "Failed" toast. On
     * success it builds a Drive client for the chosen account and the Drive file scope, using
     * Android's HTTP transport and Gson, wraps it in DriveServiceHelper, and opens the picker.
     */
    private void handleSignInResult(Task<GoogleSignInAccount> completedTask) {
        try {
            GoogleSignInAccount account = completedTask.getResult(ApiException.class);
            GoogleAccountCredential credential = GoogleAccountCredential.usingOAuth2(
                    this, Collections.singleton(DriveScopes.DRIVE_FILE));
            Log.e("TAG", "account " + account.getDisplayName());
            Toast.makeText(ScriptsActivity.this, "Success", Toast.LENGTH_SHORT).show();
            credential.setSelectedAccount(account.getAccount());
            Drive googleDriveService =
                    new Drive.Builder(AndroidHttp.newCompatibleTransport(), new GsonFactory(), credential)
                            .setApplicationName(getString(R.string.app_name))
                            .build();

            // This has to be set before openFilePicker and openFileFromFilePicker run, because
            // both do nothing while it is null.
            mDriveServiceHelper = new DriveServiceHelper(googleDriveService);
            if (completedTask.isSuccessful()) {
                openFilePicker();
            }

        } catch (ApiException e) {

            Log.e("TAG", "signInResult:failed code=" + e.getStatusCode());
            Toast.makeText(ScriptsActivity.this, "Failed", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The helper builds the picker intent. Its result arrives in onActivityResult as
     * REQUEST_CODE_OPEN_DOCUMENT.
     */
    private void openFilePicker() {
        if (mDriveServiceHelper != null) {
            Log.d("ScriptAcitivity", "Opening file picker.");

            Intent pickerInitialUri = mDriveServiceHelper.createFilePickerIntent();

            // The result of the SAF Intent is handled in onActivityResult.
            startActivityForResult(pickerInitialUri, REQUEST_CODE_OPEN_DOCUMENT);
        }
    }

    /**
     * Opens a file from its {@code uri} returned from the Storage Access Framework file picker
     * initiated by {@link #openFilePicker()}.
     */
    private void openFileFromFilePicker(Uri uri) {
        // The helper reads the file asynchronously and returns a name and content pair. The editor
        // is started from the success listener, and a failure is only logged.
        if (mDriveServiceHelper != null) {
            Log.d("ScriptAcitivity", "Opening " + uri.getPath());

            mDriveServiceHelper.openFileUsingStorageAccessFramework(getContentResolver(), uri)
                    .addOnSuccessListener(nameAndContent -> {
                        String name = nameAndContent.first;
                        String content = nameAndContent.second;
                        String fileName = uri.getLastPathSegment();
                        // Trims the document id to a bare file name. For example,
                        // "primary:Download/a.txt" becomes "a.txt" by the slash rule, and
                        // "primary:a.txt" becomes "a.txt" by the prefix rule.
                        if (fileName.contains("/")) {
                            fileName = fileName.substring(fileName.lastIndexOf("/") + 1);
                        } else if (fileName.contains("primary:")) {
                            fileName = fileName.replace("primary:", "");
                        }
                        // Limits the text to the first 250000 characters. A 300000-character file
                        // is cut to 250000 before it goes into the intent as text.
                        if(content.length()>=250000){
                            content = content.substring(0, 250000);
                        }
                        Intent intent = new Intent(ScriptsActivity.this, CreateScriptActivity.class);
                        intent.putExtra("Drive",true);
                        intent.putExtra("data", content);
                        startActivity(intent);

                        Log.e("TAG", "name " + name);
                    })
                    .addOnFailureListener(exception ->
                            Log.e("ScriptAcitivity", "Unable to open file from picker.", exception));
        }
    }

    /**
     * On Android 13 and above this returns true without checking. Below that, when the permission
     * is missing, it starts a request with code 1 and returns false, so the user's answer arrives
     * later through the permission callback, not as this method's result.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            Log.v("ScriptAcitivity","Android 13 Above Permission is granted");
            return true;
        } else {

            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                Log.v("ScriptAcitivity","Permission is granted");
                return true;
            } else {

                Log.v("ScriptAcitivity","Permission is revoked");
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        }
    }


    /**
     * With a stored token it sets up the Dropbox client and the Picasso loader and then opens
     * FilesActivity. Without a token it goes through getChek.
     */
    private  void FileFromDropBox(){
        String accessToken = pref.getToken();
        if (accessToken != null && !accessToken.equalsIgnoreCase("")) {
            DropboxClientFactory.init(pref.getToken());
            PicassoClient.init(getApplicationContext(), DropboxClientFactory.getClient());

            startActivity(FilesActivity.getIntent(ScriptsActivity.this, ""));
        }
        else
        {
            getChek();

        }
    }

    /**
     * Starts Dropbox OAuth, which runs in another activity. The token is usually not ready on the
     * next line, so in practice onResume picks it up when the user returns.
     */
    private void getChek() {
        String token = pref.getToken();
        if(token==null || token.equals(""))
        {
            Auth.startOAuth2Authentication(getApplicationContext(), getResources().getString(R.string.dbx_api_app_key));
            String accessToken = Auth.getOAuth2Token();
            if (accessToken != null) {
                pref.setAccessToken(accessToken);
                initAndLoadData(accessToken);
            }
        }
        else {
            initAndLoadData(token);
        }
    }

    /**
     * Both the Dropbox client and the Picasso loader have to be set up with the token before
     * FilesActivity can list or show files.
     */
    public void initAndLoadData(String accessToken) {
        DropboxClientFactory.init(accessToken);
        PicassoClient.init(getApplicationContext(), DropboxClientFactory.getClient());
    }
    /**
     * These public handlers take a View so they match the click-handler signature. They start the
     * same flows as the bottom sheet options.
     */
    public void ImportfromDrive(View view) {
        FileFromDrive();

    }

    /**
     * Uses the same Android Q split as the bottom sheet, so both entry points open the same picker
     * on a given device.
     */
    public void ImportfromFileManager(View view) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
            FileFromExtrenalStorage();
        else
            showFileChooser();
    }

    public void importfromDropbox(View view) {
        FileFromDropBox();
    }
}
