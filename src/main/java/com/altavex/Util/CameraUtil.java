/*
 * Holds shared constants: keys for a contact form, the script database's name, version, table and
 * column names, and the default script's text and heading. It also has static camera helpers: one
 * picks a video size, one checks that permissions are granted, and one maps a display rotation to
 * degrees for the front or back camera.
 */
package com.altavex.Util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.Log;
import android.util.Size;
import android.view.Surface;

import androidx.core.app.ActivityCompat;

public class CameraUtil {

    public static String emailKey="email";
    public static String messageKey="message";
    public static String nameKey="name";
    public static String contactUrl="https://www.support-host.example/Teleprompter/Support.php";
    public static final String KEY_SCRIPT_NAME = "SCRIPT_CONTENT";
    /**
     * These column names also serve as intent extra keys in ScriptListAdapter.
     */
    public static final String SCRIPT_HEADNIG = "SCHEADING";
    public static final String KEY_ID = "SCRIPTID";
    public static final String DATABASE_NAME_SC = "scriptDB";
    public static final int DATABASE_VERSION = 1;
    public static final String SCRIPT_TABLE = "TEXTSCRIPT";
    public static final String DEFAULT_SCRIPT_TEXT = "Welcome to the Teleprompter app which allows you to read a script from a teleprompter while recording yourself. The app makes use of the high definition camera and quality microphone, whilst ensuring you are word perfect and looking directly into the camera at all times. It's totally free to download and use for scripts of up to 750 characters.\n\nWe hope you enjoy using it.";
    /**
     * Not final, so any code can reassign the default heading.
     */
    public static   String DeafultHeading="Demo Script";
    /**
     * Returns the first size that is exactly 16:9 under integer math and at most 1920 wide;
     * 1920x1080 passes since 1080*16/9 = 1920, while 3840x2160 fails on width. With no match it
     * returns the last choice, and an empty array throws.
     */
    public static Size chooseVideoSize(Size[] choices) {
        for (Size size : choices) {
            Log.e("TAG", "size " + size);
            if (size.getWidth() == size.getHeight() * 16 / 9 && size.getWidth() <= 1920) {
                return size;
            }
        }
        return choices[choices.length - 1];
    }




    /**
     * Returns true for an empty array, and false at the first permission not granted.
     */
    public static boolean hasPermissionsGranted(Activity activity, String[] permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(
                    activity, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Front camera: 0 gives 270, 90 gives 180 and 180 gives 90. Back camera: 0 gives 90, 180 gives
     * 270 and 270 gives 180.
     */
    public static int getOrientation(int rotation, boolean isFrontFacing) {
        if (isFrontFacing) {
            if (rotation == Surface.ROTATION_0) {
                return 270;
            }
            if (rotation == Surface.ROTATION_90) {
                return 180;
            }
            if (rotation == Surface.ROTATION_180) {
                return 90;
            }
        } else {
            if (rotation == Surface.ROTATION_0) {
                return 90;
            }
            if (rotation == Surface.ROTATION_180) {
                return 270;
            }
            if (rotation == Surface.ROTATION_270) {
                return 180;
            }
        }
        // Reached for front ROTATION_270, back ROTATION_90 and any other value, all of which give
        // 0.
        return 0;
    }


}
