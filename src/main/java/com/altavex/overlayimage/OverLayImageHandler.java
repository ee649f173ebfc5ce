/*
 * Burns a bitmap overlay into a video file with the EpEditor library and writes the result to a
 * given output path. configure must run before executeV2, since it stores the inputs and creates
 * the progress view that executeV2 uses at once. executeV2 locks the screen orientation and shows
 * progress, then checks the source file. It writes the overlay bitmap to the cache and runs the
 * edit. On success it shows a non-cancelable dialog whose OK button deletes the cached image,
 * unlocks orientation, and either returns the output path to the calling activity or goes back.
 */
package com.altavex.overlayimage;

import VideoHandle.EpDraw;
import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.peltator.videorecording.R;
import com.altavex.Activity.StyleAndLogoActivity;
import com.altavex.Activity.VideoPreviewActivity;
import com.altavex.overlayimage.helpers.CacheStorageBitmapUtils;
import com.altavex.overlayimage.helpers.ProgressDialogUtils;
import com.altavex.overlayimage.helpers.SingleMediaScanner;

import java.io.File;

public class OverLayImageHandler {

    /**
     * Used for toasts, dialogs, orientation changes, cache paths and finishing or returning a
     * result.
     */
    private final Activity activity;
    private File videoFile;
    private AlertDialog saveDialog;
    private String imagePath;
    private int overlayImage_height;
    private int overlayImage_width;
    /**
     * Output path handed to EpEditor, and the file whose existence is checked after a successful
     * edit.
     */
    String saveingPath;
    /**
     * Top-left position of the overlay; executeV2 truncates it to int, so 12.7 becomes 12.
     */
    float overlayX = 0;
    float overlayY = 0;
    ProgressDialogUtils progressDialogUtils;
    /**
     * Written to the cache before editing; if that write succeeds, its cached copy is drawn
     * instead of imagePath.
     */
    Bitmap cacheBitmap = null;
    WindowManager windowManager;

    public OverLayImageHandler(Activity activity) {
        this.activity=activity;
    }

    /**
     * Each call replaces all inputs and creates a fresh ProgressDialogUtils for the activity.
     */
    public void configure(float overlayX, float overlayY, File videoFile, String imagePath, int overlayImage_height, int overlayImage_width, Bitmap cacheBitmap,String saveingPath) {
        this.overlayX = overlayX;
        this.overlayY = overlayY;
        this.videoFile = videoFile;
        this.imagePath = imagePath;
        this.overlayImage_height =  overlayImage_height;
        this.overlayImage_width = overlayImage_width;
        this.cacheBitmap = cacheBitmap;
        this.saveingPath = saveingPath;

        progressDialogUtils = new ProgressDialogUtils(activity);
    }

    public void executeV2() {
        progressDialogUtils.showProgressView(0);
        lockedOrientation(true);
        // The work runs 200 ms later on the looper of the calling thread, after progress and the
        // orientation lock have been requested.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // A missing or absent source file ends the run here, undoing the progress view and
                // the orientation lock before returning.
                if(videoFile == null || !videoFile.exists()){
                    Toast.makeText(activity,activity.getString(R.string.err_io_exception),Toast.LENGTH_SHORT).show();
                    progressDialogUtils.hideProgressView();
                    lockedOrientation(false);
                    return;
                }

                if(!videoFile.canRead()){
                    Toast.makeText(activity,activity.getString(R.string.err_missing_read_permission),Toast.LENGTH_SHORT).show();
                    progressDialogUtils.hideProgressView();
                    lockedOrientation(false);
                    return;
                }

                final File outputFile = new File(saveingPath);

                EpVideo epVideo = new EpVideo(videoFile.getPath());
                boolean isStore = CacheStorageBitmapUtils.saveTocacheImage(cacheBitmap, activity);
                // Falls back to the configured imagePath when the bitmap could not be stored in
                // the cache.
                String imageNewPath = isStore ? CacheStorageBitmapUtils.getCacheImagePath(activity) : imagePath;

                Log.d("Path", "Path: " + saveingPath + " imagePath " + imageNewPath + " isStore "+ isStore);
                // Draw the overlay image onto the video at the given position and size
                epVideo.addDraw(new EpDraw(imageNewPath,(int) overlayX, (int) overlayY, overlayImage_width, overlayImage_height, false));
                EpEditor.exec(epVideo, new EpEditor.OutputOption(saveingPath), new OnEditorListener() {
                    @Override
                    public void onSuccess() {
                        // Only an existing output file leads to media scanning, hiding progress
                        // and the success dialog.
                        if (outputFile.exists()) {
                            new SingleMediaScanner(activity, outputFile);
                            progressDialogUtils.hideProgressView();
                            // runOnUiThread makes the dialog get built on the UI thread, whichever
                            // thread invokes this callback.
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // false selects the plain-save path, where the empty output
                                    // path is never read.
                                    showInfoDialog(false,"");
                                }
                            });
                        }
                    }

