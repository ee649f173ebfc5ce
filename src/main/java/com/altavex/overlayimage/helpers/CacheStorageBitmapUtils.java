package com.altavex.overlayimage.helpers;

import android.app.Activity;
import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Keeps the overlay image that is laid on a video as one PNG in the app's cache.
 */
public class CacheStorageBitmapUtils {

    public static String getCacheImagePath(Activity activity) {
        return new File(activity.getCacheDir(), "overlay_image.png").getAbsolutePath();
    }

    public static boolean saveTocacheImage(Bitmap bitmap, Activity activity) {
        if (bitmap == null) return false;
        try (FileOutputStream out = new FileOutputStream(getCacheImagePath(activity))) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }
}
