/*
 * Shows a recorded video in a VideoView over a blurred frame taken from it, and lets the user
 * save, share, delete or open it in StyleAndLogoActivity for logo editing. onCreate grabs a frame
 * near the start of the file, writes it once as a JPEG thumbnail on a background thread and blurs
 * it into the backdrop. onResume sets up playback from the current filepath, which
 * onActivityResult replaces when an editing screen returns a new path. The logo editor opens
 * directly when PrefManager reports a purchase; otherwise it opens after a rewarded ad once the
 * reward is earned, or if the ad fails to show. Every AlertDialog is kept in the one saveDialog
 * field, so each button dismisses the dialog built most recently.
 */
package com.altavex.Activity;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;

import com.peltator.videorecording.R;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.altavex.Util.PrefManager;
import com.altavex.Util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import jp.wasabeef.blurry.Blurry;

public class VideoPreviewActivity extends AppCompatActivity {

    private final String TAG = "VideoPreviewActivity";
    /**
     * Static, so it outlives this instance; set true by save and by the confirming button of
     * showSaveDialog.
     */
    static boolean isvideoSaved;
    static boolean isvideo_backgroundremoveSaved;
    /**
     * Request code, and also the result code onActivityResult expects before taking a new path
     * from the returned data.
     */
    private static final int GOTO_THEME = 100;
    private static final String cacheDir = "/Android/data/com.peltator.videorecording/cache/";
    /**
     * Used both as the request code when opening StyleAndLogoActivity and as the result code that
     * must come back for the edited path to be taken.
     */
    public static final int GOTO_ADDLOGO = 3;
    public String message;
    /**
     * Path of the video being previewed; it starts from the launching intent's "filepath" extra,
     * is replaced when an editor returns a new path, and every play, save, share and delete action
     * reads it at call time.
     */
    private String filepath;
    MediaController mediaController;
    /**
     * Progress dialog shown while the thumbnail is written in onCreate, reused while a rewarded ad
     * loads, and dismissed in onDestroy too.
     */
    ProgressDialog dialog;
    ImageView blueImageView;
    PrefManager pref;
    private AdView adlayout;
    private VideoView player;
    TextView note_tv;
    private ImageButton scptAddBtn;
    /**
     * Holds whichever AlertDialog was built last; each show method overwrites it and each button
     * handler dismisses through it.
     */
    private AlertDialog saveDialog;
    /**
     * Guards startVideoPlayer so an IllegalStateException triggers one retry only; onResume clears
     * it before each start.
     */
    Boolean firsttime = false;
    /**
     * Reset to false when the rewarded ad goes full screen and set true by the earn-reward
     * listener; read on dismissal to choose between opening the editor and a toast.
     */
    private Boolean isRewarded;
    private Handler handler;
    /**
     * Holds the most recently loaded rewarded ad, or null after a failed load.
     */
    private RewardedAd mRewardedAd;
    private String filepathDefault, filePathLogo;
    ProgressDialog progressDialog;
    /**
     * Frame grabbed from the video at creation; when it is null no thumbnail is written and no
     * blur is drawn.
     */
    Bitmap ImageBitmap;

