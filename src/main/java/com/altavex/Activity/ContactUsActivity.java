/*
 * Collects a name, email and message from a form, validates them, and sends them with device
 * details through a background task. The submit listener checks the fields for emptiness, then the
 * email format, and builds a map keyed by CameraUtil's keys. sendContactDetails shows a blocking
 * progress dialog, calls HttpConnection.getData off the UI thread, and reads a JSON reply whose
 * boolean "Status" decides the outcome. On success the form is cleared and a dialog appears whose
 * OK button leaves the screen.
 */
package com.altavex.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.peltator.videorecording.R;
import com.altavex.Util.CameraUtil;
import com.altavex.Util.HttpConnection;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactUsActivity extends AppCompatActivity {

    EditText userName, userMail, userMessage;
    Button submit;
    ProgressBar progressBar;
    /**
     * Built in onCreate; the submitted message appends the same device values separately instead
     * of using this string.
     */
    String UserOS;
    /**
     * Held so the inner task can create its progress dialog during field initialisation.
     */
    private ContactUsActivity actvity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contactus);

        userName = findViewById(R.id.yourname);
        userMail = findViewById(R.id.youremail);
        userMessage = findViewById(R.id.yourmsg);
        submit = findViewById(R.id.submit);
        progressBar = findViewById(R.id.progressBar);
        actvity = this;

        String manufacturer = android.os.Build.MANUFACTURER;
        String model = android.os.Build.MODEL;
        int version = android.os.Build.VERSION.SDK_INT;
        String versionRelease = android.os.Build.VERSION.RELEASE;

        UserOS = "manufacturer " + manufacturer +
                " \n model " + model +
                " \n version " + version +
                " \n versionRelease " + versionRelease;

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The nested checks stop at the first empty field, so only one field is marked
                // with an error at a time, in the order email, name, message.
                if (!isEmpty(userMail))
                    if (!isEmpty(userName))
                        if (!isEmpty(userMessage)) {
                            if (!validateEmail(userMail.getText().toString())) {
                                Toast.makeText(getApplicationContext(), "Enter valid email", Toast.LENGTH_SHORT).show();
                            } else {
                                String useremail = userMail.getText().toString(),
                                        user_nanme = userName.getText().toString(),
                                        user_msg = userMessage.getText().toString();

                                // creating new object of HashMap class
                                HashMap<String, String> user_details = new HashMap<>();
                                user_details.put(CameraUtil.nameKey, user_nanme);
                                user_details.put(CameraUtil.emailKey, useremail);
                                // For example, "Hi" is sent as "Hi,    manufacturer: X,  model: Y,
                                // version: 30,  versionRelease: 11".
                                user_details.put(CameraUtil.messageKey, user_msg + ",    manufacturer: " +
                                        manufacturer + ",  model: " + model +
                                        ",  version: " + version +
                                        ",  versionRelease: " + versionRelease);
                                sendContactDetails enter_query = new sendContactDetails(user_details);
                                enter_query.execute();

                            }
                        }

            }
        });

    }

    private boolean validateEmail(String email) {
        return email.matches("[a-zA-Z0-9._-]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)+") && email.length() > 0;

    }

    /**
     * Text is trimmed first, so a field holding only spaces counts as empty; an empty field also
     * gets an error message and the focus.
     */
    public boolean isEmpty(TextView text) {
        CharSequence str = text.getText().toString().trim();
        boolean ret = true;
        if (TextUtils.isEmpty(str)) {
            ret = true;
            text.setError(getString(R.string.empty_val));
            text.requestFocus();
        } else {
            ret = false;

        }
        return ret;
    }

    public void closeScript(View view) {
        onBackPressed();
    }

    /**
     * Not cancelable; OK closes the dialog and then leaves the screen.
     */
    private void Dialog() {

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        alertDialogBuilder.setTitle(R.string.success);
        alertDialogBuilder.setMessage(R.string.contactus_success);
        alertDialogBuilder.setCancelable(false);
        alertDialogBuilder.setNegativeButton(getString(R.string.ok),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                        ContactUsActivity.this.onBackPressed();
                    }
                });

        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    private void clardata() {
        userName.setText("");
        userMessage.setText("");
        userMail.setText("");
    }


    /**
     * One task is created per valid submit, each with its own progress dialog.
     */
    private class sendContactDetails extends AsyncTask<Void, Void, String> {

        HashMap<String, String> userDetails = new HashMap<>();
        private final ProgressDialog dialog = new ProgressDialog(actvity);

        public sendContactDetails(HashMap<String, String> userDetails) {

            // Keeps the back key from closing the progress dialog while the request runs.
            dialog.setCancelable(false);
            this.userDetails = userDetails;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            dialog.setMessage("Wait please...");
            dialog.show();
        }

        @Override
        protected String doInBackground(Void... voids) {

            String response = HttpConnection.getData(CameraUtil.contactUrl, userDetails);
            Log.e("TGA", "resp " + response);
            return response;

        }

        @Override
        protected void onPostExecute(String response) {
            super.onPostExecute(response);
            // A screen closed meanwhile has no window for the dialogs and messages.
            if (isDestroyed()) {
                return;
            }
            dialog.dismiss();

            // A null result from getData is reported as an empty response.
            if (response != null) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    // The key is case-sensitive. A missing or non-boolean "Status" throws
                    // JSONException, which is reported as an error.
                    boolean status = jsonObject.getBoolean("Status");
                    Log.e("ROBIN", "JSON Response " + jsonObject.toString());

                    if (status) {
                        // removing entered data from fields once the message is sent
                        clardata();
                        Toast.makeText(ContactUsActivity.this, "Request sent successfully",
                                Toast.LENGTH_SHORT).show();
                        Dialog();
                    } else {
                        Toast.makeText(ContactUsActivity.this, "Error while sending request",
                                Toast.LENGTH_SHORT).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(ContactUsActivity.this, "Error while sending request",
                            Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(ContactUsActivity.this, "empty response", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
