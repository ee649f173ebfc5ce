/*
 * Lets the user pick one of six caption styles, type a title and subtitle, and burn them into a
 * video with ffmpeg drawbox and drawtext filters run through EpEditor, then preview the result in
 * a VideoView. onCreate wires the views and shows the theme strip with placeholder thumbnails, and
 * a delayed call grabs a frame at one second and rebuilds the strip with it. onResume starts the
 * preview and records the duration in whole seconds, which the full-length checkbox reads. AddText
 * checks the input and hands the filter built by getcommandEpVideo to EpEditor. The size and
 * position helpers share width, height, titleMinus and subtitleMinus, so the video-size probe and
 * the font-size calls must run before the y-position calls.
 */
package com.altavex.Activity;

import VideoHandle.EpEditor;
import VideoHandle.EpVideo;
import VideoHandle.OnEditorListener;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.altavex.R;
import com.altavex.Util.Utils;
import com.altavex.overlayimage.helpers.ProgressDialogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import com.altavex.animations.Attention;
import com.altavex.animations.Render;

public class AddThemeActivity extends AppCompatActivity {
    ImageView imageViewtheme;
    RecyclerView recyclerViewTheme;
    VideoView player;
    EditText titleEt, subtitleEt;
    TextView lengthTvSubtitle, lengthTvTitle, tvSecound, progress_tv;
    SeekBar seekBar_secound;
    ImageView subtitleimageview;
    CheckBox checkBoxFullSecound;
    Render render;

    Context context;
    AlertDialog progressDialog;

    Uri imageuri;
    /**
     * Display names, parallel by index to the asset file names in music; copyAssets takes a
     * 1-based index into the second array.
     */
    String[] music_title = {"Blue sky", "Among the satrs", "Imagination", "Maximum", "Memory", "Success", "World peace"};
    String[] music = {"blue_sky.mp3", "among_the_stars.mp3", "imagination.mp3", "maximum.mp3", "memory.mp3", "success.mp3", "world_peace.mp3"};

    /**
     * Badge drawables for the theme strip, in the same order as the theme numbers 0 to 5 that
     * getcommandEpVideo and settextLength branch on, so an item's position is its theme id.
     */
    int[] themeTitle = {R.drawable.redwhite, R.drawable.yellow, R.drawable.blue, R.drawable.centerline, R.drawable.box, R.drawable.orange};
    /**
     * themeSelected is written by the strip's click handler and read by AddText and both
     * y-position helpers; it starts at 0, the red and white style.
     */
    int musicSelected = 0;
    int themeSelected = 0;


    File audioFilePath = null;

    int volume = 15;
    /**
     * Seconds the caption stays on screen; it becomes the upper bound of every between(t,0,n)
     * enable expression, so 0 means the overlay only covers time zero.
     */
    int secoundCount = 5;
    /**
     * width and height are filled by a MediaPlayer probe in getcommandEpVideo or Resize before the
     * filter helpers read them; totalduration is whole seconds set in onResume.
     */
    int height, width, totalduration;

    /**
     * Character caps applied as input filters and used as the denominators of the
     * remaining-characters counters.
     */
    final int fixedTitlelength = 60;
    final int fixedSubTitlelength = 100;
    String filepath;
    ProgressDialogUtils progressDialogUtils;
    String last_filename;
    String addThemePath;
    String Imagepath;
    /**
     * Vertical corrections written as side effects of getTitleFont and getSubtitleFont and added
     * back in getYaxisTitle and getYaxisSubtitle, so smaller fonts sit lower by that many pixels.
     */
    int titleMinus = 0;
    int subtitleMinus = 0;
    String ttfFile;
    MediaPlayer mediaPlayr;
    Handler handler;

    private static final String TAG = "noiseRemover";

    /**
     * Horizontal strip of theme choices; each item shows a video thumbnail behind a theme badge,
     * and the bordered item marks themeSelected.
     */
    public class ThemeAdapter extends RecyclerView.Adapter<ThemeAdapter.MyHolder> {
        Context context;
        ArrayList<Integer> arrayList;
        ArrayList<String> imageList;

