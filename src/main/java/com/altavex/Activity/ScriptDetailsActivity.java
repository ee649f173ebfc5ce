/*
 * Shows one script's title and text, lists that script's audio and video recordings, and offers
 * edit, delete, share, record and floating-widget actions. setData takes the script id and text
 * from an intent, first the starting one and later those returned by the edit and record screens.
 * Each onResume shows a progress dialog and deletes leftover .txt files from the first external
 * media directory. After a short delay it loads the recordings for scriptId through Utils into the
 * inner VideoAdapter. All six buttons go through onTouch. Video thumbnails and share text files
 * are written to that same media directory.
 */
package com.altavex.Activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.peltator.videorecording.R;
import com.altavex.Database.ScriptDatabase;
import com.altavex.Model.Video;
import com.altavex.RecyclerItemTouchHelper;
import com.altavex.Service.FlotingViewService;
import com.altavex.Util.PrefManager;
import com.altavex.Util.Utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements both listener interfaces itself, so the six buttons and the swipe helper all call
 * back into this one instance.
 */
public class ScriptDetailsActivity extends AppCompatActivity implements View.OnTouchListener, RecyclerItemTouchHelper.RecyclerItemTouchHelperListener {
    TextView title_tv,content_tv;
    RelativeLayout edit,delete,share;
    LinearLayout audioRecord,videoRecord,createWidget;
    /**
     * Comes from the SCRIPTID extra and is -1 when that extra is absent; it selects which
     * recordings are listed and which database row is deleted.
     */
    int scriptId;
    /**
     * These request codes tell onActivityResult which started screen is returning.
     */
    private static final int GOTO_EDIT=10;
    private static final int GOTO_CAMERA=20;
    private static final int GOTO_AUDIO=30;
    ScriptDatabase scriptDatabase;
    ProgressDialog progressDialog;
    RecyclerView recyclerViewVideo;
    AlertDialog deleteDialog;
    PrefManager prefManager;
    /**
     * Set by saveTextAsFile even when the write fails, and read later by the share scan callback
     * to know which file to scan.
     */
    File textfile;
    /**
     * Static, so it is shared by every instance and overwritten with the default display width in
     * pixels on each onCreate.
     */
    public static int ScreenWidth;
    WindowManager windowManager;
    /**
     * Request code for the system overlay-permission settings screen opened from
     * showPermissionDialog.
     */
    private static final int CODE_DRAW_OVER_OTHER_APP_PERMISSION = 2084;
    /**
     * Replaced on each load; the adapter holds this same list object, so its removals change this
     * list too.
     */
    ArrayList<Video> list;
    /**
     * Stays null until a load finds at least one recording; onSwiped relies on it being set.
     */
    VideoAdapter madapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_script_details);
        windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Must run before setData, which writes to the views and to prefManager that initview
        // creates.
        initview();
        setData(getIntent());
        ScreenWidth = windowManager.getDefaultDisplay().getWidth();
        Log.d("checkwidth",""+ScreenWidth);
    }
    public void  initview(){
        // Created here because onResume shows it on every resume, including the first.
        progressDialog = new ProgressDialog(this);
        title_tv=findViewById(R.id.title);
        content_tv=findViewById(R.id.content_tv);
        recyclerViewVideo=findViewById(R.id.recyclerview_video);
        recyclerViewVideo.setNestedScrollingEnabled(false);
        scriptDatabase=new ScriptDatabase(this);
        new Utils(this);
        prefManager=new PrefManager(this);
        edit=findViewById(R.id.edit);
        delete=findViewById(R.id.delete);
        share=findViewById(R.id.share);
        audioRecord=findViewById(R.id.audio_record);
        videoRecord=findViewById(R.id.video_record);
        createWidget=findViewById(R.id.create_widget);
        // Touch listeners are used instead of click listeners so the pressed background can be
        // painted on ACTION_DOWN and restored on ACTION_UP or ACTION_CANCEL.
        edit.setOnTouchListener(this);
        delete.setOnTouchListener(this);
        share.setOnTouchListener(this);
        audioRecord.setOnTouchListener(this);
        videoRecord.setOnTouchListener(this);
        createWidget.setOnTouchListener(this);
    }
    public void closeScript(View view) {
                // Behaves exactly like the back key.
                onBackPressed();
    }

    @Override
    protected void onResume() {
        super.onResume();
        progressDialog.setMessage("Please Wait...");
        progressDialog.show();
        deleteAllTextFile();
        // The 200 ms delay lets the progress dialog appear before the list loads. The dialog is
        // dismissed in setRecyclerview once the list is set, whether or not it has recordings.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setRecyclerview();
            }
        },200);
    }
    /**
     * Called from the Handler posted in onResume, so it runs on the main thread.
     */
    private void setRecyclerview() {
        // Reverse layout is true, so the last entry of the list is drawn at the top.
        recyclerViewVideo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        // runOnUiThread runs the action at once when called on the main thread, so list is
        // assigned before the size check below reads it.
        runOnUiThread(()->{
            list = Utils.CheckExistorNot(Utils.getVideoList(scriptId),scriptId);
        });
        // An empty result shows the placeholder text instead of the list, and the dialog is closed
        // here because no row will be bound.
        if (list.size()==0){
            recyclerViewVideo.setVisibility(View.GONE);
            findViewById(R.id.no_audiovideo_tv).setVisibility(View.VISIBLE);
            progressDialog.dismiss();
        }else {
            recyclerViewVideo.setVisibility(View.VISIBLE);
            findViewById(R.id.no_audiovideo_tv).setVisibility(View.GONE);
            madapter = new VideoAdapter(this, list);
            recyclerViewVideo.setAdapter(madapter);
            ViewCompat.setNestedScrollingEnabled(recyclerViewVideo, false);
            // A drag-direction mask of 0 and ItemTouchHelper.LEFT allow only left swipes, which
            // end in onSwiped.
            RecyclerItemTouchHelper itemTouchHelperCallback = new RecyclerItemTouchHelper(this, 0, ItemTouchHelper.LEFT, this);
            new ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(recyclerViewVideo);
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to a
        // destroyed activity.
        dismissProgressDialog();
        super.onDestroy();
    }
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    private void deleteAllTextFile() {
        // Index 0 is the primary external media directory, the same one saveTextAsFile writes
        // shared scripts into.
        File videoDir = getExternalMediaDirs()[0];
        // listFiles returns null when the directory is missing or cannot be read, and then nothing
        // is deleted.
        File[] files = videoDir.listFiles();
        if (files != null) {
            Arrays.sort(files, (file1, file2) -> Long.compare(file2.lastModified(), file1.lastModified())); // Sort in descending order
            for (File file : files) {
                String fileName = file.getName();
                // The suffix test is case-sensitive, so a name ending in ".TXT" is kept.
                if (fileName.endsWith(".txt")) {
                    deletefile(file.getAbsolutePath());
                }
            }
        }
    }
    public void deletefile(String filePath) {
        // A null path or a file that no longer exists is ignored, and the result of delete is not
        // checked.
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                file.delete();
            }
        }
    }
    public void setData(Intent intent){
        // Defaults to -1 when the intent has no SCRIPTID, which also makes the delete button
        // visible.
        scriptId=intent.getIntExtra("SCRIPTID",-1);
        if (intent.getStringExtra("SCRIPT_CONTENT")!=null)
            content_tv.setText(intent.getStringExtra("SCRIPT_CONTENT"));
        if (intent.getStringExtra("SCHEADING")!=null) {
            title_tv.setMarqueeRepeatLimit(2);
            // A TextView marquee only scrolls while the view is selected; with the limit of 2 the
            // title scrolls twice and then stops.
            title_tv.setSelected(true);
            title_tv.setText(intent.getStringExtra("SCHEADING"));
        }
        // The current script id is stored in preferences each time data is set, including after
        // returning from edit or record.
        prefManager.setDetailScreenID(scriptId);
        // The script with id 1 cannot be deleted from this screen, so its delete button is hidden.
        if (scriptId==1) {
            delete.setVisibility(View.GONE);
        }
        else {
            delete.setVisibility(View.VISIBLE);
        }
    }
    private Boolean saveTextAsFile(String titleText,String content) {
        File textfolder=getExternalMediaDirs()[0];
        // The title is trimmed and given a .txt suffix, so " Intro " becomes "Intro.txt" in the
        // media directory.
        String titlefiletext=titleText.trim()+".txt";
        textfile=new File(textfolder,titlefiletext);
        // An existing file of that name is removed first, so the new content replaces it
        // completely.
        if (textfile.exists())
            textfile.delete();
        try (FileOutputStream fos = new FileOutputStream(textfile)) {
            // getBytes with no argument encodes with the platform default charset.
            fos.write(content.getBytes());
            // Returns true only after a complete write; each failure shows a toast and falls
            // through to false, which skips sharing.
            return true;

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Log.d("error",""+e.getMessage());
            Toast.makeText(this.getApplicationContext(), "file not saved"+e.getMessage(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this.getApplicationContext(), "error", Toast.LENGTH_SHORT).show();
        }
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction, int position) {
        // The helper is only attached when rows exist, so madapter is already set when a swipe
        // arrives.
        if (viewHolder instanceof VideoAdapter.MyHolder) {
            // remove the item from recycler view
            madapter.removeItem(viewHolder.getAdapterPosition());
        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The returned intent is read the same way as the starting one, so it is expected to carry
        // SCRIPTID, SCRIPT_CONTENT and SCHEADING. A missing SCRIPTID sets scriptId to -1.
        if (requestCode==GOTO_EDIT&&resultCode== Activity.RESULT_OK)
        {
            setData(data);
        }
        // The bitwise | on two booleans gives the same result as || here, so results from the
        // camera and audio screens are read the same way.
        if ((requestCode==GOTO_CAMERA|requestCode==GOTO_AUDIO) &&resultCode== Activity.RESULT_OK)
        {
            setData(data);
        }
        // The result code is not checked, because the permission is read directly from Settings
        // after the settings screen returns.
        if (requestCode==CODE_DRAW_OVER_OTHER_APP_PERMISSION){
            if (Settings.canDrawOverlays(this)) {
                // Repeats the steps of createwidget once permission is granted: store the text,
                // start the floating service, then close this task's activities.
                prefManager.setWidgetScript(content_tv.getText().toString());
                startService(new Intent(this, FlotingViewService.class));
                // finishAffinity finishes this activity and the ones below it with the same
                // affinity, so only the floating view stays on screen.
                finishAffinity();
            }
        }
    }

    public void deleteScript(int id){
        showDeletePopup(id);
    }
    private void showDeletePopup(int id) {
        // Yes deletes the row from the database and from Utils' in-memory list, then leaves the
        // screen; No only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(R.string.deleteheading)
                .setMessage(R.string.deleteconfirm)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scriptDatabase.deleteRow(id);
                        Utils.deleteonarraylist(id);
                        deleteDialog.dismiss();
                        onBackPressed();
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteDialog.dismiss();
                    }
                });
        // Not cancelable, so the dialog closes only through one of its two buttons.
        builder.setCancelable(false);
        // Stored in a field before show because both button handlers dismiss it through that
        // field.
        deleteDialog = builder.create();
        deleteDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
            }
        });
        deleteDialog.show();
    }
    private void createwidget() {
        // Drawing over other apps needs user permission; without it the explanation dialog is
        // shown and nothing else happens here.
        if (!Settings.canDrawOverlays(this)) {
             showPermissionDialog();
        }else{
            prefManager.setWidgetScript(content_tv.getText().toString());
            startService(new Intent(this, FlotingViewService.class));
            finishAffinity();
        }
    }
    private void showPermissionDialog() {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(this, R.style.MyDialog);
        LayoutInflater inflater = getLayoutInflater();
        View dialogView = inflater.inflate(R.layout.permission_widget_dialog, null);
        TextView cancel = dialogView.findViewById(R.id.cancle_dialog);
        ImageView image_permission = dialogView.findViewById(R.id.image_permission);
        TextView allow = dialogView.findViewById(R.id.allow);
        // Android 11 (R) and later get a different illustration of the settings screen than older
        // versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            image_permission.setImageResource(R.drawable.above_permission);
        } else {
            image_permission.setImageResource(R.drawable.ss_image);
        }
        builder.setCancelable(false);
        builder.setView(dialogView);
        final android.app.AlertDialog dialog = builder.create();
        // Makes the inflated view's background transparent, leaving the layout's own shapes
        // visible.
        dialogView.setBackgroundResource(android.R.color.transparent);
        allow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                        Uri.parse("package:" + getPackageName()));
                startActivityForResult(intent, CODE_DRAW_OVER_OTHER_APP_PERMISSION);
            }
        });
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Down paints the pressed look, up restores it and starts the action, and cancel restores
        // it only, so a gesture that is taken away starts nothing.
        switch (motionEvent.getAction()){
            case MotionEvent.ACTION_DOWN:
                if (view.getId()==R.id.edit)
                    edit.setBackground(getDrawable(R.drawable.red_bg));
                else if (view.getId()==R.id.delete)
                    delete.setBackground(getDrawable(R.drawable.red_bg));
                else if (view.getId()==R.id.share)
                    share.setBackground(getDrawable(R.drawable.red_bg));
                else if (view.getId()==R.id.audio_record)
                    audioRecord.setBackground(getDrawable(R.drawable.redbig_bg));
                else if (view.getId()==R.id.video_record)
                    videoRecord.setBackground(getDrawable(R.drawable.redbig_bg));
                else if (view.getId()==R.id.create_widget)
                    createWidget.setBackground(getDrawable(R.drawable.redbig_bg));
                break;

            // Edit, delete and share go back to border_bg, while the three large buttons go back
            // to lightblack_bg.
            case MotionEvent.ACTION_UP:
                if (view.getId()==R.id.edit) {
                    edit.setBackground(getDrawable(R.drawable.border_bg));
                    Intent intent = new Intent(this, CreateScriptActivity.class);
                    intent.putExtra("SCHEADING", title_tv.getText().toString());
                    intent.putExtra("SCRIPT_CONTENT", content_tv.getText().toString());
                    intent.putExtra("SCRIPTID", scriptId);
                    // The edit screen gets the current title, text and id; its result is read by
                    // setData under GOTO_EDIT.
                    startActivityForResult(intent, GOTO_EDIT);
                }
                else if (view.getId()==R.id.delete) {
                    delete.setBackground(getDrawable(R.drawable.border_bg));
                    deleteScript(scriptId);
                }
                else if (view.getId()==R.id.share){
                    share.setBackground(getDrawable(R.drawable.border_bg));
                    // The text is first written to a file, which is then scanned so the media
                    // store gives a content URI that other apps can open.
                    if (saveTextAsFile(title_tv.getText().toString(),content_tv.getText().toString())){
                            MediaScannerConnection.scanFile(ScriptDetailsActivity.this,
                                    new String[]{textfile.getAbsolutePath()},
                                    null,
                                    new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            // Uri can be used to create a share intent
                                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                                            sendIntent.setType("text/*");
                                            sendIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                            sendIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
                                            ScriptDetailsActivity.this.startActivity(Intent.createChooser(sendIntent, "share your script with"));
                                        }
                                    });
                    }
                }
                else if (view.getId()==R.id.video_record) {
                    videoRecord.setBackground(getDrawable(R.drawable.lightblack_bg));
                    Intent intent = new Intent(this, CameraActivity.class);
                    intent.putExtra("SCRIPTID", scriptId);
                    intent.putExtra("SCRIPT_CONTENT", content_tv.getText().toString());
                    intent.putExtra("SCHEADING", title_tv.getText().toString());
                    // Camera and audio screens receive the same three extras as the edit screen,
                    // and their OK results go back through setData.
                    startActivityForResult(intent, GOTO_CAMERA);
                }
                else if (view.getId()==R.id.audio_record) {
                    audioRecord.setBackgroundResource(R.drawable.lightblack_bg);
                    Intent intent = new Intent(this, AudioRecorder.class);
                    intent.putExtra("SCRIPTID", scriptId);
                    intent.putExtra("SCRIPT_CONTENT", content_tv.getText().toString());
                    intent.putExtra("SCHEADING", title_tv.getText().toString());
                    startActivityForResult(intent, GOTO_AUDIO);
                }
                else if (view.getId()==R.id.create_widget) {
                    createWidget.setBackgroundResource(R.drawable.lightblack_bg);
                    createwidget();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
                if (view.getId()==R.id.edit)
                    edit.setBackground(getDrawable(R.drawable.border_bg));
                else if (view.getId()==R.id.delete)
                    delete.setBackground(getDrawable(R.drawable.border_bg));
                else if (view.getId()==R.id.share)
                    share.setBackground(getDrawable(R.drawable.border_bg));
                else if (view.getId()==R.id.video_record)
                    videoRecord.setBackground(getDrawable(R.drawable.lightblack_bg));
                else if (view.getId()==R.id.audio_record)
                    audioRecord.setBackgroundResource(R.drawable.lightblack_bg);
                else if (view.getId()==R.id.create_widget)
                    createWidget.setBackgroundResource(R.drawable.lightblack_bg);
                break;
        }
        // Returning true consumes every event, so no click listener on these views would ever
        // fire.
        return true;
    }
    // This class is used to show Video and audio recording.
    public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.MyHolder> {

        Context context;
        /**
         * Shares the list object with the activity's field, so removeItem changes the activity's
         * list too.
         */
        ArrayList<Video> list;
        /**
         * Held in a field so the button handlers created in removeItem can dismiss it.
         */
        private AlertDialog saveDialog;
        public VideoAdapter(Context context, ArrayList<Video> list){
            this.context = context;
            this.list = list;
        }
        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(context).inflate(R.layout.video_status_adapter, parent, false));
        }
        @Override
        public void onBindViewHolder(final MyHolder holder, int position) {
            // Used only to read the duration and released right after.
            MediaPlayer mediaPlayerTemp = null;
            File file = new File(list.get(position).getVideopath());
            // A name ending in .mp3 is shown as audio with the music icon; every other file is
            // treated as video and given a thumbnail.
            if (file.getName().endsWith(".mp3")){
                holder.musicimage.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
            }else {
                holder.musicimage.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                // The name after the last '/' loses its last four characters, so "/dir/take1.mp4"
                // gives "take1" and the thumbnail "take1.jpeg".
                String videoname=list.get(position).getVideopath().substring(list.get(position).getVideopath().lastIndexOf('/') + 1);
                videoname=videoname.substring(0,videoname.length()-4);
                File filepath = new File(getExternalMediaDirs()[0],videoname+".jpeg");
                // A cached thumbnail is loaded directly; otherwise a frame is extracted and saved
                // synchronously during binding before Glide loads it.
                if (filepath.exists()) {
                    Glide.with(context).load(filepath).into(holder.image);
                } else {
                    if(!filepath.exists()) {
                        progressDialog.show();
                        // When no frame can be taken, getBitmap returns null and saveCacheFile
                        // writes nothing, so Glide finds no file to load.
                        saveCacheFile(list.get(position).getVideopath(), getBitmap(list.get(position).getVideopath()));
                        progressDialog.dismiss();
                    }
                    Glide.with(context).load(filepath).into(holder.image);
                }
            }
            holder.date_time.setText(""+list.get(position).getDate());
            holder.size.setText(""+list.get(position).getASize());
            try {
                // MediaPlayer.create returns null when the file cannot be prepared, which skips
                // the duration display below.
                mediaPlayerTemp = MediaPlayer.create(context, Uri.parse(list.get(position).Videopath));
            } catch (IllegalStateException e) {
                e.printStackTrace();
                holder.durationrl.setVisibility(View.GONE);
            }
            if (mediaPlayerTemp != null) {
                holder.durationrl.setVisibility(View.VISIBLE);
                // getDuration is in milliseconds; Utils turns it into the text shown.
                holder.duration.setText(Utils.getmilitominute(mediaPlayerTemp.getDuration()));
                // Releasing frees the native player that was created only to read the duration.
                mediaPlayerTemp.release();
            }
            holder.itemView.setOnClickListener(v -> {
                // The row's position is read at the tap, since a swipe delete above it moves it
                // without binding it again; the index is checked before use.
                int at = holder.getAdapterPosition();
                if (at >= 0 && list.size()>at) {
                    if (file.getName().endsWith(".mp3")) {
                        Intent intent = new Intent(context, AudioPreviewActivity.class);
                        intent.putExtra("filepath", list.get(at).getVideopath());
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, VideoPreviewActivity.class);
                        intent.putExtra("filepath", list.get(at).getVideopath());
                        intent.putExtra("which", "details");
                        startActivity(intent);
                    }
                }
            });
            // The progress dialog closes once the last position has been bound.
            if(position==list.size()-1){
                progressDialog.dismiss();
            }
        }
        @Override
        public int getItemCount() {
            return list.size();
        }
        public class MyHolder extends RecyclerView.ViewHolder {
            TextView size, date_time,duration;
            ImageView image,musicimage;
            public RelativeLayout viewBackground, viewForeground;
            public ImageView delete_icon;
            public RelativeLayout durationrl;
            public MyHolder(View itemView) {
                super(itemView);
                durationrl=itemView.findViewById(R.id.durationRl);
                duration=itemView.findViewById(R.id.duration_tv);
                size = itemView.findViewById(R.id.size_tv);
                date_time = itemView.findViewById(R.id.date_time_tv);
                image = itemView.findViewById(R.id.imgStatusThumbItemList);
                musicimage=itemView.findViewById(R.id.imgStatusThumbItemListmusic);
                viewBackground=itemView.findViewById(R.id.view_background);
                viewForeground = itemView.findViewById(R.id.view_foreground);
                delete_icon=itemView.findViewById(R.id.delete_icon);
            }
        }
        /**
         * The position comes from the swiped holder at swipe time and is used for both the dialog
         * text and the removal.
         */
        public void removeItem(final int position) {
            File file = new File(list.get(position).getVideopath());
            File deleteFilename = new File(list.get(position).Videopath);
            AlertDialog.Builder builder = new AlertDialog.Builder(context)
                    .setTitle(R.string.dialogHeading)
                    .setMessage(file.getName().endsWith(".mp3")?R.string.deleteaudioconfirm:R.string.deletevideoconfirm)
                    .setPositiveButton(R.string.no, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            saveDialog.dismiss();
                            notifyDataSetChanged();
                        }
                    })
                    .setNegativeButton(R.string.yes, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The thumbnail name is built the same way as in onBindViewHolder, so
                            // the cached JPEG for this recording is removed with it.
                            String videoname = list.get(position).Videopath.substring(list.get(position).Videopath.lastIndexOf('/') + 1);
                            videoname = videoname.substring(0, videoname.length() - 4);
                            File filepath = new File(context.getExternalMediaDirs()[0], videoname + ".jpeg");
                            if (filepath.exists()) {
                                filepath.delete();
                            }
                            if (deleteFilename.exists()) {
                                deleteFilename.delete();
                            }
                            // The entry is removed from the shared list before notifyItemRemoved,
                            // so the adapter's count already matches when the row animates out.
                            list.remove(position);
                            // The scan broadcast for the deleted path lets the media store drop
                            // its entry for the file.
                            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent.setData(Uri.fromFile(deleteFilename));
                            sendBroadcast(intent);
                            saveDialog.dismiss();
                            notifyItemRemoved(position);

                        }
                    });
            builder.setCancelable(false);
            saveDialog = builder.create();
            saveDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                }
            });
            saveDialog.show();
        }
    }
    /**
     * Returns null whenever the source cannot be opened or no frame is found, because those
     * exceptions are swallowed.
     */
    private Bitmap getBitmap(String videoPath) {

            Bitmap bitmap = null;
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            try {
                mediaMetadataRetriever.setDataSource(videoPath);

                // getFrameAtTime takes microseconds, so 1000 asks for the frame nearest to one
                // millisecond in.
                bitmap = mediaMetadataRetriever.getFrameAtTime(1000);
            } catch (IllegalArgumentException e) {
            } catch (RuntimeException e) {
            } finally {
                try {
                    // Runs in finally so the retriever is released even after a failure.
                    mediaMetadataRetriever.release();
                } catch (RuntimeException e) {
                } catch (IOException e) {
                    // release is declared to throw IOException, which is rethrown here wrapped in
                    // an unchecked exception.
                    throw new RuntimeException(e);
                }
            }
            return bitmap;

    }
    public void saveCacheFile(String videoPath, Bitmap bitmap) {
        // A null bitmap, for example from a failed extraction, writes no file.
        if (bitmap != null) {
            String videoname = videoPath.substring(videoPath.lastIndexOf('/') + 1);
            videoname = videoname.substring(0, videoname.length() - 4);
            // Uses the same name rule as the adapter, so "take1.mp4" is cached as "take1.jpeg" in
            // the first media directory.
            File filepath = new File(getExternalMediaDirs()[0], videoname+".jpeg");
            FileOutputStream fos;
            try {
                fos = new FileOutputStream(filepath);
                // Quality 30 of 100 keeps the cached thumbnails small.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 30, fos);
                fos.flush();
                fos.close();
            } catch (NullPointerException e) {
                // Write failures are only logged, so binding goes on and Glide is asked for a file
                // that may not exist.
                Log.i("CACHE", "Error: File " + videoPath + " was not found!");
                e.printStackTrace();
            } catch (FileNotFoundException e) {
                Log.i("CACHE", "Error: File " + videoPath + " was not found!");
                e.printStackTrace();
            } catch (IOException e) {
                Log.i("CACHE", "Error: File could not be stuffed!");
                e.printStackTrace();
            }
        }
    }
}
