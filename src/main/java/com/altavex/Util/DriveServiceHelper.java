/*
 * Reads a user-picked document in two steps. createFilePickerIntent builds the
 * ACTION_OPEN_DOCUMENT intent to launch. openFileUsingStorageAccessFramework then takes the
 * returned Uri and, on a single background thread, resolves the file's display name and reads its
 * whole content as text lines.
 */
package com.altavex.Util;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.util.Pair;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.api.services.drive.Drive;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * Reads a file the user picked with the storage access picker (which shows Google Drive among
 * its sources) off the main thread.
 */
public class DriveServiceHelper {
    private final Executor executor = Executors.newSingleThreadExecutor();
    private final Drive driveService;

    public DriveServiceHelper(Drive driveService) {
        this.driveService = driveService;
    }

    /** The picker for the text types the app reads. */
    public Intent createFilePickerIntent() {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        // setType takes a single type; EXTRA_MIME_TYPES below widens the picker to plain text, PDF
        // and Word documents.
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"text/plain", "application/pdf",
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document"});
        return intent;
    }

    /** The picked file's display name and text. */
    public Task<Pair<String, String>> openFileUsingStorageAccessFramework(ContentResolver contentResolver, Uri uri) {
        // Runs on the single-thread executor, so reads happen one at a time off the main thread;
        // any exception thrown inside fails the returned Task.
        return Tasks.call(executor, () -> {
            // Fallback name for when the provider gives no display name.
            String name = uri.getLastPathSegment();
            try (Cursor cursor = contentResolver.query(uri, null, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    // getColumnIndex returns -1 when the column is absent, leaving the fallback in
                    // place.
                    if (index >= 0) name = cursor.getString(index);
                }
            }
            StringBuilder text = new StringBuilder();
            try (InputStream in = contentResolver.openInputStream(uri)) {
                if (in == null) throw new IOException("Cannot open " + uri);
                BufferedReader reader = new BufferedReader(new InputStreamReader(in));
                String line;
                while ((line = reader.readLine()) != null) text.append(line).append('\n');
            }
            return Pair.create(name, text.toString());
        });
    }
}