                    @Override
                    public void onFailure() {
                        // On failure the activity is closed after progress is hidden and
                        // orientation released.
                        progressDialogUtils.hideProgressView();
                        lockedOrientation(false);
                        activity.finish();
                    }

                    @Override
                    public void onProgress(float v) {
                        // Progress arrives as a fraction and is truncated to a percentage, so
                        // 0.437 becomes 43.
                        progressDialogUtils.showProgressView((int) (v * 100.0));
                    }
                });
            }
        }, 200);

    }


    /**
     * Both branches build the same dialog and differ only in the message: new_message_save below
     * Android 11, new_message_save_11 from Android 11 on.
     */
    public void showInfoDialog(Boolean isFromStyleActivity, String outputPath) {
        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.R){
            saveDialog = new AlertDialog.Builder(activity).setTitle(R.string.Success).setMessage(R.string.new_message_save)
                    .setPositiveButton(R.string.ok_button, (dialog, which) -> {
                        // The cached overlay image is removed once the user confirms, whether or
                        // not this run stored one.
                        File sourceFile = new File(CacheStorageBitmapUtils.getCacheImagePath(activity));
                        if (sourceFile.exists()) {
                            sourceFile.delete();
                        }
                        saveDialog.dismiss();
                        lockedOrientation(false);
                        // When true, the activity must be a StyleAndLogoActivity; it receives the
                        // output path under "filepath" and finishes.
                        if (isFromStyleActivity) {
                            StyleAndLogoActivity styleAndLogoActivity = ((StyleAndLogoActivity) activity);
                            if (styleAndLogoActivity != null) {
                                Intent intent = new Intent();
                                intent.putExtra("filepath", outputPath);
                                styleAndLogoActivity.setResult(VideoPreviewActivity.GOTO_ADDLOGO, intent);//inform the caller activity with result code 3
                                styleAndLogoActivity.finish();
                            }

                        } else {
                            activity.onBackPressed();
                        }
                    }).create();
            // Non-cancelable, so the OK button is the only way to close the dialog and release the
            // orientation lock.
            saveDialog.setCancelable(false);
            saveDialog.show();
        }
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R){
            saveDialog = new AlertDialog.Builder(activity).setTitle(R.string.Success).setMessage(R.string.new_message_save_11)
                    .setPositiveButton(R.string.ok_button, (dialog, which) -> {
                        File sourceFile = new File(CacheStorageBitmapUtils.getCacheImagePath(activity));
                        if (sourceFile.exists()) {
                            sourceFile.delete();
                        }
                        saveDialog.dismiss();

                        lockedOrientation(false);
                        if (isFromStyleActivity) {
                            StyleAndLogoActivity styleAndLogoActivity = ((StyleAndLogoActivity) activity);
                            if (styleAndLogoActivity != null) {
                                Intent intent = new Intent();
                                intent.putExtra("filepath", outputPath);
                                styleAndLogoActivity.setResult(VideoPreviewActivity.GOTO_ADDLOGO, intent);//inform the caller activity with result code 3
                                styleAndLogoActivity.finish();
                            }

                        } else {
                            activity.onBackPressed();
                        }
                    }).create();
            saveDialog.setCancelable(false);
            saveDialog.show();
        }
    }

    /**
     * Locking pins the current rotation: 90 maps to landscape, 270 to reverse landscape, and 0 or
     * 180 to portrait. Unlocking hands the choice back to the system.
     */
    public void lockedOrientation(boolean locked) {
        if (locked) {
            if (activity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                Log.e("oru", "land");
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (activity.getWindowManager().getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                Log.e("oru", "land");
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                Log.e("oru", "potr");
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }
}