    String background_remove_path;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_preview);
        // Forces light mode for the app's AppCompat activities.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);

        pref = new PrefManager(this);
        note_tv = findViewById(R.id.tv_note);
        player = findViewById(R.id.player);
        adlayout = findViewById(R.id.adlayout);
        blueImageView = findViewById(R.id.bluebackgroundImage);
        // PrefManager and the ad views are set up above because checkPurchase reads the purchase
        // flag and toggles those views.
        checkPurchase();
        Intent intent = getIntent();
        dialog = new ProgressDialog(this);
        dialog.setMessage("Please Wait...");
        // The launching intent must carry a "filepath" extra; the frame grab and the thumbnail
        // thread both derive from it.
        filepath = intent.getStringExtra("filepath");
        // The frame is decoded on the main thread, before the progress dialog appears.
        ImageBitmap = getBitmap(filepath);
        dialog.show();

        // Writes the thumbnail off the main thread, then dismisses the progress dialog whether or
        // not anything was written.
        new Thread(() -> {
            // Strips the directory and then the last four characters, which removes a
            // dot-plus-three-letter extension: "/x/clip_01.mp4" gives "clip_01", so the thumbnail
            // becomes clip_01.jpeg in the first external media directory.
            String SaveName = filepath.substring(filepath.lastIndexOf('/') + 1);
            SaveName = SaveName.substring(0, SaveName.length() - 4);
            File file;
            file = new File(getExternalMediaDirs()[0], SaveName + ".jpeg");
            Log.d("checkPATH", "" + file.getAbsolutePath());
            // An existing thumbnail is kept, so reopening the same video does not rewrite it.
            if (!file.exists()) {
                if (ImageBitmap != null) {
                    saveCacheFile(filepath, ImageBitmap);
                }
            }

            if (dialog != null) {
                dialog.dismiss();
            }
        }).start();


        if (ImageBitmap != null) {
            try {
                // Draws a blurred copy of the frame into the background view: a black overlay at
                // alpha 150 of 255 (about 59 percent), blur radius 10, with the bitmap sampled
                // down by 2 first. Any failure is swallowed, leaving the background view as laid
                // out.
                Blurry.with(this)
                        .color(Color.argb(150, 0, 0, 0))
                        .radius(10)
                        .sampling(2)
                        .from(ImageBitmap)
                        .into(blueImageView);

            } catch (Exception e) {
            }

        }


        Log.e("Parth", "File path" + filepath);
        // The rate prompt is considered only for videos that came from the camera (the "which"
        // extra, compared ignoring case); getRateDialog is called only when addVideoCounter
        // returns true.
        if (intent.getStringExtra("which").equalsIgnoreCase("camera") && pref.addVideoCounter() && pref.getRateDialog()) {
            showRateDialog();
        }


        // Picks the note wording by the same Android 11 (API 30) split that getOutputFilePath and
        // showInfoDialog use.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            note_tv.setText(getResources().getString(R.string.savetext_above11));
        } else {
            note_tv.setText(getResources().getString(R.string.savetext));
        }


    }


    /**
     * Writes the bitmap as a JPEG under the same derived name the thumbnail thread checks,
     * overwriting any file there. Failures are logged and swallowed; a null bitmap ends in the
     * NullPointerException branch, so callers get no signal either way.
     */
    public void saveCacheFile(String videoPath, Bitmap bitmap) {
        // image name for video thumbnail image
        String SaveName = videoPath.substring(videoPath.lastIndexOf('/') + 1);
        SaveName = SaveName.substring(0, SaveName.length() - 4);
        File file;

        file = new File(getExternalMediaDirs()[0], SaveName + ".jpeg");

        try {
            FileOutputStream out = new FileOutputStream(file);
            // Quality 30 of 100 keeps the thumbnail small at the cost of detail.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 30, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            Log.i("CACHE", "Error: File " + videoPath + " was not found!");
            e.printStackTrace();
        } catch (NullPointerException e)//NULL pointer
        {
            e.printStackTrace();
        } catch (IOException e) {
            Log.i("CACHE", "Error: File could not be stuffed!");
            e.printStackTrace();
        }

    }

    /**
     * Returns a frame near the start of the video, or null if the path cannot be opened as media.
     * getFrameAtTime takes microseconds, so 1000 asks for the frame at 1 ms, and the default
     * option picks a sync frame near that time.
     */
    private Bitmap getBitmap(String filename) {
        Bitmap bitmap = null;
        MediaMetadataRetriever metaRetrieverImage = new MediaMetadataRetriever();
        try {
            metaRetrieverImage.setDataSource(filename);
            bitmap = metaRetrieverImage.getFrameAtTime(1000);

        } catch (IllegalArgumentException ex) {
            // An illegal path or any other runtime failure from the retriever yields null instead
            // of propagating; the finally block still releases it.
            return null;
        } catch (RuntimeException ex) {
            return null;

        } finally {
            try {
                // Release always runs; a runtime failure while releasing is ignored, while an
                // IOException, which release can declare on newer APIs, is rethrown unchecked.
                metaRetrieverImage.release();
            } catch (RuntimeException ex) {
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return bitmap;


    }


    /**
     * Three request codes are handled: 2 comes back from UpgradeActivity and rechecks the purchase
     * to hide or show ads; GOTO_ADDLOGO and GOTO_THEME replace filepath and restart playback, but
     * only when the result code equals the request code and the data has a "filepath" extra.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            Log.d("Test", "Get back from next..");
            checkPurchase();
        } else if (requestCode == GOTO_ADDLOGO) {
            Log.d("Test", "Get back from next..");
            if (resultCode == GOTO_ADDLOGO && data.getStringExtra("filepath") != null) {

                // The old path is kept so the stored record can point at the new one;
                // Utils.updateEditedVideo runs only when the paths differ ignoring case.
                String oldPath = filepath;
                filepath = data.getStringExtra("filepath");
                Log.d("EditedVideoPath::", "OldPath: " + oldPath + " -- NewPath:" + filepath);

                // Update filepath in DB
                if (!oldPath.equalsIgnoreCase(filepath))
                    Utils.updateEditedVideo(oldPath, filepath);
                // Playback is set up on the new file here, and onResume, which follows delivery of
                // the result, calls startVideoPlayer again.
                startVideoPlayer();
            }
        } else if (requestCode == GOTO_THEME) {

            if (resultCode == GOTO_THEME &&
                    data.getStringExtra("filepath") != null) {
                filepath = data.getStringExtra("filepath");
                startVideoPlayer();
            }

        }
    }

    /**
     * Loads a rewarded ad with the Utils.adMobReward unit and shows it as soon as it loads;
     * whichever way loading ends, the waiting dialog opened by onClickAddLogo is dismissed.
     */
    public void initRewardAds() {
        AdRequest adRequest = new AdRequest.Builder().build();
        RewardedAd.load(this, Utils.adMobReward, adRequest, new RewardedAdLoadCallback() {
            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.d("Adscheck", loadAdError.getMessage());
                // On failure the ad is cleared and the user stays on this screen with no editor
                // opened.
                mRewardedAd = null;

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
            }

            @Override
            public void onAdLoaded(@NonNull RewardedAd rewardedAd) {
                mRewardedAd = rewardedAd;
                // The full-screen callback is attached before show is called, so the show, dismiss
                // and failure events reach rewardCallBack's handlers.
                rewardCallBack();

                if (dialog != null && dialog.isShowing())
                    dialog.dismiss();
                if (mRewardedAd != null) {
                    // The reward listener only flips isRewarded; opening the editor waits for the
                    // dismiss event.
                    mRewardedAd.show(VideoPreviewActivity.this, rewardItem -> {
                        Log.d(TAG, "The user earned the reward.");
                        isRewarded = true;
                    });
                }
                Log.d("Adscheck", "Ad was loaded.");
            }
        });
    }

    /**
     * Requires mRewardedAd to be non-null. For a normal showing the order is: showed (isRewarded
     * set false), reward earned (set true) if the user finishes, then dismissed, which opens
     * StyleAndLogoActivity or shows the reward message. If the user closes the ad before earning,
     * isRewarded stays false and only the toast appears.
     */
    public void rewardCallBack() {
        mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdFailedToShowFullScreenContent(@NonNull AdError adError) {
                super.onAdFailedToShowFullScreenContent(adError);
                // If the ad cannot be shown, the editor is opened anyway, just as after a reward.
                Intent intent = new Intent(getApplicationContext(), StyleAndLogoActivity.class);
                intent.putExtra("path", filepath);
                startActivityForResult(intent, GOTO_ADDLOGO);
            }

            @Override
            public void onAdShowedFullScreenContent() {
                super.onAdShowedFullScreenContent();

                isRewarded = false;
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                super.onAdDismissedFullScreenContent();
                if (isRewarded) {
                    Intent intent = new Intent(getApplicationContext(), StyleAndLogoActivity.class);
                    intent.putExtra("path", filepath);
                    startActivityForResult(intent, GOTO_ADDLOGO);
                } else {
                    Toast.makeText(getApplicationContext(), R.string.reward_message, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();
            }
        });
    }

    /**
     * Takes a View so it can serve as a click handler, and routes through onBackPressed so
     * playback is paused on the way out.
     */
    public void closeScript(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Playback is paused before the default back handling finishes or leaves the activity.
        if (player.isPlaying()) {
            player.pause();
        }
        super.onBackPressed();
    }

    /**
     * Purchased users go straight to StyleAndLogoActivity with the current path; others need a
     * network connection to load a rewarded ad, and without one they only see the no-internet
     * dialog.
     */
    public void onClickAddLogo(View v) {

        if (pref.getPurchaseStatus()) {
            Intent intent = new Intent(this, StyleAndLogoActivity.class);
            intent.putExtra("path", filepath);
            startActivityForResult(intent, GOTO_ADDLOGO);
        } else {
            if (checkInternet()) {
                dialog.setMessage("Please wait ads is loading...");
                dialog.show();
                // Not cancelable, so the wait cannot be dismissed while the ad load is in flight;
                // only initRewardAds' callbacks or onDestroy close it.
                dialog.setCancelable(false);
                initRewardAds();
            } else {
                showInternetDialog();
            }
        }
    }

    /**
     * One-button notice; it is cancelable, and its show listener does nothing.
     */
    private void showInternetDialog() {

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.nointernet)
                .setMessage(R.string.errorinternetmsg)
                .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDialog.dismiss();
                    }
                });
        builder.setCancelable(true);

        saveDialog = builder.create();
        saveDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
            }
        });

        saveDialog.show();
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    private boolean checkInternet() {
        // check internet connectivity
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isConnected();
    }

    /**
     * Purchased: the banner, the pro button and the ad label are hidden. Otherwise they are shown
     * and a banner request starts, so calling this again after an upgrade hides them without
     * restarting the activity.
     */
    public void checkPurchase() {
        if (pref.getPurchaseStatus()) {
            adlayout.setVisibility(GONE);
            findViewById(R.id.addlogoPro).setVisibility(GONE);
            findViewById(R.id.lblAd).setVisibility(GONE);
        } else {
            adlayout.setVisibility(VISIBLE);
            showAMBanner(this, adlayout);
            findViewById(R.id.addlogoPro).setVisibility(VISIBLE);
            findViewById(R.id.lblAd).setVisibility(VISIBLE);
        }

    }

    /**
     * Request code 2 here is what onActivityResult matches to recheck the purchase.
     */
    public void onclickLogoPro(View v) {
        Intent intent = new Intent(this, UpgradeActivity.class);
        startActivityForResult(intent, 2);
    }

    /**
     * Points the VideoView at the current filepath and attaches a fresh MediaController on each
     * call; playback is not started, and only the first frame is shown once the video is prepared.
     */
    public void startVideoPlayer() {
        Log.d("play", "play");

        try {
            player.setVideoPath(filepath);
            mediaController = new MediaController(this);
            mediaController.setAnchorView(player);
            player.setMediaController(mediaController);

            // Returning false marks the error as not handled by this listener, so the VideoView's
            // own error handling still runs after the toast.
            player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                @Override
                public boolean onError(MediaPlayer mp, int what, int extra) {
                    Toast.makeText(VideoPreviewActivity.this, "Error", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });

            // The seek is posted 100 ms after preparation rather than done inside the callback;
            // seekTo takes milliseconds, so 1 lands at the start of the clip.
            player.setOnPreparedListener(mp -> {
                // Seek to the first frame so the preview is not a black screen
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        player.seekTo(1);
                    }
                }, 100);
            });
        } catch (IllegalStateException e) {
            // The flag is set before the retry, so a failure inside the retry does not retry again.
            if (!firsttime) {
                firsttime = true;
                startVideoPlayer();
            }
        }
        // From Android 9 (API 28) the controller also gets an unhandled-key listener: a released
        // back key hides it and leaves the screen. It returns true for every key, so all unhandled
        // key events reaching the controller are consumed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            mediaController.addOnUnhandledKeyEventListener((v, event) -> {
                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    mediaController.hide();
                    onBackPressed();
                }
                return true;
            });
        }


    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing keeps the video from playing while the screen is hidden; onResume sets it up
        // again.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        player.pause();
        // The dialog is dismissed so it is not left attached to a destroyed window.
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Copies inputPath into the outputPath directory under the same file name, creating the
     * directory if needed; the source file is left in place. On success it shows the info dialog,
     * then adds a MediaStore row and requests a scan for the copy; any failure shows a retry toast
     * instead.
     */
    private void moveFile(String inputPath, String outputPath) {
        Log.d("==input path", inputPath);
        Log.d("==output path", outputPath);
        InputStream in = null;
        OutputStream out = null;
        try {

            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file_in = new File(inputPath);
            File file_out = new File(dir, file_in.getName());

            in = new FileInputStream(inputPath);
            out = new FileOutputStream(file_out);

            // A 1 KB buffer; read returns -1 at end of stream and may fill less than the buffer,
            // so only the bytes actually read are written each pass.
            byte[] buffer = new byte[1024];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            // write the output file
            out.flush();
            out.close();

            // The info dialog is shown before the MediaStore insert and scan, which run after it
            // on the same thread.
            showInfoDialog();

            updateMetadata(file_out);

        } catch (FileNotFoundException fnfe1) {
            Toast.makeText(VideoPreviewActivity.this, "Having issue on saving... try again!!!", Toast.LENGTH_SHORT).show();
            Log.e("tag", fnfe1.getMessage());
        } catch (Exception e) {
            Toast.makeText(VideoPreviewActivity.this, "Having issue on saving... try again!!!", Toast.LENGTH_SHORT).show();
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Android 11 and later use the shared public Movies directory. Older versions use
     * Utils.FilePath under the external storage root, created with mkdir, which makes only the
     * last directory level.
     */
    public String getOutputFilePath() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            return Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();

        } else {
            File dir_one = new File(Environment.getExternalStorageDirectory() + "/" + Utils.FilePath);
            if (!dir_one.exists()) {
                dir_one.mkdir();
            }
            return dir_one.toString();

        }

    }


    /**
     * Does not copy the file: it marks the video saved, asks the media scanner through a broadcast
     * to index the current path, and shows the success dialog.
     */
    public void save(View view) {
        isvideoSaved = true;

        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        scanFileIntent.setData(Uri.fromFile(new File(filepath)));
        sendBroadcast(scanFileIntent);
        showInfoDialog();

    }

    public void share(View view) {
        shareRecordedVideo(new File(filepath).getName(), filepath);
    }

    /**
     * The scan gives the file a content Uri, and the share sheet is built only in the
     * scan-completed callback, so EXTRA_STREAM carries that Uri.
     */
    public void shareRecordedVideo(final String title, String path) {
        // Scan the file for sharing
        MediaScannerConnection.scanFile(this.getApplicationContext(),
                new String[]{path}, null,
                new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        Intent shareIntent = new Intent(Intent.ACTION_SEND);
                        shareIntent.setType("video/*");
                        shareIntent.putExtra(Intent.EXTRA_SUBJECT, title);
                        shareIntent.putExtra(Intent.EXTRA_TITLE, title);
                        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                        shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        startActivity(Intent.createChooser(shareIntent,
                                getString(R.string.app_name)));
                    }
                });
    }

    /**
     * Confirmation that discards the video: the positive slot carries the cancel label and only
     * dismisses, while the negative slot, labelled yes, deletes the file when it exists, marks
     * isvideoSaved and leaves via onBackPressed. Not cancelable, so one of the two buttons must be
     * chosen.
     */
    public void showSaveDialog() {
        final File deleteFilename = new File(filepath);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.dialogHeading)
                .setMessage(R.string.DialogMessage)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDialog.dismiss();
                    }
                }).setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (deleteFilename.exists()) {
                            // saveDialog is dismissed only when the file existed; either way
                            // onBackPressed follows.
                            deleteFilename.delete();
                            saveDialog.dismiss();
                        }
                        isvideoSaved = true;
                        onBackPressed();
                    }
                });
        builder.setCancelable(false);

        saveDialog = builder.create();
        saveDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
            }
        });

        saveDialog.show();


    }

    /**
     * Inserts a MediaStore video row with title, MIME type video/mp4 and the absolute path, adding
     * the duration in milliseconds only when MediaPlayer can open the file, then requests a media
     * scan of the same path.
     */
    private void updateMetadata(final File file) {
        ContentValues content = new ContentValues(3);
        content.put(MediaStore.Video.VideoColumns.TITLE, file.getName());
        content.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        content.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());

        // A local MediaPlayer, separate from the VideoView field, is created only to read the
        // duration and is released at once; create returns null when the file cannot be prepared.
        MediaPlayer player = MediaPlayer.create(this, Uri.parse(file.getAbsolutePath()));
        if (player != null) {
            int millis = player.getDuration();
            player.release();
            content.put(MediaStore.Video.VideoColumns.DURATION, millis);
        }
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, content);
        doMediaScanner(file.getAbsolutePath());

    }

    private void doMediaScanner(String path) {
        String[] paths = new String[]{path};
        MediaScannerConnection.scanFile(this, paths, null, null);
    }

    /**
     * Success notice whose message follows the Android 11 split; both branches are otherwise
     * identical. Its OK button may chain into the rate prompt, which reuses saveDialog, so the
     * success dialog is dismissed first.
     */
    public void showInfoDialog() {

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            //below 11 Code
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.Success)
                    .setMessage(R.string.new_message_save)
                    .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveDialog.dismiss();
                            // getRateDialog is evaluated only if addVideoCounter returns true.
                            if (pref.addVideoCounter() && pref.getRateDialog()) {
                                showRateDialog();
                            }
                        }
                    });
            builder.setCancelable(false);

            saveDialog = builder.create();
            saveDialog.show();


        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // 11 and above
            AlertDialog.Builder builder = new AlertDialog.Builder(this)
                    .setTitle(R.string.Success)
                    .setMessage(R.string.new_message_save_11)
                    .setPositiveButton(R.string.ok_button, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveDialog.dismiss();
                            if (pref.addVideoCounter() && pref.getRateDialog()) {
                                showRateDialog();
                            }
                        }
                    });
            builder.setCancelable(false);

            saveDialog = builder.create();
            saveDialog.show();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d("test", "OnResume");
        // Clearing the retry guard on every resume gives each return to the screen one fresh
        // retry.
        firsttime = false;
        startVideoPlayer();
    }



    /**
     * Three choices: rate opens the store page and calls pref.setCancel(false); the other two only
     * dismiss. It is cancelable by back or an outside touch.
     */
    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.rateHeading)
                .setMessage(R.string.message_rateapp)
                .setPositiveButton(R.string.rate_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDialog.dismiss();
                        launchMarket();
                        pref.setCancel(false);
                    }
                }).setNegativeButton(R.string.rate_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDialog.dismiss();
                    }
                }).setNeutralButton(R.string.not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDialog.dismiss();

                    }
                });
        builder.setCancelable(true);

        saveDialog = builder.create();

        saveDialog.show();
    }

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent goMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            this.startActivity(goMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Converts the screen width from pixels to density-independent pixels for an anchored adaptive
     * banner: 1080 px at density 2.75 gives (int) 392.7 = 392 dp.
     */
    public static AdSize getAdSize(Activity context) {
        // Determine the screen width to use for the ad width.
        Display display = context.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float density = outMetrics.density;

        // Get adaptive ad size and return for setting on the ad view.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(context, (int) (outMetrics.widthPixels / density));
    }

    /**
     * Starts SDK initialization without waiting for it, loads a banner into the given view, then
     * attaches a listener: a failed load removes the view's children and a successful one makes
     * the view visible. Any exception is printed and the view is left as it was.
     */
    public static void showAMBanner(Activity context, AdView adViewLayout) {
        //banner
        try {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {

                }
            });

            adViewLayout.loadAd(new AdRequest.Builder().build());
            adViewLayout.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(@NonNull LoadAdError loadAdError) {
                    adViewLayout.removeAllViews();
                    super.onAdFailedToLoad(loadAdError);
                }

                @Override
                public void onAdLoaded() {
                    adViewLayout.setVisibility(VISIBLE);
                    super.onAdLoaded();
                }
            });


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Delete confirmation: no only dismisses; yes removes the thumbnail JPEG and the video,
     * broadcasts a scan of the deleted path so the media index can drop it, and leaves the screen.
     * Not cancelable.
     */
    public void showdeleteDialog() {
        final File deleteFilename = new File(filepath);

        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.dialogHeading)
                .setMessage(R.string.deletevideoconfirm)
                .setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDialog.dismiss();
                    }
                }).setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {


                        // Same name derivation as the thumbnail writer, so "/x/clip.mp4" maps to
                        // clip.jpeg in the first external media directory.
                        String SaveName = filepath.substring(filepath.lastIndexOf('/') + 1);
                        SaveName = SaveName.substring(0, SaveName.length() - 4);
                        File file;

                        file = new File(getExternalMediaDirs()[0], SaveName + ".jpeg");

                        if (file.exists()) {
                            file.delete();
                        }


                        if (deleteFilename.exists()) {
                            deleteFilename.delete();
                        }

                        // The scan runs even if the file was already gone, so the index is
                        // refreshed for that path either way.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanFileIntent.setData(Uri.fromFile(deleteFilename));
                        sendBroadcast(scanFileIntent);
                        saveDialog.dismiss();

                        onBackPressed();


                    }
                });
        builder.setCancelable(false);

        saveDialog = builder.create();
        saveDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {

            }
        });

        saveDialog.show();

    }

    /**
     * Click entry that only opens the delete confirmation.
     */
    public void delete(View view) {
        showdeleteDialog();
    }


}
