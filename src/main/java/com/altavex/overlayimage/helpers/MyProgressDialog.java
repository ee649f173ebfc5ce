/*
 * Keeps at most one blocking, non-cancelable message dialog in a static field. A call to show
 * replaces any earlier dialog, and dismiss closes it and clears the field.
 */
package com.altavex.overlayimage.helpers;

import android.app.ProgressDialog;
import android.content.Context;

public class MyProgressDialog {
    private static ProgressDialog progressDialog;

    public static void show(Context context, int stringID) {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }

        progressDialog = new ProgressDialog(context, android.R.style.Theme_Material_Light_Dialog);
        progressDialog.setMessage(context.getResources().getString(stringID));
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void dismiss() {
        // If the dialog exists but is no longer showing, the reference is kept; the next call to
        // show dismisses and replaces it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
