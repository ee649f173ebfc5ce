/*
 * Plays back one recorded audio file whose path arrives in the launching intent, and offers delete
 * and share actions for it. onCreate reads the extras, shows the path and calls playSong. playSong
 * builds a fresh MediaPlayer, starts it and launches a worker thread (run) that moves the seek bar
 * once a second. The play button toggles between stopPlayer and playSong by asking the shared
 * player field whether it is playing, while onCompletion and stopPlayer put the play icon back.
 * Deletion goes through confirmation dialogs held in saveDialog, sharing shows a progress dialog
 * held in dialog, and onDestroy dismisses that dialog and releases the player.
 */
package com.altavex.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.peltator.videorecording.R;
import com.altavex.Util.PrefManager;
import com.altavex.Util.Utils;

import java.io.File;
import java.io.IOException;

public class AudioPreviewActivity extends AppCompatActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, Runnable {
    private MediaPlayer player;
    private ImageButton scptAddBtn;
    private TextView toolHeading;
    private AlertDialog saveDialog;
    private String fileName, filepath;
    private ProgressDialog dialog;
    /**
     * Set only when playSong tears down a player that was still playing; that call then skips
     * building a new player, and the flag is reset to false at the end of the same call.
     */
    private boolean wasPlaying;
    private Handler handler;
    private ImageView playAudio;
    TextView path_tv;
    PrefManager prefManager;
    /**
     * Static, so the value is shared by every instance: the save dialog's yes button sets it true
     * and share sets it false.
     */
    static boolean isvideoSaved;
    SeekBar seekBar;
    /**
     * Read from the "SCRIPTID" extra, defaulting to -1 when absent; showInfoDialog uses it as the
     * key when registering the saved file.
     */
    int scriptId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_audio_privew);
        new Utils(this);


        playAudio = findViewById(R.id.playaudio);
        path_tv = findViewById(R.id.path);
        // stopPlayer stops the player without releasing it, so the next click finds it not playing
        // and goes to playSong, which releases and rebuilds it.
        playAudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (player.isPlaying()) {
                    stopPlayer();
                } else {
                    playSong();
                }
            }
        });

        prefManager = new PrefManager(AudioPreviewActivity.this);
        seekBar = findViewById(R.id.seekbar);

        Intent intent = getIntent();
        scriptId = intent.getIntExtra("SCRIPTID", -1);
        fileName = intent.getStringExtra("poupText");
        // Required: a missing "filepath" extra leaves this null, and the replace call below then
        // throws NullPointerException.
        filepath = intent.getStringExtra("filepath");
        Log.e("Robin", "File path" + filepath);
        // Only the displayed text changes; for example "/storage/emulated/0/Rec/a.mp3" is shown as
        // "InternalStorage/Rec/a.mp3", while playback still uses filepath.
        String path = filepath.replace("/storage/emulated/0", "InternalStorage");
        path_tv.setText(path);

        playSong();


        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is in milliseconds because the max is set to the duration; ceil makes
                // only progress 0 give 0 seconds, for example 1 ms gives 1.
                int seconds = (int) Math.ceil(progress / 1000f);

                if (seconds == 0 && player != null && !player.isPlaying()) {
                    seekBar.setProgress(0);

                }


            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // A seek is applied only while playing; dragging while stopped moves the bar but
                // not the playback position.
                if (player != null && player.isPlaying()) {
                    player.seekTo(seekBar.getProgress());
                }
            }
        });

    }

    /**
     * Nulling the field after release makes every later null check skip the released player.
     */
    private void clearMediaPlayer() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
    }


    /**
     * Builds, prepares and starts a new player on every call, unless a playing player was just
     * cleared, in which case the call only stops playback.
     */
    public void playSong() {
        try {
            seekBar.setProgress(0);
            if (player != null && player.isPlaying()) {
                clearMediaPlayer();
                seekBar.setProgress(0);
                wasPlaying = true;
            }

            if (!wasPlaying) {
                if (player != null) {
                    player.release();
                }

                // prepare below is synchronous, so the UI thread waits until the file is ready
                // before start.
                player = new MediaPlayer();


                Log.e("ROBIN", " File path to play " + filepath);

                player.setDataSource(filepath);

                player.setLooping(false);
                player.setVolume(100, 100);
                player.prepare();
                player.start();
                // With the max equal to the duration in milliseconds, positions from
                // getCurrentPosition map straight onto the bar.
                seekBar.setMax(player.getDuration());

                playAudio.setBackground(getDrawable(R.drawable.ic_baseline_pause_24));

                player.setOnCompletionListener(this);
                player.setOnErrorListener(this);
                // Each successful start launches its own updater thread running run().
                new Thread(this).start();

            }

            wasPlaying = false;

        } catch (IOException e) {
            e.printStackTrace();
            // An unprepared player cannot be stopped later, so it is released here.
            player.release();
            player = null;
            Toast.makeText(this, R.string.error, Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Returning false makes MediaPlayer call the completion listener after an error, so the play
     * icon is restored there.
     */
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {

        return false;
    }


    // Updates the seek bar once per second while playing
    @Override
    public void run() {


        // This runs on the worker thread while the UI thread may stop, release or clear the player,
        // so it keeps its own reference; an IllegalStateException from a released player ends the
        // loop through the outer catch.
        MediaPlayer player = this.player;
        try {
            // Positions are in milliseconds; the loop ends when playback stops, the position
            // reaches the duration, or the sleep is interrupted.
            int currentPosition = player.getCurrentPosition();
            int total = player.getDuration();

            while (player != null && player.isPlaying() && currentPosition < total) {
                try {
                    // Because of the one-second sleep, the bar lags the real position by up to a
                    // second.
                    Thread.sleep(1000);
                    currentPosition = player.getCurrentPosition();
                } catch (Exception e) {
                    return;
                }

                seekBar.setProgress(currentPosition);
            }

        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
    }


    public void closeScript(View view) {
        onBackPressed();
    }


    /**
     * The player is left prepared but finished, not released; the next click goes to playSong,
     * which releases it and builds a new one.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {

        playAudio.setBackground(getDrawable(R.drawable.play_icon_new));
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity before playback is stopped; the player itself is released
        // later in onDestroy.
        super.onBackPressed();

        stopPlayer();
    }

    /**
     * A stopped player cannot start again without being prepared, which is why the next play
     * rebuilds it instead of resuming.
     */
    public void stopPlayer() {
        if (player != null) {
            player.stop();
        }
        playAudio.setBackground(getDrawable(R.drawable.play_icon_new));


    }

    /**
     * The positive button, labelled cancel, only closes the dialog; the negative button, labelled
     * yes, deletes the file, sets isvideoSaved and leaves the screen.
     */
    public void showSaveDialog() {
        final File deleteFilename = new File(filepath);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle(R.string.dialogHeading)
                .setMessage(R.string.DialogMessageAudio).setPositiveButton(R.string.cancel,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveDialog.dismiss();
                            }
                        }).setNegativeButton(R.string.yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (deleteFilename.exists()) {
                                    deleteFilename.delete();
                                    saveDialog.dismiss();
                                }
                                isvideoSaved = true;
                                onBackPressed();

                            }
                        });
        // Not cancelable, so the dialog closes only through one of its two buttons.
        alertDialogBuilder.setCancelable(false);
        saveDialog = alertDialogBuilder.create();
        saveDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        saveDialog.show();
    }


    private void dismissProgressDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        /**
         * Dismiss the progress dialog and release the player
         * */
        dismissProgressDialog();
        clearMediaPlayer();

    }

    public void delete(View view) {

        showdeleteDialog();
    }

    /**
     * Asks for confirmation before deleting; on yes the file is removed, a media-scan broadcast
     * for its URI is sent so the media store rescans that path, and the screen is closed.
     */
    public void showdeleteDialog() {
        final File deleteFilename = new File(filepath);
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle(R.string.dialogHeading)
                .setMessage(R.string.deleteaudioconfirm).setPositiveButton(R.string.no,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                saveDialog.dismiss();
                            }
                        }).setNegativeButton(R.string.yes,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                if (deleteFilename.exists()) {
                                    deleteFilename.delete();
                                }
                                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                Uri contentUri = Uri.fromFile(deleteFilename);
                                intent.setData(contentUri);
                                sendBroadcast(intent);
                                saveDialog.dismiss();
                                onBackPressed();
                            }
                        });
        alertDialogBuilder.setCancelable(false);
        saveDialog = alertDialogBuilder.create();
        saveDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

            }
        });
        saveDialog.show();

    }

    /**
     * The progress dialog stays up until the scan callback in shareRecordedAudio dismisses it.
     */
    public void share(View view) {
        isvideoSaved = false;
        File fileName = new File(filepath);
        dialog = new ProgressDialog(this);
        dialog.show();
        shareRecordedAudio(fileName.getName(), filepath);
    }

    public void shareRecordedAudio(final String title, final String filePath) {

        // The scan callback supplies the content URI that is attached as the shared stream, so the
        // chooser opens only after the scan completes.
        MediaScannerConnection.scanFile(getApplicationContext(),

                new String[]{filePath}, null, new MediaScannerConnection.OnScanCompletedListener() {
                    public void onScanCompleted(String path, Uri uri) {
                        dialog.dismiss();
                        Intent share = new Intent(Intent.ACTION_SEND);
                        share.setType("audio/*");
                        share.putExtra(Intent.EXTRA_SUBJECT, title);
                        share.putExtra(Intent.EXTRA_TITLE, title);
                        share.putExtra(Intent.EXTRA_STREAM, uri);
                        share.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                        startActivity(Intent.createChooser(share, getString(R.string.app_name)));
                    }
                });
    }

    /**
     * Ignores its argument and scans one fixed folder path.
     */
    private void doMediaScanner(String filePath) {
        MediaScannerConnection.scanFile(this, new String[]{"/storage/emulated/0/Teleprompter/"}, null, null);
    }

    /**
     * The message is built from the "poupText" extra; OK registers the file's model under scriptId
     * and then closes the dialog.
     */
    public void showInfoDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this).setTitle(R.string.Success)
                .setMessage("Your audio save on " + fileName)
                .setPositiveButton(R.string.ok_button,
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                File savedFile = new File(filepath);
                                // Adds the saved file's model under scriptId before closing the
                                // dialog.
                                Utils.addlistinarraylist(scriptId, Utils.getVideomodel(savedFile));
                                saveDialog.dismiss();
                            }
                        });
        alertDialogBuilder.setCancelable(false);
        saveDialog = alertDialogBuilder.create();
        saveDialog.show();
    }
}
