/*
 * Records microphone audio while showing a script as teleprompter text that scrolls over the
 * screen. The script comes in through intent extras read in onResume and is put in a scrolling
 * TextView. A DisplayUtils instance drives the auto-scroll, at a value looked up in the speed
 * table by the saved speed step. The record button, the headset hook key, or the end of a
 * countdown leads to startRecording. startRecording builds a MediaRecorder that writes to a file
 * named from the heading and a timestamp, then starts the scrolling, the chronometer and the
 * recorder together after a short delay. stopRecording puts the screen back to idle, finishes the
 * recorder, registers the file through Utils and opens the preview screen, while setAlllayout
 * sizes the text view against the floating panel after layout passes.
 */
package com.altavex.Activity;

import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaRecorder;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.altavex.R;
import com.altavex.Interface.OnScrollViewActions;
import com.altavex.Util.DisplayUtils;
import com.altavex.Util.Fonts;
import com.altavex.Util.PrefManager;
import com.altavex.Util.Utils;
import com.altavex.Util.waveanimation.AXLineWaveView;
import com.altavex.View.CountDownTimer;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Acts as the click and touch listener for all of its controls, and passes itself to DisplayUtils
 * as the OnScrollViewActions callback, whose action method here does nothing.
 */
public class AudioRecorder extends AppCompatActivity implements View.OnClickListener, View.OnTouchListener,
        OnScrollViewActions {

    private static final String TAG = "AudioRecorder";
    private static final int count = 0;

    ScrollView mSlideShowScroll;

    private PowerManager.WakeLock mWakeLock;
    int[] speed;
    Chronometer timerText;
    Button capBtn;
    CardView timerLay;
    TextView pretimer, scrollingTextView;
    private TextView textViewSpeed;
    RelativeLayout moveLayout, resizeBtn, resizeLayout, CloseView;
    public ImageButton moveBtn;
    private final long lastadTime = 0;
    DisplayUtils displayUtils;
    private int textSpeed = 5;
    /**
     * True from the start of a countdown or a recording until stopRecording ends. onBackPressed
     * ignores back while it is set, and stopRecording registers and previews the file only if it
     * is still true after the recorder stops.
     */
    private boolean isAudioRecording = false;
    private final int GO_TO_SETTING = 10;
    LinearLayout verticalOuterLayout;
    /**
     * scriptId comes from the SCRIPTID extra, or -1 if that extra is absent, and is handed back on
     * exit and to the preview. verticalScrollMax is the scroll limit worked out by setAlllayout
     * and applied to DisplayUtils again before each scroll start.
     */
    int scriptId, movelayout_height = 0, verticalScrollMax = 0;
    private RelativeLayout setting;
    RelativeLayout bottomToolLayout;
    RelativeLayout cameraView;
    private RelativeLayout decreaseSpeed;
    private RelativeLayout increaseSpeed;
    /**
     * Together with scrollViewHeight, makes setAlllayout measure the text's natural height once.
     * The settings button clears both, so the next layout measures again.
     */
    boolean onetimegetheight = false;
    private String contentHeading;
    String contentData;
    PrefManager prefManager;
    int scrollViewHeight = 0;
    private float _xDelta;
    private float _yDelta;
    /**
     * Bare file name from the last getFile call, reused for the preview's popup text; currentFile
     * holds the full path.
     */
    private static String currentfileName;
    private String currentFile;
    float dY;
    private CountDownTimer countDownTimer;

    float height, downRawY;

    ImageView scrollTextPlay;
    View line;
    /**
     * Mirrors whether the recording-driven scroll is on; lockedOrientation gets this value, so the
     * rotation stays pinned while it is true.
     */
    public boolean isTextScrolling = false;
    public boolean mBound = false;
    boolean changeTextsize = false;
    boolean changetextspeed = false;
    WindowManager windowManager;
    AXLineWaveView lineWaveView;

    //resize
    int ScreenHeight;
    /**
     * Smallest height the floating panel can be resized to. It is half the display height in
     * landscape and a third in portrait, and it is set in the first global layout callback.
     */
    int MinHeight;
    /**
     * Touch y inside the resize handle at the start of a drag; 0 means no drag is in progress, and
     * ACTION_UP puts it back to 0.
     */
    int downtimeY = 0;

    /**
     * Shared by the amplitude poll, which reposts itself on this handler every delay milliseconds.
     */
    final Handler handler = new Handler();
    final int delay = 50; //milliseconds
    /**
     * Set only in onCreate, from the configuration at creation, and used only to choose MinHeight.
     */
    Boolean is_landscape = false;
    AlertDialog saveDialog;



    public AudioRecorder() {
        // Indexed by the user's speed step. speedUpText and slowTextSpeed move the step only
        // between 1 and 16, and the value at that index goes to DisplayUtils. For example, step 5
        // gives 27 and step 16 gives 1.
        speed = new int[]{0, 35, 33, 31, 29, 27, 26, 20, 19, 15, 10, 7, 5, 4, 3, 2, 1};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keeps the display on while this window is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_audio);
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        cameraView = findViewById(R.id.cameraview);
        capBtn = findViewById(R.id.capture_audio);
        moveLayout = findViewById(R.id.Floatview);
        resizeBtn = findViewById(R.id.resizeView);

        scrollingTextView = findViewById(R.id.text_scrolling);
        timerLay = findViewById(R.id.timer_Lay);
        timerText = findViewById(R.id.timer_text);

        scrollTextPlay = findViewById(R.id.scrollPlay);
        increaseSpeed = findViewById(R.id.speed_increase);
        textViewSpeed = findViewById(R.id.text_speedValue);
        pretimer = findViewById(R.id.pre_timer);
        line = findViewById(R.id.line);
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            is_landscape = false;
        } else {

            is_landscape = true;
        }
        decreaseSpeed = findViewById(R.id.speed_decrease);
        increaseSpeed.setOnTouchListener(this);
        decreaseSpeed.setOnTouchListener(this);
        setting = findViewById(R.id.setting_audio);
        setting.setOnClickListener(this);
        mSlideShowScroll = findViewById(R.id.scrollview);
        resizeLayout = findViewById(R.id.resizeLayView);
        CloseView = findViewById(R.id.closeView);
        scrollTextPlay.setOnClickListener(this);
        prefManager = new PrefManager(this);
        timerLay.setVisibility(View.INVISIBLE);
        textViewSpeed.setText("" + prefManager.getTextSpeed());
        // Registered once per creation; onDestroy unregisters the same listener instance.
        checkSensor();
        windowManager = (WindowManager) this.getSystemService(WINDOW_SERVICE);
        textSpeed = prefManager.getTextSpeed();
        // The stored pre-time must be an integer string, because parseInt throws
        // NumberFormatException on anything else.
        preSec = Integer.parseInt(prefManager.getPreTime());
        // Mirror mode 1 shows the text normally; any other value flips it horizontally with scaleX
        // -1.
        if (prefManager.getMirrorMode() == 1) {
            scrollingTextView.setScaleX(1);
        } else {
            scrollingTextView.setScaleX(-1);
        }

        // Heights are known only after the first layout pass, so the panel minimum and the scroll
        // limits are set in a one-shot listener that removes itself straight away.
        scrollingTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                scrollingTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // For example, a display height of 2400 in portrait gives a MinHeight of 800, and
                // 1080 in landscape gives 540.
                ScreenHeight = windowManager.getDefaultDisplay().getHeight();

                if (is_landscape) {
                    MinHeight = ScreenHeight / 2;
                } else {
                    MinHeight = ScreenHeight / 3;
                }
                moveLayout.getLayoutParams().height = MinHeight;
                moveLayout.requestLayout();

                // setAlllayout calls into displayUtils, which is created in onResume, so this
                // relies on the first layout pass coming after onResume.
                setAlllayout();

            }
        });

        //add listener
        capBtn.setOnClickListener(this);
        CloseView.setOnTouchListener(this);
        resizeBtn.setOnTouchListener(this);
        moveLayout.setOnTouchListener(this);
        // Sizes below 10 are raised to 10 and written back to the prefs before the text is shown.
        increaseTextSize(prefManager.getFontSize());
        setBackground();
        setfont();

        lineWaveView = findViewById(R.id.line_wave);


    }


    /**
     * Computes luma with the weights 0.299, 0.587 and 0.114 on channels from 0 to 255, and
     * darkness is 1 minus luma/255. Pure red gives 1 - 0.299 = 0.701, so it counts as dark; white
     * gives 0, so it counts as light; exactly 0.5 counts as dark.
     */
    public boolean isColorDark(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        if (darkness < 0.5) {
            return false; // It's a light color
        } else {
            return true; //It's a dark color
        }

    }

    /**
     * Stops the recording one second after the call, but only if one is still running then. The
     * new Handler posts to the looper of the calling thread.
     */
    public void autostoprecording() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (isAudioRecording) {
                    stopRecording();
                }
            }
        }, 1000);
    }


    /**
     * Kept in a field so onDestroy can unregister this exact instance.
     */
    private SensorEventListener sensorListener;

    /**
     * Listens to the accelerometer for the life of the activity, so that the system bars are
     * hidden again whenever the device turns. onDestroy unregisters it.
     */
    private void checkSensor() {

        SensorManager sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(sensorListener = new SensorEventListener() {
            final int _DATA_X = 0;
            final int _DATA_Y = 1;
            final int _DATA_Z = 2;

            int ORIENTATION_UNKNOWN = -1;
            int mOrientationDeg;
            int mOrientationRounded;

            @Override
            public void onSensorChanged(SensorEvent event) {
                int _newOrientation = ORIENTATION_UNKNOWN;
                float X = -event.values[_DATA_X];
                float Y = -event.values[_DATA_Y];
                float Z = -event.values[_DATA_Z];
                // Squared length of the gravity vector in the screen plane. The check below uses
                // the angle only when that length is at least half of |Z|, so a device lying
                // nearly flat stays at ORIENTATION_UNKNOWN.
                float magnitude = X * X + Y * Y;
                // Don't trust the angle if the magnitude is small compared to the z value
                if (magnitude * 4 >= Z * Z) {
                    float OneEightyOverPi = 57.29577957855f;
                    // Angle in degrees, since 57.29... is 180/pi. A device held upright reads
                    // about +9.8 on y, so Y = -9.8 and atan2(9.8, 0) = 90 degrees. That gives an
                    // orientation of 90 - 90 = 0.
                    float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                    _newOrientation = 90 - (int) Math.round(angle);
                    // normalize to 0 - 359 range
                    while (_newOrientation >= 360) {
                        _newOrientation -= 360;
                    }
                    while (_newOrientation < 0) {
                        _newOrientation += 360;
                    }

                }
                // Acts only when the angle changes. Every branch for a known angle ends in
                // hideStatusar, so any change reapplies immersive mode, and unknown (-1) does
                // nothing.
                if (_newOrientation != mOrientationDeg) {
                    mOrientationDeg = _newOrientation;
                    if (mOrientationDeg != ORIENTATION_UNKNOWN) {
                        if (!(mOrientationDeg > 45 && mOrientationDeg <= 315)) {
                            hideStatusar();
                        } else {
                            if (mOrientationDeg > 45 && mOrientationDeg <= 135) {
                                hideStatusar();
                                // Landscape


                            } else if (mOrientationDeg > 135 && mOrientationDeg <= 225) {
                                // Upside down
                                hideStatusar();
                            } else if (mOrientationDeg > 225 && mOrientationDeg <= 315) {
                                // Landscape
                                hideStatusar();
                            }
                        }
                    }
                }

                if (mOrientationRounded != _newOrientation) {
                    mOrientationRounded = _newOrientation;
                }

            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                Log.d("event", accuracy + "");
            }
        }, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_NORMAL);
    }


    /**
     * The headset button toggles recording the same way the record button does, and the key is
     * consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {


        switch (event.getKeyCode()) {

            case KeyEvent.KEYCODE_HEADSETHOOK: {
                if (isAudioRecording) {
                    stopRecording();
                } else {
                    startPreTimer();
                }

                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Builds the output path. As side effects it cuts contentHeading to 10 characters and stores
     * currentfileName, so contentHeading must already be set by onResume. On Android 11 and later
     * the folder is Utils.FilePath under the public Music directory; earlier it is under the
     * external storage root. mkdir creates only the last folder.
     */
    public String getFile() {
        File file;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            File getmedia = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC);
            file = new File(getmedia, Utils.FilePath);
            if (!file.exists()) {
                if (!file.mkdir()) {
                    Toast.makeText(getApplicationContext(), "Unable to create direcotory", Toast.LENGTH_SHORT).show();
                }
            }
            //title
            if (contentHeading.length() > 10) {
                contentHeading = contentHeading.substring(0, 10);
            }
            currentfileName = contentHeading + "_" + getTimeStemp() + ".mp3";
            return file.toString() + "/" + currentfileName;

        } else {
            file = new File(Environment.getExternalStorageDirectory() + "/" + Utils.FilePath);
            if (!file.exists()) {
                file.mkdir();
            }
            if (contentHeading.length() > 10) {
                contentHeading = contentHeading.substring(0, 10);
            }
            currentfileName = contentHeading + "_" + getTimeStemp() + ".mp3";
            String dir = file.getAbsolutePath() + "/";
            return dir + currentfileName;
        }

    }

    /**
     * Uses the date and the 24-hour time, such as 20261217151522, so names made on another day
     * or in the other half of the day differ.
     */
    private static String getTimeStemp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyyMMddHHmmss");
        Date date = new Date();
        return dateFormat.format(date);
    }

    /**
     * Reads the extras again on every resume, so coming back from settings or from the preview
     * resets the text and the scroll setup.
     */
    @Override
    protected void onResume() {
        super.onResume();
        scriptId = getIntent().getIntExtra("SCRIPTID", -1);
        contentData = getIntent().getStringExtra("SCRIPT_CONTENT");
        contentHeading = getIntent().getStringExtra("SCHEADING");
        // SCHEADING must be present, or replace throws. Spaces are stripped here, and getFile uses
        // this value as the file name prefix.
        contentHeading = contentHeading.replace(" ", "");
        Log.e(TAG, "Script data " + contentData + " contentHeading " + contentHeading);

        settextview_scroll();
        textViewSpeed.setText("" + prefManager.getTextSpeed());
        // Shows a flat wave until a recording starts polling amplitudes.
        lineWaveView.setAmplitude(0);
        hideStatusar();


    }


    /**
     * Creates a new DisplayUtils on each call, so any scroll position the old one held is lost.
     * speed[textSpeed] needs the saved step to be within 0 to 16.
     */
    public void settextview_scroll() {
        scrollingTextView.setText("");
        scrollingTextView.setText(contentData);

        displayUtils = new DisplayUtils(this, this, mSlideShowScroll, scrollTextPlay, 0, false, false);

        scrollTextPlay.setBackground(getApplicationContext().getDrawable(R.drawable.play_icon_new));
        textSpeed = prefManager.getTextSpeed();
        displayUtils.setSpeed(speed[textSpeed]);
        displayUtils.scrollViewConfig();

    }


    private void doWakelock() {
        boolean wasHeld = false;
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
                wasHeld = true;
            }
            mWakeLock = null;
        }

        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        mWakeLock = pm.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ON_AFTER_RELEASE, AudioRecorder.class.getName());
        mWakeLock.setReferenceCounted(false);
        if (wasHeld) {
            mWakeLock.acquire();
        }
    }

    private void removeWakelock() {
        if (mWakeLock != null) {
            if (mWakeLock.isHeld()) {
                mWakeLock.release();
            }
            mWakeLock = null;
        }

    }

    /**
     * Picks the panel colour from three prefs. The white-background flag gives a channel of 0
     * (flag 0) or 255 (any other value). Dark text on black gets a light grey at alpha 100, and so
     * does dark text on white with transparency 0. Otherwise the panel takes the chosen grey at
     * the saved alpha. For example, light text, flag 0 and transparency 150 give argb(150, 0, 0,
     * 0). Only dark text changes the line drawable.
     */
    public void setBackground() {
        int color;
        if (prefManager.getBackgroundwhite() == 0) {
            color = 0;
        } else {
            color = 255;
        }
        scrollingTextView.setTextColor(prefManager.getTextColor());

        if (isColorDark(prefManager.getTextColor())) {
            if (color == 0) {
                resizeLayout.setBackgroundColor(Color.argb(100, 220, 220, 220));
                line.setBackground(getResources().getDrawable(R.drawable.white_round));
            } else if (color == 255 && prefManager.getTransparency() == 0) {
                resizeLayout.setBackgroundColor(Color.argb(100, 220, 220, 220));
                line.setBackground(getResources().getDrawable(R.drawable.black_round));
            } else {
                resizeLayout.setBackgroundColor(Color.argb(prefManager.getTransparency(), color, color, color));
                line.setBackground(getResources().getDrawable(R.drawable.black_round));
            }

        } else {
            resizeLayout.setBackgroundColor(Color.argb(prefManager.getTransparency(), color, color, color));
        }
    }

    public void setfont() {
        // The fonttype pref is an index into this array, so it must be within its bounds.
        Fonts[] allfont = Fonts.getAllfont();
        int font = prefManager.getFonttype();
        int fontname = Fonts.getFont(allfont[font]);
        scrollingTextView.setTypeface(ResourcesCompat.getFont(this, fontname));

    }

    /**
     * Hides the status and navigation bars with sticky immersive mode. It is reapplied after each
     * dialog closes, on resume and on each orientation change.
     */
    public void hideStatusar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);

    }

    /**
     * Leaving the screen ends a running recording or countdown, puts the record button back to
     * idle and resets the DisplayUtils scrolling.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pretimer.setVisibility(View.GONE);
        if (isAudioRecording) {
            stopRecording();
        }
        // startPreTimer made the button unclickable, so it is made clickable again here in case
        // the pause came mid-countdown.
        capBtn.setClickable(true);
        timerLay.setVisibility(View.GONE);
        capBtn.setBackground(getDrawable(R.drawable.record_video_new));
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        displayUtils.reset();

    }

    /**
     * One handler serves the panel, the resize handle, the close button and the two speed buttons,
     * told apart by id. It returns true for every event, so each view keeps receiving MOVE and UP
     * for its gesture.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        final int X = (int) event.getRawX();
        final int Y = (int) event.getRawY();
        int x_cord = (int) event.getX();
        int y_cord = (int) event.getY();

        switch (event.getAction() & MotionEvent.ACTION_MASK) {

            case MotionEvent.ACTION_DOWN:
                switch (view.getId()) {
                    case R.id.Floatview:
                        _xDelta = moveLayout.getX() - X;
                        _yDelta = moveLayout.getY() - Y;

                        break;

                    case R.id.resizeView:
                        // Only the first DOWN of a drag records the anchor, because downtimeY is 0
                        // at that point.
                        if (downtimeY == 0) {
                            downtimeY = (int) event.getY();
                        }
                        // While dragging, the panel turns opaque in a colour that contrasts with
                        // the text: white behind dark text, black behind light text. setBackground
                        // on UP restores the saved look.
                        if (isColorDark(prefManager.getTextColor())) {
                            resizeLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                            line.setBackground(getResources().getDrawable(R.drawable.black_round));
                        } else {
                            resizeLayout.setBackgroundColor(Color.argb(255, 0, 0, 0));
                            line.setBackground(getResources().getDrawable(R.drawable.white_round));
                        }
                        break;

                    case R.id.closeView:
                        CloseView.setBackgroundResource(R.drawable.red_bg);
                        break;

                    case R.id.speed_increase:
                        increaseSpeed.setBackgroundResource(R.drawable.redround_bg);
                        break;

                    case R.id.speed_decrease:
                        decreaseSpeed.setBackgroundResource(R.drawable.redround_bg);
                        break;


                }


                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                break;
            case MotionEvent.ACTION_POINTER_UP:
                break;
            case MotionEvent.ACTION_UP:

                switch (view.getId()) {
                    // Close acts on release, after restoring the normal border. It goes through
                    // onBackPressed, so it is ignored during a recording or countdown.
                    case R.id.closeView:
                        CloseView.setBackgroundResource(R.drawable.border_lightwhite_bg);
                        onBackPressed();
                        break;

                    case R.id.speed_decrease:
                        decreaseSpeed.setBackgroundResource(R.drawable.borderfull_lightwhite_bg);
                        slowTextSpeed();
                        break;

                    case R.id.speed_increase:
                        increaseSpeed.setBackgroundResource(R.drawable.borderfull_lightwhite_bg);
                        speedUpText();
                        break;

                    case R.id.resizeView:
                        // Releasing the handle ends the drag, recomputes the text height for the
                        // new panel height and restores the panel colours.
                        downtimeY = 0;
                        setAlllayout();
                        setBackground();
                        break;

                }


                break;
            case MotionEvent.ACTION_MOVE:
                switch (view.getId()) {
                    case R.id.resizeView:
                        RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();
                        // The new height is the current height plus the finger's offset from the
                        // anchor. It is applied only if it stays above MinHeight and below the
                        // camera view height minus the button height minus 140, and the raw y is
                        // above the view height minus 1.8 button heights. For example, with height
                        // 800, anchor 20, y 70, MinHeight 600, view 2000 and button 150, the new
                        // height 850 lies between 600 and 1710, so it applies if rawY is below
                        // 1730.
                        if (rl.height + (int) (event.getY() - downtimeY) < cameraView.getHeight() - (capBtn.getHeight() + 140) && rl.height + (int) (event.getY() - downtimeY) > MinHeight && event.getRawY() < cameraView.getHeight() - capBtn.getHeight() * 1.8) {
                            rl.height = (rl.height + (int) (event.getY() - downtimeY));
                            moveLayout.requestLayout();
                        }
                        break;
                }
                break;
        }
        moveLayout.invalidate();
        return true;
    }

    /**
     * Starts the chronometer counting from now.
     */
    private void startTimer() {
        timerText.setBase(SystemClock.elapsedRealtime());
        timerText.start();
    }

    private void stopTimer() {
        timerText.setBase(SystemClock.elapsedRealtime());
        timerText.stop();
    }

    /**
     * The record button toggles recording, play toggles manual scrolling, and settings resets the
     * scroll and the measured height before opening the settings screen.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.capture_audio: {


                if (isAudioRecording) {
                    stopRecording();
                } else {
                    startPreTimer();
                }
                break;
            }
            case R.id.scrollPlay:
                playText();
                break;

            case R.id.setting_audio:
                displayUtils.reset();
                // Sets the text back to wrap content, so its natural height can be measured again
                // after settings return.
                scrollingTextView.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                scrollingTextView.requestLayout();
                scrollingTextView.invalidate();
                scrollViewHeight = 0;
                onetimegetheight = false;
                Intent settingIntent = new Intent(this, SettingsActivity.class);
                startActivityForResult(settingIntent, GO_TO_SETTING);
                break;


        }
    }

    /**
     * Countdown length in seconds, from the pre-time pref; 0 or less starts the recording at once.
     */
    int preSec;

    private void startPreTimer() {

        // With a countdown, isAudioRecording turns true before any recorder exists. A headset
        // press or onPause during the countdown then takes the stop path, which cancels the
        // countdown and resets the UI because recorder is null.
        capBtn.setClickable(false);
        CloseView.setVisibility(View.GONE);
        setting.setVisibility(View.GONE);
        // The close and settings controls are hidden and the button is made unclickable for the
        // countdown; startRecording makes the button clickable again.
        if (preSec > 0) {
            isAudioRecording = true;
            pretimer.setVisibility(View.VISIBLE);
            countDownTimer = new CountDownTimer(preSec * 1000, 1000, new CountDownTimer.TimerTickListener() {
                @Override
                public void onTick(long time) {

                    // Shows whole seconds rounded up, taking time as milliseconds, as the preSec *
                    // 1000 length suggests. With 2999 left it shows 3, and with 999 left it shows
                    // 1.
                    pretimer.setText("" + ((int) (time / 1000) + 1));
                }

                @Override
                public void onFinish() {
                    // Posted to the UI thread because it changes views and creates the recorder.
                    AudioRecorder.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            pretimer.setVisibility(View.GONE);
                            countDownTimer.cancel();
                            startRecording();
                        }
                    });
                }

                @Override
                public void onCancel() {

                }
            });
            countDownTimer.start();
        } else {
            startRecording();
        }
    }

    /**
     * Reapplies every setting the settings screen may have changed, whatever the result code. It
     * then waits for the next layout pass, so setAlllayout sees the new text size and font.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == GO_TO_SETTING) {
            setBackground();
            setfont();
            if (prefManager.getMirrorMode() == 1) {
                scrollingTextView.setScaleX(1);
            } else {
                scrollingTextView.setScaleX(-1);
            }
            textViewSpeed.setText("" + prefManager.getTextSpeed());
            preSec = Integer.parseInt(prefManager.getPreTime());
            increaseTextSize(prefManager.getFontSize());
            scrollingTextView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    scrollingTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    setAlllayout();
                }

            });
        }

    }

    /**
     * Up, down and space are consumed on both press and release but act only on ACTION_DOWN, so
     * holding a key steps again on each repeated down event. These keys never reach onKeyDown.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {

            case KeyEvent.KEYCODE_DPAD_UP:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    speedUpText();
                }
                return true;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    slowTextSpeed();
                }
                return true;
            case KeyEvent.KEYCODE_SPACE:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    playText();
                }
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Applies the current scroll limit and starts auto-scroll from DisplayUtils' position, then
     * hands over to clickToScrolling. The orientation lock follows this class's isTextScrolling,
     * which playText itself does not change.
     */
    public void playText() {
        displayUtils.setScrollMaxAmount(verticalScrollMax);
        displayUtils.startAutoScrolling(speed[textSpeed], displayUtils.mScrollPos);
        displayUtils.clickToScrolling();
        lockedOrientation(isTextScrolling);
    }

    /**
     * Shows the new step in place of the play button for 1.2 s; each press posts its own restore.
     * The step stops at 16, the last index, is saved to the prefs, and a running scroll restarts
     * at the new value. For example, step 5 (27) becomes step 6 (26).
     */
    public void speedUpText() {
        scrollTextPlay.setVisibility(View.GONE);
        textViewSpeed.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTextPlay.setVisibility(View.VISIBLE);
                textViewSpeed.setVisibility(View.GONE);
            }
        }, 1200);

        if (textSpeed < 16) {
            textViewSpeed.setText("" + (textSpeed + 1));
            textSpeed++;
            displayUtils.setSpeed(speed[textSpeed]);
            if (!displayUtils.paused) {
                displayUtils.startAutoScrolling(speed[textSpeed], displayUtils.mScrollPos);
            }
            prefManager.setTextSped(textSpeed);
        }
    }

    /**
     * Same as speedUpText but downward, stopping at step 1. For example, step 2 (33) becomes step
     * 1 (35).
     */
    public void slowTextSpeed() {
        scrollTextPlay.setVisibility(View.GONE);
        textViewSpeed.setVisibility(View.VISIBLE);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollTextPlay.setVisibility(View.VISIBLE);
                textViewSpeed.setVisibility(View.GONE);
            }
        }, 1200);

        if (textSpeed > 1) {
            textViewSpeed.setText("" + (textSpeed - 1));
            textSpeed--;
            displayUtils.setSpeed(speed[textSpeed]);
            if (!displayUtils.paused) {
                displayUtils.startAutoScrolling(speed[textSpeed], displayUtils.mScrollPos);
            }
            prefManager.setTextSped(textSpeed);
        }
    }

    private void updateMetadata(File file) {
        Log.e("TAG", "Update video metadata save to gallery " + file.getName());
        final ContentValues values = new ContentValues(3);
        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        values.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        doMediaScanner(file.getAbsolutePath());
    }

    private void doMediaScanner(String audioname) {
        MediaScannerConnection.scanFile(this,
                new String[]{"/storage/emulated/0/Teleprompter/"}, null, null);
    }

    private void showratePopUp() {
        Log.e("TAG", "rate start");

        AlertDialog.Builder builderSingle = new AlertDialog.Builder(this)
                .setTitle(R.string.rateHeading)
                .setMessage(R.string.message_rateapp)
                .setPositiveButton(R.string.rate_btn, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDialog.dismiss();
                        launchMarket();
                        prefManager.setCancel(false);
                        hideStatusar();

                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDialog.dismiss();
                        hideStatusar();
                    }
                })
                .setNeutralButton(R.string.not_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        saveDialog.dismiss();
                        hideStatusar();

                    }
                });
        builderSingle.setCancelable(true);
        saveDialog = builderSingle.create();
        saveDialog.show();
    }

    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find market app", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Reads the alpha of the panel's background drawable, so the panel must have a background set.
     */
    public int getOpacity() {
        return moveLayout.getBackground().getAlpha();
    }

    @Override
    public void action(int flag) {

    }

    /**
     * Back does nothing during a recording or countdown; otherwise the exit dialog decides.
     */
    @Override
    public void onBackPressed() {
        if (!isAudioRecording) {
            exitDialog();
        }
    }

    /**
     * Sets the text size, raising anything below 10 to 10 and writing that back to the prefs. For
     * example, 6 becomes 10.
     */
    public void increaseTextSize(int size) {
        if (size < 10) {
            prefManager.setFontSize(10);
            scrollingTextView.setTextSize(10);

        } else {
            scrollingTextView.setTextSize(size);
        }
    }

    /**
     * Clears the scrolling flag and lets the system choose the orientation again.
     */
    public void stopScroll() {
        isTextScrolling = false;
        lockedOrientation(isTextScrolling);
    }

    /**
     * The "no" button only closes the dialog. The "exit" button returns the script id, content and
     * heading as RESULT_OK and finishes through the superclass back handling, which skips this
     * class's override.
     */
    private void exitDialog() {
        AlertDialog.Builder adb = new AlertDialog.Builder(this);
        adb.setTitle(R.string.closeTitle);
        adb.setMessage(R.string.closeMsg);
        adb.setCancelable(false);
        adb.setPositiveButton(getResources().getString(R.string.no), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                hideStatusar();
            }
        });
        adb.setNegativeButton(getString(R.string.exit), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Intent intent = new Intent();
                intent.putExtra("SCRIPTID", scriptId);
                intent.putExtra("SCRIPT_CONTENT", contentData);
                intent.putExtra("SCHEADING", contentHeading);
                setResult(RESULT_OK, intent);
                AudioRecorder.super.onBackPressed();

            }
        });
        AlertDialog alertD = adb.create();
        alertD.show();
    }

    /**
     * Pins the current rotation: 90 gives landscape, 270 gives reverse landscape, and anything
     * else, including 180, gives portrait. Passing false lets the system choose again.
     */
    public void lockedOrientation(boolean status) {
        if (status) {
            if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_90) {//landscape
                Log.e("oru", "land");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                Log.e("oru", "land");

                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {//portrate
                Log.e("oru", "potr");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    //audio methods
    private MediaRecorder recorder;

    /**
     * Runs after the countdown or at once. The flag is set before any failure path, so
     * stopRecording treats a stop during the 100 ms delay as a teardown.
     */
    private void startRecording() {
        capBtn.setClickable(true);
        isAudioRecording = true;
        timerLay.setVisibility(View.VISIBLE);

        currentFile = getFile();
        recorder = new MediaRecorder();
        recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        recorder.setOutputFile(currentFile);
        // Writes an MPEG-4 container with AMR narrowband audio, whatever extension getFile put on
        // the name.
        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);


        // Polls the microphone level every 50 ms, until the recorder is gone, for the wave view.
        // getMaxAmplitude is halved with integer division, then held between 170 and 8500. For
        // example, 20000 shows as 8500, 5000 as 2500 and 200 as 170.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (recorder != null) {
                    float amplitude = recorder.getMaxAmplitude() / 2;
                    if (amplitude > 8500) {
                        lineWaveView.setAmplitude(8500);
                    } else {
                        lineWaveView.setAmplitude(Math.max(amplitude, 170));
                    }
                    handler.postDelayed(this, delay);
                }
            }
        }, delay);

        // On a prepare failure the recorder is released and nulled, so the amplitude poll and the
        // delayed start below both skip it, and stopRecording puts the screen back to idle.
        try {
            recorder.prepare();
        } catch (IOException e) {
            recorder.release();
            recorder = null;
            Toast.makeText(getApplicationContext(), "Failed to get recorder!Try again", Toast.LENGTH_SHORT).show();
            Log.e(TAG, "prepare() failed");
            capBtn.setEnabled(true);
            stopRecording();
            return;
        }

        // The rotation stays pinned for the whole recording until stopRecording unpins it.
        lockedOrientation(true);
        capBtn.setBackground(getDrawable(R.drawable.stop_record));
        // Scrolling, the chronometer and the recorder start together 100 ms later. If
        // stopRecording ran in between, recorder is null and nothing starts.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                capBtn.setEnabled(true);
                try {
                    if (recorder != null) {
                        displayUtils.setScrollMaxAmount(verticalScrollMax);
                        displayUtils.startAutoScrolling(speed[textSpeed], displayUtils.mScrollPos);
                        // clickToScrolling is called only when DisplayUtils is not already
                        // scrolling, so a scroll started with play is not handed to it a second
                        // time.
                        if (!displayUtils.isTextScrolling) {
                            displayUtils.clickToScrolling();
                        }
                        isTextScrolling = true;
                        CloseView.setVisibility(View.GONE);
                        setting.setVisibility(View.GONE);
                        scrollTextPlay.setBackground(getDrawable(R.drawable.ic_baseline_pause_24));
                        startTimer();
                        recorder.start();
                        isAudioRecording = true;
                        return;
                    }
                } catch (Exception e) {
                    // A start failure clears the flag first, so stopRecording releases the
                    // recorder without registering or previewing a file.
                    isAudioRecording = false;
                    Log.d(TAG, "run: " + e.getMessage());
                    Toast.makeText(getApplicationContext(), "Recording failed to start", Toast.LENGTH_SHORT).show();
                    stopRecording();
                }

            }
        }, 100);

    }

    /**
     * Can run during a countdown, before the delayed start or during a recording. It cancels the
     * countdown and resets every control to idle before it deals with the recorder.
     */
    private void stopRecording() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        pretimer.setVisibility(View.GONE);
        timerLay.setVisibility(View.INVISIBLE);
        lockedOrientation(false);
        stopTimer();
        displayUtils.reset();

        capBtn.setEnabled(true);
        capBtn.setBackground(getDrawable(R.drawable.record_video_new));
        isTextScrolling = false;
        CloseView.setVisibility(View.VISIBLE);
        setting.setVisibility(View.VISIBLE);
        scrollTextPlay.setBackground(getDrawable(R.drawable.play_icon_new));
        Log.e(TAG, "Stop recording " + recorder);
        try {
            if (recorder != null) {
                recorder.stop();
                recorder.release();
                recorder = null;
                // Only a recorder that stopped without throwing, with the flag still set, has its
                // file added to the script's list and opened in the preview.
                if (isAudioRecording) {
                    Utils.addlistinarraylist(scriptId, Utils.getVideomodel(new File(currentFile)));
                    showSavedpopup(currentFile);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (recorder != null) {
                recorder.release();
            }
        }
        // Cleared again outside the try so that the recorder field and the flag end up reset
        // whether or not stop threw; a recorder whose stop threw was released above.
        recorder = null;
        isAudioRecording = false;


    }

    private void showSavedpopup(String currentFile) {
        showPreviewScreen();
    }

    /**
     * Passes the preview the full path, the script id and the path relative to storage made from
     * Utils.FilePath and the bare name.
     */
    private void showPreviewScreen() {
        Intent i = new Intent(AudioRecorder.this, AudioPreviewActivity.class);
        i.putExtra("filepath", currentFile);
        i.putExtra("SCRIPTID", scriptId);
        i.putExtra("poupText", Utils.FilePath + "/" + currentfileName);
        startActivity(i);

        capBtn.setEnabled(true);
        // stopRecording already cleared isTextScrolling, so on that path this releases the
        // orientation lock.
        lockedOrientation(isTextScrolling);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(sensorListener);
    }

    /**
     * Releases any recorder still held when the screen stops; a running recording has normally
     * already been stopped by onPause.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Sets the scroll limit from the text's natural height, which is stored on the first call.
     * (height / lines) * lines rounds the height down to a multiple of the line count: 1000 px
     * over 7 lines gives 142 * 7 = 994. The text must have at least one line, or the division
     * throws.
     */
    public void setAlllayout() {
        //get the height
        if (scrollViewHeight == 0 && !onetimegetheight) {
            scrollViewHeight = scrollingTextView.getHeight();
            onetimegetheight = true;
            Log.d("checklines", "main height =" + scrollViewHeight);
        }

        int lines = scrollingTextView.getLineCount();
        int textheight = (scrollViewHeight / lines) * lines;
        int onewordheight = scrollViewHeight / lines;

        Log.d("checklines", onewordheight + "");

        displayUtils.setScrollMaxAmount(textheight);
        verticalScrollMax = textheight;

        //set height to layout
        movelayout_height = moveLayout.getMeasuredHeight();
        scrollingTextView.getLayoutParams().height = movelayout_height + textheight;
        scrollingTextView.requestLayout();
        scrollingTextView.invalidate();

        Log.d("checklines", "lines = " + lines + "   onewordheight =" + scrollingTextView.getLineHeight() + "  textheight = " + textheight + "  totalheight" + movelayout_height + "  scrollview geight = " + scrollingTextView.getLayoutParams().height);

    }
}