        /**
         * arrayList supplies the badge resources and decides the item count; imageList must be at
         * least as long, since onBindViewHolder reads it at the same position.
         */
        public ThemeAdapter(ArrayList<Integer> arrayList, ArrayList<String> imageList, Context context) {
            this.arrayList = arrayList;
            this.context = context;
            this.imageList = imageList;
        }


        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new MyHolder(LayoutInflater.from(context).inflate(R.layout.listitem_theme, parent, false));
        }

        @Override
        public void onBindViewHolder(MyHolder holder, final int position) {
            // An empty path means no frame has been extracted yet, so a black placeholder is shown
            // instead of loading a file.
            if (imageList.get(position).equalsIgnoreCase("")) {
                holder.imageView.setImageResource(R.drawable.black_image);
            } else {
                holder.imageView.setImageURI(Uri.fromFile(new File(imageList.get(position))));
            }
            holder.subtitle.setImageResource(arrayList.get(position));

            // A tap makes this position the theme, reapplies the length filters and counters for
            // it, and rebinds every item so that only the new selection gets the border.
            holder.itemView.setOnClickListener(view -> {
                themeSelected = position;
                settextLength(themeSelected);
                setTitleTextLength(titleEt.getText().length());
                setSubtitleTextLength(subtitleEt.getText().length());
                this.notifyDataSetChanged();
            });
            if (themeSelected == position) {
                holder.relativeLayout.setBackgroundResource(R.drawable.black_withborder);
            } else {
                holder.relativeLayout.setBackgroundResource(R.drawable.black_withoutborder);
            }
        }

        @Override
        public int getItemCount() {
            return arrayList.size();
        }

        public class MyHolder extends RecyclerView.ViewHolder {
            ImageView subtitle;
            RelativeLayout relativeLayout;
            ImageView imageView;

