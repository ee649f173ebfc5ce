/*
 * Turns a picked uri into a readable file path. A file uri yields its own path; any other uri is
 * copied into the cache under a name built from the current millisecond count. The result is null
 * when no stream can be opened or the copy fails.
 */
package com.altavex.overlayimage.helpers;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtils {

    /** A file path for the uri: its own for a file uri, else a copy in the cache. */
    public static String getFilePath(Context context, Uri uri) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) return uri.getPath();
        File copy = new File(context.getCacheDir(), "picked_" + System.currentTimeMillis());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(copy)) {
            if (in == null) return null;
            // Copies in 8192-byte chunks, so a 20000-byte stream takes reads of 8192, 8192 and
            // 3616 bytes.
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) out.write(buffer, 0, n);
            return copy.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