            public MyHolder(View itemView) {
                super(itemView);
                subtitle = itemView.findViewById(R.id.subtitle_imageview);
                imageView = itemView.findViewById(R.id.imageview);
                relativeLayout = itemView.findViewById(R.id.relative_main);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views must be looked up before setAlertDialog and the listeners below, which all use
        // these fields.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activityaddtheme);
        // Hardware volume keys then adjust the media stream that the preview plays on.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);

        context = AddThemeActivity.this;
        tvSecound = findViewById(R.id.tv_secound);
        seekBar_secound = findViewById(R.id.duration_seekbar);
        checkBoxFullSecound = findViewById(R.id.checkboxFullVideo);
        lengthTvSubtitle = findViewById(R.id.subtitleLengthTv);
        lengthTvTitle = findViewById(R.id.titleLengthTv);
        titleEt = findViewById(R.id.title_et);
        subtitleEt = findViewById(R.id.subtitle_et);
        recyclerViewTheme = findViewById(R.id.theme_recyclerview);
        player = findViewById(R.id.video_view);
        setAlertDialog();
        // The caller must pass a "filepath" extra; the file name after the last slash names the
        // themed output, e.g. /x/clip.mp4 becomes AddTheme_clip.mp4.
        filepath = getIntent().getStringExtra("filepath");
        last_filename = filepath.substring(filepath.lastIndexOf('/') + 1);

        progressDialogUtils = new ProgressDialogUtils(this);
        render = new Render(this);

        recyclerViewTheme.setLayoutManager(new LinearLayoutManager(AddThemeActivity.this, LinearLayoutManager.HORIZONTAL, false));

        ArrayList<Integer> arrayList = new ArrayList<Integer>();
        ArrayList<String> imageList = new ArrayList<String>();

        // First pass gives every theme an empty image path, so all items show the black
        // placeholder until the frame grab finishes.
        for (int i = 0; i < themeTitle.length; i++) {
            arrayList.add(themeTitle[i]);
            imageList.add("");
        }
        recyclerViewTheme.setAdapter(new ThemeAdapter(arrayList, imageList, AddThemeActivity.this));
        // After one second setThemeRecyclerview extracts a frame and swaps in a new adapter whose
        // items show it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setThemeRecyclerview();
            }
        }, 1000);

        // Duration choices run from 0 to 10 seconds; each change is copied straight into
        // secoundCount and its label.
        seekBar_secound.setMax(10);
        seekBar_secound.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                secoundCount = i;
                tvSecound.setText(i + " Sec");
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        checkBoxFullSecound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // Checked, the overlay spans the whole clip: totalduration is truncated to whole
                // seconds, so adding one covers the remainder, e.g. 12.7 s gives 12, and
                // between(t,0,13) reaches the end. Unchecked, it falls back to the slider value.
                if (checked) {
                    seekBar_secound.setEnabled(false);
                    secoundCount = totalduration + 1;
                    tvSecound.setText(totalduration + " Sec");
                } else {
                    seekBar_secound.setEnabled(true);
                    secoundCount = seekBar_secound.getProgress();
                    tvSecound.setText(seekBar_secound.getProgress() + " Sec");
                }
            }
        });
        // When playback ends the play overlay image comes back so the user can tap to replay.
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.pause();
                findViewById(R.id.play_pause_image).setVisibility(View.VISIBLE);
            }
        });

        // Starts the fields with theme 0 limits and full counters such as (60/60) before any text
        // is typed.
        settextLength(themeSelected);
        setTitleTextLength(0);
        setSubtitleTextLength(0);


        titleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Refreshes the remaining-characters counter on every edit, e.g. 12 title
                // characters show (48/60).
                setTitleTextLength(charSequence.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        subtitleEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                setSubtitleTextLength(charSequence.length());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Moving the slider from 0 to 5 fires onProgressChanged, which sets secoundCount to 5 and
        // the label, matching the field's initial value.
        seekBar_secound.setProgress(5);
        tvSecound.setText(secoundCount + " Sec");
    }

    private void setSubtitleTextLength(int length) {
        // Shows remaining then maximum, e.g. 30 typed characters give (70/100).
        lengthTvSubtitle.setText("(" + (fixedSubTitlelength - length) + "/" + fixedSubTitlelength + ")");
    }

    public void setTitleTextLength(int length) {
        lengthTvTitle.setText("(" + (fixedTitlelength - length) + "/" + fixedTitlelength + ")");
    }

    /**
     * Each theme id from 0 to 5 gets the same 60 and 100 character caps; any other id leaves the
     * current filters as they are.
     */
    private void settextLength(int themeId) {
        if (themeId == 0) {
            setEdittextLength(fixedTitlelength, fixedSubTitlelength);
        } else if (themeId == 1) {
            setEdittextLength(fixedTitlelength, fixedSubTitlelength);
        } else if (themeId == 2) {
            setEdittextLength(fixedTitlelength, fixedSubTitlelength);
        } else if (themeId == 3) {
            setEdittextLength(fixedTitlelength, fixedSubTitlelength);
        } else if (themeId == 4) {
            setEdittextLength(fixedTitlelength, fixedSubTitlelength);
        } else if (themeId == 5) {
            setEdittextLength(fixedTitlelength, fixedSubTitlelength);
        }
    }

    private void setEdittextLength(int title, int subtitle) {
        // setFilters replaces any earlier filters, so calling this again on a theme change does
        // not stack length limits.
        titleEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(title)});
        subtitleEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(subtitle)});
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The preview restarts on each resume, and a separate short-lived MediaPlayer reads the
        // duration, which is in milliseconds, so integer division gives whole seconds, e.g. 12700
        // gives 12.
        startVideoPayer(filepath);


        MediaPlayer mediaPlayer = MediaPlayer.create(this, Uri.parse(filepath));
        // create returns null when the file cannot be opened; totalduration then keeps its
        // previous value, 0 at first.
        if (mediaPlayer != null) {
            totalduration = (mediaPlayer.getDuration()) / 1000;
            mediaPlayer.release();
        }
        Log.d("Duration", totalduration + "");
    }

    public void startVideoPayer(String path) {

        // start is called right away, but the prepared listener below seeks to 1 ms and pauses, so
        // the view ends up showing an early frame paused until play_pause is tapped.
        player.setVideoPath(path);
        player.start();
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Toast.makeText(context, "Error", Toast.LENGTH_SHORT).show();
                // Returning false lets VideoView carry on with its own error handling after the
                // toast.
                return false;
            }
        });
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.seekTo(1);
                player.pause();
            }
        });
    }


    /**
     * Toggles playback; the play overlay image is visible exactly while the video is paused.
     */
    public void play_pause(View view) {
        if (player.isPlaying()) {
            player.pause();
            findViewById(R.id.play_pause_image).setVisibility(View.VISIBLE);
        } else {
            player.start();

            findViewById(R.id.play_pause_image).setVisibility(View.GONE);

        }
    }


    // copies the selected music asset (1-based index) into the output folder
    private void copyAssets(int musicIndex) {
        audioFilePath = null;
        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("raw");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) for (String filename : files) {

            if (music[musicIndex - 1].equalsIgnoreCase(filename)) {

                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("raw" + "/" + filename);
                    audioFilePath = new File(getOutputFilePath(), filename);
                    if (audioFilePath.exists()) {
                        // continue still runs the finally block, so the opened asset stream is
                        // closed before the next name is checked.
                        continue;
                    }
                    out = new FileOutputStream(audioFilePath);
                    copyFile(in, out);

                } catch (IOException e) {

                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }

            }

        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1; the streams stay open, and closing them is the
     * caller's job.
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
    }


    /**
     * Builds the overlay job for the given theme: probes the video size into width and height,
     * wraps long theme 0 subtitles, escapes both strings and chooses one of six filter chains. The
     * probe has to come first, since the font and y-position helpers read width and height.
     */
    private EpVideo getcommandEpVideo(int theme) {
        EpVideo epVideo = new EpVideo(filepath);
        String title = titleEt.getText().toString();
        String subTitle = subtitleEt.getText().toString();
        // Copies the bundled font out of assets, since drawtext's fontfile needs a path on disk;
        // AddText deletes this copy after a successful render.
        ttfFile = setFontInStorage();

        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(filepath);
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        width = mp.getVideoWidth();
        height = mp.getVideoHeight();
        mp.release();

        // Only theme 0 gets a manual line break: a subtitle of 45 or more characters is cut at
        // length/2, e.g. 50 characters become two lines of 25. This happens before escaping, so
        // the newline stays a literal character inside the text.
        if (theme == 0 && subTitle.length() >= 45) {
            String substringFirst = subTitle.substring(0, subTitle.length() / 2);
            String substringSecound = subTitle.substring(subTitle.length() / 2, subTitle.length());
            subTitle = substringFirst + "\n" + substringSecound;
        }
        // Escaping must come after the split and before the strings go into the filter, because
        // quotes, colons and backslashes would otherwise end the text value or the filter option.
        title = escapeDrawText(title);
        subTitle = escapeDrawText(subTitle);

        if (theme == 0) {

            // Theme 0: a red band of 200 px and a white band of 110 px along the bottom, white
            // subtitle over the red and black title over the white, all shown while t is between 0
            // and secoundCount. ffmpeg evaluates the expressions, e.g. for 1920x1080 the red band
            // starts at y=1080-200=880 and is 1920/2+50=1010 px wide.
            epVideo.addFilter("drawbox=enable='between(t,0," + secoundCount + ")':y=" + height + "-200:color=red:width=" + width + "/2+50:height=200:t=max,drawbox=enable='between(t,0," + secoundCount + ")':x=15:y=" + height + "-110:color=white:width=" + width + ":height=110:t=max,drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":y=" + height + "-175:x=20:text='" + subTitle + "':fontcolor=white:fontsize=" + getSubtitleFont(theme) + ",drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":y=" + height + "-90:x=20:text='" + title + "':fontcolor=black:fontsize=" + getTitleFont());

        } else if (theme == 1) {

            // Themes 1 to 5 place text with getYaxisTitle and getYaxisSubtitle. Java evaluates the
            // concatenation left to right, so each font helper runs and updates its minus field
            // before the matching y helper reads it.
            epVideo.addFilter("drawbox=enable='between(t,0," + secoundCount + ")':y=" + height + "-200:color=black@0.5:width=" + width + ":height=120:t=max,drawbox=enable='between(t,0," + secoundCount + ")':y=" + height + "-80:color=yellow:width=" + width + ":height=80:t=max,drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=20:text='" + title + "':fontcolor=white:fontsize=" + getTitleFont() + ":y=" + getYaxisTitle() + ",drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=20:text='" + subTitle + "':fontcolor=black:fontsize=" + getSubtitleFont(theme) + ":y=" + getYaxisSubtitle());


        } else if (theme == 2) {

            epVideo.addFilter("drawbox=enable='between(t,0," + secoundCount + ")':y=" + height + "-200:color=darkblue:width=" + width + ":height=200:t=max,drawbox=enable='between(t,0," + secoundCount + ")':y=" + height + "-80:color=darkblue:width=" + width + ":height=80:t=max,drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=20:text='" + title + "':fontcolor=white:fontsize=" + getTitleFont() + ":y=" + getYaxisTitle() + ",drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=20:text='" + subTitle + "':fontcolor=white:fontsize=" + getSubtitleFont(theme) + ":y=" + getYaxisSubtitle());

        } else if (theme == 3) {

            // Theme 3 draws only a 10 px white rule under the title, half the video width long,
            // e.g. 540 px on a 1080 wide video.
            epVideo.addFilter("drawbox=enable='between(t,0," + secoundCount + ")':x=20:y=" + height + "-90:color=white:width=" + width / 2 + ":height=10:t=max,drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=20:text='" + title + "':fontcolor=white:fontsize=" + getTitleFont() + ":y=" + getYaxisTitle() + ",drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=20:text='" + subTitle + "':fontcolor=white:fontsize=" + getSubtitleFont(theme) + ":y=" + getYaxisSubtitle());

        } else if (theme == 4) {


            epVideo.addFilter("drawbox=enable='between(t,0," + secoundCount + ")':x=10:y=" + height + "-190:color=black@0.5:width=" + width + "-20:height=180:t=max,drawbox=enable='between(t,0," + secoundCount + ")':x=15:y=" + height + "-180:color=white:width=10:height=160:t=max,drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=30:text='" + title + "':fontcolor=white:fontsize=" + getTitleFont() + ":y=" + getYaxisTitle() + ",drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=30:text='" + subTitle + "':fontcolor=white:fontsize=" + getSubtitleFont(theme) + ":y=" + getYaxisSubtitle());

        } else if (theme == 5) {


            // Theme 5 frames the caption with 15 px orange bars at both edges and a 5 px orange
            // line from x=35 to the right edge between title and subtitle.
            epVideo.addFilter("drawbox=enable='between(t,0," + secoundCount + ")':x=" + width + "-15:y=" + height + "-200:color=orange:width=15:height=180:t=max,drawbox=enable='between(t,0," + secoundCount + ")':x=15:y=" + height + "-200:color=orange:width=15:height=180:t=max,drawbox=enable='between(t,0," + secoundCount + ")':x=35:y=" + height + "-110:color=orange:width=" + width + "-35:height=5:t=max,drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=35:text='" + title + "':fontcolor=white:fontsize=" + getTitleFont() + ":y=" + getYaxisTitle() + ",drawtext=enable='between(t,0," + secoundCount + ")':fontfile=" + ttfFile + ":x=35:text='" + subTitle + "':fontcolor=white:fontsize=" + getSubtitleFont(theme) + ":y=" + getYaxisSubtitle());
        }
        return epVideo;

    }


    // escapes text for a quoted drawtext value inside a filtergraph
    static String escapeDrawText(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            switch (c) {
                case '\\':
                    sb.append("\\\\\\\\");
                    break;
                case '\'':
                    sb.append("\\'\\''");
                    break;
                case ':':
                    sb.append("\\:");
                    break;
                case '%':
                    sb.append("\\\\%");
                    break;
                default:
                    sb.append(c);
            }
        }
        return sb.toString();
    }


    /**
     * Returns the absolute path of robot_medium.ttf in the font folder, copying it out of
     * assets/font on first use and reusing an existing copy. Returns null if the asset is not
     * listed or the copy fails.
     */
    private String setFontInStorage() {

        AssetManager assetManager = getAssets();
        String[] files = null;
        try {
            files = assetManager.list("font");
        } catch (IOException e) {
            Log.e("tag", "Failed to get asset file list.", e);
        }
        if (files != null) for (String filename : files) {
            if (filename.equalsIgnoreCase("robot_medium.ttf")) {
                InputStream in = null;
                OutputStream out = null;
                try {
                    in = assetManager.open("font" + "/" + filename);
                    File outFilePath = new File(getFontPath(), filename);
                    if (outFilePath.exists()) {
                        return outFilePath.getAbsolutePath();
                    }
                    out = new FileOutputStream(outFilePath);
                    copyFile(in, out);
                    return outFilePath.getAbsolutePath();
                } catch (IOException e) {
                    Log.e("tag", "Failed to copy asset file: " + filename, e);
                } finally {
                    if (in != null) {
                        try {
                            in.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                    if (out != null) {
                        try {
                            out.close();
                        } catch (IOException e) {
                            // NOOP
                        }
                    }
                }
            }
        }
        return null;
    }

    /**
     * Picks the subtitle size from its length and the orientation and sets subtitleMinus as a side
     * effect. Landscape: 1 to 35 chars give 55, 36 to 70 give 40, else 35. Portrait: 1 to 15 give
     * 55, 16 to 30 give 40, 31 to 45 give 30 with minus 5, else 22 with minus 10, e.g. 40 chars
     * portrait give 30.
     */
    private int getSubtitleFont(int theme) {
        if (width > height) {
            if (subtitleEt.getText().length() > 0 && subtitleEt.getText().length() <= 35) {
                subtitleMinus = 0;
                return 55;
            } else if (subtitleEt.getText().length() > 35 && subtitleEt.getText().length() <= 70) {
                subtitleMinus = 0;
                return 40;
            } else {
                subtitleMinus = 0;
                return 35;
            }
        } else {
            if (subtitleEt.getText().length() > 0 && subtitleEt.getText().length() <= 15) {
                subtitleMinus = 0;
                return 55;
            } else if (subtitleEt.getText().length() > 15 && subtitleEt.getText().length() <= 30) {
                subtitleMinus = 0;
                return 40;
            } else if (subtitleEt.getText().length() > 30 && subtitleEt.getText().length() <= 45) {
                subtitleMinus = 5;
                return 30;
            } else {
                subtitleMinus = 10;
                return 22;
            }
        }
    }


    /**
     * Landscape always gives 65 and leaves titleMinus at its last value. Portrait: 1 to 30 chars
     * give 65, 31 to 45 give 50 with minus 5, 46 to 60 give 35 with minus 15, and an empty title
     * gives 0.
     */
    private int getTitleFont() {
        if (width > height) {

            return 65;
        } else {
            if (titleEt.getText().length() > 0 && titleEt.getText().length() <= 30) {
                titleMinus = 0;
                return 65;
            } else if (titleEt.getText().length() > 30 && titleEt.getText().length() <= 45) {
                titleMinus = 5;
                return 50;
            } else if (titleEt.getText().length() > 45 && titleEt.getText().length() <= 60) {
                titleMinus = 15;
                return 35;
            }
            return 0;
        }
    }


    /**
     * Subtitle baseline measured up from the bottom edge: for height 1080 and minus 0 it is 1020,
     * or 1000 for themes 4 and 5; in portrait 1920 with minus 10 it is 1870.
     */
    private int getYaxisSubtitle() {
        if (themeSelected == 5 || themeSelected == 4) {
            return height - (60 - subtitleMinus) - 20;
        }
        return height - (60 - subtitleMinus);
    }

    /**
     * Title position 170 px above the bottom, less titleMinus, and 8 px higher for themes 4 and 5,
     * e.g. height 1080 gives 910 or 902, and portrait 1920 with minus 15 gives 1765.
     */
    private int getYaxisTitle() {

        if (themeSelected == 5 || themeSelected == 4) {
            return height - (170 - titleMinus) - 8;
        }
        return height - (170 - titleMinus);
    }


    // set alertdialog
    private void setAlertDialog() {
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
        ViewGroup viewGroup = findViewById(android.R.id.content);
        //then we will inflate the custom alert dialog xml that we created
        View dialogView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.customprogress, viewGroup, false);


        progress_tv = dialogView.findViewById(R.id.tv_progress);
        //setting the view of the builder to our custom view that we already inflated
        alertDialogBuilder.setView(dialogView);

        //finally creating the alert dialog
        progressDialog = alertDialogBuilder.create();
        progressDialog.setCancelable(false);
        // The transparent window background means only the custom layout's own drawing is visible.
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

    }


    private void setThemeRecyclerview() {
        progressDialog.setMessage("Please Wait...");
        // progressDialog gets a message here; getssforvideo dismisses it on both success and
        // failure.
        getssforvideo(filepath);

    }


    public void getssforvideo(String filepath) {

        // The frame is saved under a fixed name in DCIM, so every call overwrites the last
        // thumbnail; onBackPressed deletes it.
        Imagepath = getImageFilePath() + "/" + "Themeimage" + ".jpeg";
        String seekTime = "00:00:01";


        // Seeks to one second, writes a single frame at JPEG quality 2, and -y overwrites any
        // existing file.
        String command = "-y -ss" + " " + seekTime + " " + "-i" + " " + filepath + " " + "-frames:v 1 -q:v 2" + " " + Imagepath;

        EpEditor.execCmd(command, 0, new OnEditorListener() {
            @Override
            public void onSuccess() {

                // Adapter and view changes must happen on the main thread, so the callback posts
                // to it before touching the strip.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        Log.d("checkpath", "" + Imagepath);
                        // Media scanner broadcast so the new JPEG shows up in gallery apps.
                        Intent intent1 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        intent1.setData(Uri.fromFile(new File(Imagepath)));
                        sendBroadcast(intent1);

                        recyclerViewTheme.setLayoutManager(new LinearLayoutManager(AddThemeActivity.this, LinearLayoutManager.HORIZONTAL, false));

                        ArrayList<Integer> arrayList = new ArrayList<Integer>();
                        ArrayList<String> imageList = new ArrayList<String>();
                        // Every theme item gets the same frame path, so all six thumbnails show
                        // the one grabbed frame behind their badges.
                        for (int i = 0; i < themeTitle.length; i++) {
                            arrayList.add(themeTitle[i]);
                            imageList.add(Imagepath);
                        }
                        recyclerViewTheme.setAdapter(new ThemeAdapter(arrayList, imageList, AddThemeActivity.this));
                        progressDialog.dismiss();

                    }

                });
            }

            @Override
            public void onFailure() {
                progressDialog.dismiss();
            }

            @Override
            public void onProgress(float progress) {

            }
        });
    }

    /**
     * Public DCIM directory; mkdir creates only this last level when it is missing.
     */
    public String getImageFilePath() {
        File mediaStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        if (!mediaStorageDirectory.exists()) {
            mediaStorageDirectory.mkdir();
        }

        return mediaStorageDirectory.toString();
    }

    /**
     * Needs a non-empty title and subtitle: each empty field gets an error and a shake animation
     * and no render starts. Otherwise the overlay render runs into AddTheme_<input name> in the
     * output folder.
     */
    public void AddText(View view) {
        if (titleEt.length() == 0 && subtitleEt.length() == 0) {
            titleEt.setError("Title is Empty");
            subtitleEt.setError("Subtitle is Empty");

            render.setAnimation(Attention.Shake(titleEt));
            render.start();

            render.setAnimation(Attention.Shake(subtitleEt));
            render.start();

            Toast.makeText(getApplicationContext(), "Title and Subtitle is Empty", Toast.LENGTH_SHORT).show();

        } else if (titleEt.length() == 0) {


            titleEt.setError("Title is Empty");

            render.setAnimation(Attention.Shake(titleEt));
            render.start();

            Toast.makeText(getApplicationContext(), "Please enter Title", Toast.LENGTH_SHORT).show();

        } else if (subtitleEt.length() == 0) {
            subtitleEt.setError("Subtitle is Empty");

            render.setAnimation(Attention.Shake(subtitleEt));
            render.start();

            Toast.makeText(getApplicationContext(), "Please enter Subtitle", Toast.LENGTH_SHORT).show();

        } else {
            progressDialogUtils.showProgressView(0);
            // Defers the probe and job setup by 200 ms on the main thread, after the progress view
            // has been shown at 0.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {


                    addThemePath = getOutputFilePath() + "/" + "AddTheme_" + last_filename;
                    EpVideo epVideo = getcommandEpVideo(themeSelected);
                    EpEditor.OutputOption outputOption = new EpEditor.OutputOption(addThemePath);

                    EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
                        @Override
                        public void onSuccess() {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    // On success the inputs are cleared, the font copy is deleted,
                                    // so the next run copies it again, and the preview switches to
                                    // the rendered file.
                                    titleEt.setText("");
                                    subtitleEt.setText("");
                                    deleteexistingfile(ttfFile);
                                    startVideoPayer(addThemePath);
                                    progressDialogUtils.hideProgressView();
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                                    intent.setData(Uri.fromFile(new File(addThemePath)));
                                    sendBroadcast(intent);
                                    Log.d("", "Success");
                                }
                            });
                        }

                        @Override
                        public void onFailure() {

                            progressDialogUtils.hideProgressView();
                            // A failed job removes whatever partial output file exists at
                            // addThemePath.
                            deleteexistingfile(addThemePath);
                            Log.d("text", "FAIL");
                        }

                        @Override
                        public void onProgress(float progress) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // Progress is treated as a fraction and shown as a percentage,
                                    // e.g. 0.42 gives 42.
                                    progressDialogUtils.showProgressView((int) (progress * 100.0));
                                }
                            });
                        }
                    });

                }
            }, 200);

        }
    }

    /**
     * Probes the size and renders resize.mp4 in a frame that uses the source height as its width
     * and the source width as its height, fitting the video inside with
     * force_original_aspect_ratio=1 and filling the rest with gray padding.
     */
    public void Resize(View view) {
        MediaPlayer mp = new MediaPlayer();
        try {
            mp.setDataSource(filepath);
            mp.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        width = mp.getVideoWidth();
        height = mp.getVideoHeight();
        mp.release();

        progressDialogUtils.showProgressView(0);
        // Padding offset is half of a dimension minus 608: portrait 1080x1920 gives
        // (1920-608)/2=656 as the x offset, and landscape 1920x1080 recomputes it from the width,
        // also 656, as the y offset.
        int PaddingHeight = (height - 608) / 2;
        EpVideo epVideo = new EpVideo(filepath);
        String outPutPath = getOutputFilePath() + "/" + "resize.mp4";
        if (width > height) {
            Log.d("testing", width + " " + height);
            PaddingHeight = (width - 608) / 2;
            epVideo.addFilter("scale=" + height + ":" + width + ":force_original_aspect_ratio=1,pad=" + height + ":" + width + ":0:" + PaddingHeight + ":color=gray");
        } else {
            epVideo.addFilter("scale=" + height + ":" + width + ":force_original_aspect_ratio=1,pad=" + height + ":" + width + ":" + PaddingHeight + ":0" + ":color=gray");
        }
        EpEditor.OutputOption outputOption = new EpEditor.OutputOption(outPutPath);

        EpEditor.exec(epVideo, outputOption, new OnEditorListener() {
            @Override
            public void onSuccess() {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        // The resized file is only previewed; addThemePath is not changed, so
                        // onBackPressed does not return this file.
                        startVideoPayer(outPutPath);
                        progressDialogUtils.hideProgressView();

                        Log.d("", "Success");
                    }
                });
            }

            @Override
            public void onFailure() {

                progressDialogUtils.hideProgressView();

            }

            @Override
            public void onProgress(float progress) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progressDialogUtils.showProgressView((int) (progress * 100.0));
                    }
                });
            }
        });

    }


    public void closeScript(View view) {
        onBackPressed();
    }

    /**
     * From API 30 it uses the public Documents folder without creating it; below that, a
     * Utils.FilePath folder under external storage, created with a single mkdir when missing.
     */
    public String getFontPath() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File mediaStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOCUMENTS);
            return mediaStorageDirectory.toString();
        } else {
            File mediaStorageDirectory = new File(Environment.getExternalStorageDirectory() + "/" + Utils.FilePath);
            if (!mediaStorageDirectory.exists()) {
                mediaStorageDirectory.mkdir();
            }
            return mediaStorageDirectory.toString();
        }

    }


    /**
     * Same choice as getFontPath but with the public Movies folder from API 30; before that the
     * font and output files share one folder.
     */
    public String getOutputFilePath() {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File mediaStorageDirectory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES);
            return mediaStorageDirectory.toString();
        } else {
            File mediaStorageDirectory = new File(Environment.getExternalStorageDirectory() + "/" + Utils.FilePath);
            if (!mediaStorageDirectory.exists()) {
                mediaStorageDirectory.mkdir();
            }
            return mediaStorageDirectory.toString();
        }

    }



    @Override
    public void onBackPressed() {
        player.pause();
        deleteexistingfile(Imagepath);

        findViewById(R.id.play_pause_image).setVisibility(View.VISIBLE);
        if (addThemePath != null) {
            File file = new File(addThemePath);
            if (file.exists()) {
                Intent intent = new Intent();
                intent.putExtra("filepath", addThemePath);
                setResult(100, intent);
            }
        }
        super.onBackPressed();
    }

    /**
     * Null and missing paths are ignored, and the result of delete is not checked.
     */
    public void deleteexistingfile(String path) {
        if (path != null) {
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        }

    }
}
