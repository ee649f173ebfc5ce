/*
 * Runs a video recording screen with a script overlay. The camera preview fills the screen, and a
 * resizable panel shows the script text, which DisplayUtils scrolls at a speed taken from the
 * speed table. onCreate applies stored preferences (camera facing, grid, mirroring, font, size,
 * colors) and sizes the panel after the first layout pass. onResume loads the script from the
 * intent and attaches the camera listener; onPause detaches it and closes the camera. The capture
 * button or headset key calls startVideo, which runs an optional countdown in startPreTimer;
 * startRecording then writes to a new file, stopRecording ends the session, and the listener's
 * onVideoTaken opens the preview screen. The shared isRecording flag is true from the start of a
 * countdown until stopRecording, and back navigation is ignored while it is set.
 */
package com.altavex.Activity;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import com.peltator.videorecording.R;
import com.otaliastudios.cameraview.CameraException;
import com.otaliastudios.cameraview.CameraListener;
import com.otaliastudios.cameraview.CameraView;
import com.otaliastudios.cameraview.VideoResult;
import com.otaliastudios.cameraview.controls.Facing;
import com.otaliastudios.cameraview.controls.Grid;
import com.otaliastudios.cameraview.controls.Mode;
import com.altavex.Interface.OnScrollViewActions;
import com.altavex.Util.DisplayUtils;
import com.altavex.Util.Fonts;
import com.altavex.Util.PrefManager;
import com.altavex.Util.Utils;
import com.altavex.View.CountDownTimer;
import com.altavex.animations.Flip;
import com.altavex.animations.Render;
import com.wooplr.spotlight.SpotlightView;
import com.wooplr.spotlight.utils.SpotlightListener;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CameraActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener, OnScrollViewActions {

    /**
     * Request code for the preview screen; when it returns, onActivityResult releases the
     * orientation lock.
     */
    private final static int PREVIEWSCREEN = 500;
    /**
     * Request code for the settings screen; when it returns, every preference the settings can
     * change is applied again.
     */
    private final int GO_TO_SETTING = 10;
    /**
     * True from the start of a countdown in startPreTimer, or of a recording, until stopRecording
     * clears it. The capture and headset toggles, onPause and onBackPressed all branch on it.
     */
    public boolean isRecording;
    /**
     * Script text from the intent extra "SCRIPT_CONTENT"; it fills the scrolling view and is
     * handed back by exitDialog.
     */
    public String contentData;
    RelativeLayout moveLayout, resizeBtn;
    LinearLayout verticalOuterLayout;
    ImageView scrollTextPlay;
    Chronometer chronometer;
    ScrollView mSlideShowScroll;
    CameraView cameraView;
    CameraListener cameraListener;
    CardView timerLay;
    WindowManager windowManager;
    RelativeLayout CloseView, resizeLayout;
    View line;
    TextView scrollingTextView;
    private RelativeLayout mainView;
    Render render;
    int scriptid;
    AlertDialog saveDialog;
    PrefManager prefManager;
    DisplayUtils displayUtils;
    /**
     * Indexed by textSpeed, and the entry at that index is what DisplayUtils receives as its
     * speed. speedUpText and slowTextSpeed keep the index within 1 to 16, and 16 is the last index
     * of these 17 entries.
     */
    int[] speed = {0, 35, 33, 31, 29, 27, 26, 20, 19, 15, 10, 7, 5, 4, 3, 2, 1};
    int movelayout_height = 0;
    /**
     * Copy of the cached text height for the current orientation. setAlllayout writes it, and it
     * is handed to DisplayUtils before each start of scrolling.
     */
    int verticalScrollMax = 0;
    /**
     * Set by onCameraError; once it is true, the delayed step in startRecording no longer starts
     * scrolling.
     */
    boolean is_error = false;
    boolean timer = false;
    /**
     * Together with scrollViewHeight, caches the text view's portrait height: it is measured only
     * while the height is 0 and this flag is false, and both are cleared when the settings screen
     * opens. The _land pair does the same for landscape and is also cleared when a resize starts
     * in landscape.
     */
    boolean onetimegetheight = false;
    int scrollViewHeight = 0;
    boolean is_landscape = false;
    boolean onetimegetheight_land = false;
    int scrollViewHeight_land = 0;
    /**
     * Anchor of a resize gesture in the handle's own coordinates. 0 means unset, so only the first
     * ACTION_DOWN sets it, and ACTION_UP clears it.
     */
    int downtimeY = 0;
    int downtimeX = 0;
    ImageButton capBtn;
    /**
     * One third of the screen's height in portrait, or of its width in landscape, set after the
     * first layout. A resize step that would leave the panel at or below this size is rejected.
     */
    int MinHeight;
    int ScreenHeight;
    /**
     * Current speed level; it is read from preferences and written back on each change.
     */
    private int textSpeed;
    /**
     * Countdown length in seconds, parsed from preferences by startVideo; 0 means recording starts
     * at once.
     */
    private int preSec;
    private int afterSec;
    private TextView textViewSpeed;
    private RelativeLayout increaseSpeed, decreaseSpeed;
    private float _xDelta;
    private float _yDelta;
    private CountDownTimer countDownTimer;
    private RelativeLayout flipCamera;
    private RelativeLayout setting;
    private TextView timerView;
    private File mCurrentFile;
    private String currentfileName;
    private String gridString;
    private String contentHeading;

    /**
     * The date and the 24-hour clock, so 01:05:09 and 13:05:09 on 17 Dec 2026 give
     * "20261217010509" and "20261217130509".
     */
    private static String getTimeStemp() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
        return dateFormat.format(new Date());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Light mode is forced before super.onCreate so the activity is created with it.
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);
        Log.d("call", "On create");

        // Keeps the display on while this window is visible, so it does not sleep during a
        // recording with no touches.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_camera);
        new Utils(this);
        hideStatusar();
        render = new Render(this);


        cameraView = findViewById(R.id.cameraView);
        capBtn = findViewById(R.id.capture_video);
        moveLayout = findViewById(R.id.Floatview);
        resizeBtn = findViewById(R.id.resizeView);
        scrollTextPlay = findViewById(R.id.scrollPlay);
        scrollingTextView = findViewById(R.id.text_scrolling);
        verticalOuterLayout = findViewById(R.id.vertical_outer_id);
        timerLay = findViewById(R.id.timer_Lay);
        chronometer = findViewById(R.id.timer_text);
        increaseSpeed = findViewById(R.id.speed_increase);
        textViewSpeed = findViewById(R.id.text_speedValue);
        decreaseSpeed = findViewById(R.id.speed_decrease);
        setting = findViewById(R.id.setting_camerascreen);
        mSlideShowScroll = findViewById(R.id.scrollview);
        windowManager = ((WindowManager) getSystemService(WINDOW_SERVICE));
        resizeLayout = findViewById(R.id.resizeLayView);
        CloseView = findViewById(R.id.closeView);
        timerView = findViewById(R.id.pre_timer);
        mainView = findViewById(R.id.main_view);
        flipCamera = findViewById(R.id.flip);
        line = findViewById(R.id.line);
        // onCreate already runs on the UI thread, so the sensor listener is registered right away.
        runOnUiThread(() -> checkSensor());
        // Locks orientation to the current rotation. lockedOrientation(false) in onResume, in the
        // else branch below or at the end of the intro chain releases it again.
        lockedOrientation(true);
        prefManager = new PrefManager(this);

        setting.setOnClickListener(this);
        scrollTextPlay.setOnClickListener(this);


        // Anything other than portrait, including an undefined orientation, counts as landscape.
        // That choice selects the width-based sizing and the _land caches.
        is_landscape = getResources().getConfiguration().orientation != Configuration.ORIENTATION_PORTRAIT;
        timerLay.setVisibility(View.INVISIBLE);
        // A facing preference of 0 means front; flipCam writes 0 or 1 to match.
        if (prefManager.getCamerafacingFront() == 0) {
            cameraView.setFacing(Facing.FRONT);
        } else {
            cameraView.setFacing(Facing.BACK);
        }


        // 60 * 60 * 1000 ms caps a single video at one hour.
        cameraView.setVideoMaxDuration(60 * 60 * 1000);

        // Mirror mode 1 shows the text normally; any other value flips it horizontally with scaleX
        // -1.
        if (prefManager.getMirrorMode() == 1) {
            scrollingTextView.setScaleX(1);

        } else {
            scrollingTextView.setScaleX(-1);
        }


        // Grid preference after trimming: "OFF" in any case hides the grid, "3*3" draws 3x3, and
        // any other value draws 4x4.
        gridString = prefManager.getGrid();
        gridString = gridString.trim();

        if (!gridString.equalsIgnoreCase("OFF")) {
            if (gridString.equalsIgnoreCase("3*3")) {
                cameraView.setGrid(Grid.DRAW_3X3);
            } else {
                cameraView.setGrid(Grid.DRAW_4X4);
            }
        } else {
            cameraView.setGrid(Grid.OFF);
        }
        AddcameraviewListener();


        // Screen-based sizes need a finished layout, so this listener waits for the first pass and
        // removes itself at once, running a single time.
        scrollingTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        scrollingTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        if (is_landscape) {
                            // In landscape the panel's width is sized. For example, a display
                            // width of 1920 pixels gives MinHeight 640 and a panel 640 pixels
                            // wide.
                            ScreenHeight = windowManager.getDefaultDisplay().getWidth();
                            MinHeight = ScreenHeight / 3;

                            moveLayout.getLayoutParams().width = MinHeight;
                            moveLayout.requestLayout();
                        } else {
                            ScreenHeight = windowManager.getDefaultDisplay().getHeight();
                            MinHeight = ScreenHeight / 3;
                            moveLayout.getLayoutParams().height = MinHeight;
                            moveLayout.requestLayout();
                        }


                        // Once the panel is sized, setAlllayout measures the text and sizes the
                        // scroll content.
                        setAlllayout();

                    }
                });


        textViewSpeed.setText(String.valueOf(prefManager.getTextSpeed()));
        flipCamera.setOnTouchListener(this);
        capBtn.setOnClickListener(this);
        CloseView.setOnTouchListener(this);
        resizeBtn.setOnTouchListener(this);
        increaseSpeed.setOnTouchListener(this);
        decreaseSpeed.setOnTouchListener(this);
        moveLayout.setOnTouchListener(this);
        increaseTextSize(prefManager.getFontSize());
        setOpacity(prefManager.getTransparency());
        setBackground();
        setfont();
        // Until the first-time flag is stored, a chain of spotlight hints runs: settings, resize,
        // decrease, increase, play. Each hint's click listener opens the next one, and the last
        // stores the flag.
        if (!prefManager.getFirstTime()) {
            new SpotlightView.Builder(this)
                    .introAnimationDuration(400)
                    .enableRevealAnimation(false)
                    .performClick(true)
                    .fadeinTextDuration(400)
                    .headingTvColor(Color.GREEN)
                    .headingTvSize(32)
                    .headingTvText(getResources().getString(R.string.settings))
                    .subHeadingTvColor(Color.WHITE)
                    .subHeadingTvSize(16)
                    .subHeadingTvText(getResources().getString(R.string.settingintro))
                    .maskColor(Color.parseColor("#dc000000"))
                    .target(setting)
                    .lineAnimDuration(400)
                    .lineAndArcColor(Color.GREEN)
                    .dismissOnTouch(true)
                    .dismissOnBackPress(true)
                    .enableDismissAfterShown(true)
                    .usageId("setting")
                    .setListener(new SpotlightListener() {
                        @Override
                        public void onUserClicked(String s) {
                            // The resize hint depends on orientation: portrait targets the resize
                            // handle, landscape targets the line view.
                            if (is_landscape) {
                                showResizeIntroLandscape();
                            } else {
                                showResizeIntroPotrait();
                            }
                        }
                    })
                    .show();

        } else {
            lockedOrientation(false);
        }

    }

    /**
     * Targets the resize handle with no padding, then leads to the speed-decrease hint.
     */
    private void showResizeIntroPotrait() {
        new SpotlightView.Builder(this)
                .introAnimationDuration(400)
                .enableRevealAnimation(false)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.GREEN)
                .headingTvSize(25)
                .headingTvText(getResources().getString(R.string.resize))
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(getResources().getString(R.string.resizeintro))
                .maskColor(Color.parseColor("#dc000000"))
                .target(resizeBtn)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.GREEN)
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .targetPadding(0)
                .enableDismissAfterShown(true)
                .usageId("resize")
                .setListener(new SpotlightListener() {
                    @Override
                    public void onUserClicked(String s) {
                        showDecrementIntro();


                    }
                })
                .show();
    }

    /**
     * Landscape variant: targets the line view with padding 40 and uses the landscape text, then
     * also leads to the speed-decrease hint.
     */
    private void showResizeIntroLandscape() {
        new SpotlightView.Builder(this)
                .introAnimationDuration(400)
                .enableRevealAnimation(false)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.GREEN)
                .headingTvSize(25)
                .headingTvText(getResources().getString(R.string.resize))
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText(getResources().getString(R.string.resizeintrolanscape))
                .maskColor(Color.parseColor("#dc000000"))
                .target(line)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.GREEN)
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .targetPadding(40)
                .enableDismissAfterShown(true)
                .usageId("resize")
                .setListener(new SpotlightListener() {
                    @Override
                    public void onUserClicked(String s) {
                        showDecrementIntro();
                    }
                })
                .show();
    }

    /**
     * Points at the speed-decrease control and leads to the speed-increase hint.
     */
    private void showDecrementIntro() {
        new SpotlightView.Builder(this)
                .introAnimationDuration(400)
                .enableRevealAnimation(false)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.GREEN)
                .headingTvSize(32)
                .headingTvText(getResources().getString(R.string.dcreaseintro))
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText("")
                .maskColor(Color.parseColor("#dc000000"))
                .target(decreaseSpeed)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.GREEN)
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId("decrement")
                .setListener(new SpotlightListener() {
                    @Override
                    public void onUserClicked(String s) {
                        showIncermentIntro();
                    }
                })
                .show();
    }

    /**
     * Points at the speed-increase control and leads to the play/pause hint.
     */
    private void showIncermentIntro() {
        new SpotlightView.Builder(this)
                .introAnimationDuration(400)
                .enableRevealAnimation(false)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.GREEN)
                .headingTvSize(32)
                .headingTvText(getResources().getString(R.string.increaseintro))
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText("")
                .maskColor(Color.parseColor("#dc000000"))
                .target(increaseSpeed)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.GREEN)
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId("increment")
                .setListener(new SpotlightListener() {
                    @Override
                    public void onUserClicked(String s) {
                        showPlaypauseIntro();
                    }
                })
                .show();
    }

    /**
     * Last hint of the chain; clicking it ends the intro.
     */
    private void showPlaypauseIntro() {
        new SpotlightView.Builder(this)
                .introAnimationDuration(400)
                .enableRevealAnimation(false)
                .performClick(true)
                .fadeinTextDuration(400)
                .headingTvColor(Color.GREEN)
                .headingTvSize(32)
                .headingTvText(getResources().getString(R.string.playpauseintro))
                .subHeadingTvColor(Color.parseColor("#ffffff"))
                .subHeadingTvSize(16)
                .subHeadingTvText("")
                .maskColor(Color.parseColor("#dc000000"))
                .target(scrollTextPlay)
                .lineAnimDuration(400)
                .lineAndArcColor(Color.GREEN)
                .dismissOnTouch(true)
                .dismissOnBackPress(true)
                .enableDismissAfterShown(true)
                .usageId("play")
                .setListener(new SpotlightListener() {
                    @Override
                    public void onUserClicked(String s) {

                        // Storing the flag keeps the chain from running again in later onCreate
                        // calls; orientation is released as well.
                        prefManager.setFirstTime(true);
                        lockedOrientation(false);

                    }
                })
                .show();
    }

    /**
     * Kept in a field so onDestroy can unregister the same instance.
     */
    private SensorEventListener sensorListener;

    /** onDestroy unregisters the listener. */
    private void checkSensor() {
        SensorManager sensorManager =
                (SensorManager) getSystemService(SENSOR_SERVICE);
        // Reads the accelerometer at the game rate and derives a device angle in degrees from each
        // sample.
        sensorManager.registerListener(sensorListener = new SensorEventListener() {
            final int _DATA_X = 0;
            final int _DATA_Y = 1;
            final int _DATA_Z = 2;

            final int ORIENTATION_UNKNOWN = -1;
            int mOrientationRounded = 0;
            int mOrientationDeg;

            @Override
            public void onSensorChanged(SensorEvent event) {

                float[] values = event.values;
                int orientation = ORIENTATION_UNKNOWN;
                // The axes are negated before the angle is computed. For an upright phone with
                // values (0, 9.8, 0): X is 0, Y is -9.8, atan2(9.8, 0) is 90 degrees, and
                // orientation = 90 - 90 = 0.
                float X = -values[_DATA_X];
                float Y = -values[_DATA_Y];
                float Z = -values[_DATA_Z];
                float magnitude = X * X + Y * Y;

                // An angle is taken only when the tilt within the screen plane is large enough:
                // four times X² + Y² must reach Z². A phone lying flat, with values (0, 0, 9.8),
                // gives 0 >= 96.04, which is false, so orientation stays -1.
                if (magnitude * 4 >= Z * Z) {
                    // Radians-to-degrees factor.
                    float OneEightyOverPi = 57.29577957855f;
                    float angle = (float) Math.atan2(-Y, X) * OneEightyOverPi;
                    orientation = 90 - (int) Math.round(angle);

                    // Normalizes the angle to 0..359; for example, -30 becomes 330 and 370 becomes
                    // 10.
                    while (orientation >= 360) {
                        orientation -= 360;
                    }
                    while (orientation < 0) {
                        orientation += 360;
                    }
                }

                // Only a change of angle acts. Every branch below reapplies immersive mode through
                // hideStatusar, whichever quadrant is reached, so each rotation the listener sees
                // restores the flags; an unknown angle of -1 does nothing.
                if (orientation != mOrientationDeg) {
                    mOrientationDeg = orientation;

                    if (orientation != ORIENTATION_UNKNOWN) {

                        if ((orientation > 45 && orientation <= 315)) {
                            if (orientation > 45 && orientation <= 135) {
                                hideStatusar();
                            } else if (orientation > 135 && orientation <= 225) {
                                hideStatusar();
                            } else if (orientation > 225 && orientation <= 315) {
                                hideStatusar();

                            }
                        } else {
                            hideStatusar();
                        }
                    }
                }
                if (mOrientationRounded != orientation) {
                    mOrientationRounded = orientation;

                }

            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
                Log.d("event", String.valueOf(accuracy));
            }

        }, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Builds the camera listener once; onResume adds it to the view and onPause removes it.
     */
    private void AddcameraviewListener() {
        cameraListener = new CameraListener() {


            @Override
            //This method inside camera class is called when video is completed successfully
            public void onVideoTaken(VideoResult result) {
                super.onVideoTaken(result);
                Log.d("output", "onVideoTaken: " + result.getFile());
                // Hands the path chosen in startRecording, not result.getFile(), to the media
                // scanner, then opens the preview screen.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(new File(getCurrentFile().getAbsolutePath()));
                mediaScanIntent.setData(contentUri);
                sendBroadcast(mediaScanIntent);
                showPreviewScreen();

            }

            @Override
            public void onVideoRecordingEnd() {
                super.onVideoRecordingEnd();
                Log.d("record1233", "End recording..");
            }

            @Override
            public void onVideoRecordingStart() {
                super.onVideoRecordingStart();
                Log.d("record1233", "start recording..");
            }


            //This is called when the camera reports an error
            @Override
            public void onCameraError(CameraException e) {
                super.onCameraError(e);
                Log.d("record1233", String.valueOf(e.getReason()));
                Log.d("record1233", e.getMessage());
                // Only a disconnect or a failed video ends the session. is_error keeps a pending
                // startRecording step from starting scrolling, and error_dialog then closes the
                // app. Other reasons are only logged.
                switch (e.getReason()) {
                    case CameraException.REASON_DISCONNECTED:
                    case CameraException.REASON_VIDEO_FAILED:
                        is_error = true;
                        stopRecording();
                        chronometer.clearComposingText();
                        error_dialog();
                        break;


                }

            }
        };
    }


    /**
     * Sizes the scroll content for the current orientation from a cached text height. Touch
     * release, settings return and play call it after a change to text, font or panel. Both
     * branches do the same work with separate caches.
     */
    public void setAlllayout() {


        if (is_landscape) {

            // Measures only when the cache is empty and not yet taken. Clearing both values is how
            // the settings and resize paths force a fresh measurement, which must follow a
            // WRAP_CONTENT layout to reflect the text itself.
            if (scrollViewHeight_land == 0) {
                if (!onetimegetheight_land) {


                    scrollViewHeight_land = scrollingTextView.getHeight();
                    onetimegetheight_land = true;
                    Log.d("checklines", "main height" + scrollViewHeight_land);
                }
            }


            int lines = scrollingTextView.getLineCount();

            // A zero line count, as before the text is laid out, becomes 1 so the division below
            // never divides by zero.
            if (lines == 0) {
                lines = 1;
            }

            // textheight is the cached height rounded down to a multiple of the line count; 1000
            // pixels over 3 lines gives 333 per line and 999 in total.
            int onewordheight = scrollViewHeight_land / lines;
            Log.d("checklines", String.valueOf(onewordheight));

            int textheight = onewordheight * lines;

            // Reuses the existing DisplayUtils when present; a new one gets the same arguments as
            // in settextview_scroll.
            if (displayUtils != null) {
                displayUtils.setScrollMaxAmount(scrollViewHeight_land);
            } else {
                displayUtils = new DisplayUtils(this, this, mSlideShowScroll, scrollTextPlay, 0, true, false);
                displayUtils.setScrollMaxAmount(scrollViewHeight_land);
            }
            verticalScrollMax = scrollViewHeight_land;
            movelayout_height = moveLayout.getMeasuredHeight();
            // The text view is made taller than the text by the panel's measured height; a
            // 500-pixel panel and 999 pixels of text give 1499.
            scrollingTextView.getLayoutParams().height = movelayout_height + textheight;
            scrollingTextView.requestLayout();
            scrollingTextView.invalidate();
            Log.d("checklines", "land lines = " + lines + "   onewordheight =" + scrollingTextView.getLineHeight() + "  textheight = " + textheight + "  totalheight" + movelayout_height + "  scrollview geight = " + scrollingTextView.getLayoutParams().height);

        } else {


            // Portrait branch: the same steps as above, using scrollViewHeight and
            // onetimegetheight.
            if (scrollViewHeight == 0) {
                if (!onetimegetheight) {


                    scrollViewHeight = scrollingTextView.getHeight();
                    onetimegetheight = true;
                    Log.d("checklines", "main height =" + scrollViewHeight);
                }
            }


            int lines = scrollingTextView.getLineCount();


            if (lines == 0) {
                lines = 1;
            }

            int onewordheight = scrollViewHeight / lines;
            Log.d("checklines", String.valueOf(onewordheight));

            int textheight = onewordheight * lines;

            if (displayUtils != null) {
                displayUtils.setScrollMaxAmount(scrollViewHeight);
            } else {
                displayUtils = new DisplayUtils(this, this, mSlideShowScroll, scrollTextPlay, 0, true, false);
                displayUtils.setScrollMaxAmount(scrollViewHeight);
            }
            verticalScrollMax = scrollViewHeight;
            movelayout_height = moveLayout.getMeasuredHeight();
            scrollingTextView.getLayoutParams().height = movelayout_height + textheight;
            scrollingTextView.requestLayout();
            scrollingTextView.invalidate();
            Log.d("checklines", "lines = " + lines + "   onewordheight =" + scrollingTextView.getLineHeight() + "  textheight = " + textheight + "  totalheight" + movelayout_height + "  scrollview geight = " + scrollingTextView.getLayoutParams().height);


        }


    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The headset button stops a video or a countdown, and otherwise starts one.
        if (event.getKeyCode() == KeyEvent.KEYCODE_HEADSETHOOK) {

            if (cameraView.isTakingVideo() || isRecording) {
                timerLay.setVisibility(View.INVISIBLE);
                Log.e("record1233", "Inside stop recording" );
                stopRecording();
            } else {
                timerLay.setVisibility(View.VISIBLE);
                startVideo();

            }
            // Consumed, not passed up to other listeners
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returns the same folder as getOutputFilePath, by the same rule.
     */
    public String getFile() {
        String mediaStoragePath;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + Utils.FilePath);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }

            mediaStoragePath = mediaStorageDir.toString();
        } else {
            mediaStoragePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();
        }

        return mediaStoragePath;
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.d("call", "On Resume");
        hideStatusar();
        // Releases any orientation lock on each resume; a new recording locks it again.
        lockedOrientation(false);
        // Reads the script from the launching intent on every resume; scriptid defaults to -1 when
        // the extra is absent.
        scriptid = getIntent().getIntExtra("SCRIPTID", -1);
        contentData = getIntent().getStringExtra("SCRIPT_CONTENT");
        contentHeading = getIntent().getStringExtra("SCHEADING");
        Log.e("TAG", contentData);
        // Reloads the text and speed before the camera is bound.
        settextview_scroll();
        // Lets CameraView follow this activity's lifecycle. The listener added below is removed in
        // onPause, so it is not added twice.
        cameraView.setLifecycleOwner(this);
        cameraView.setMode(Mode.VIDEO);
        cameraView.addCameraListener(cameraListener);

    }

    /**
     * Replaces the DisplayUtils instance with a fresh one, dropping any scroll position. It also
     * resets the button to the play icon and applies the stored speed level.
     */
    public void settextview_scroll() {

        scrollingTextView.setText("");
        scrollingTextView.setText(contentData);

        displayUtils = new DisplayUtils(this, this, mSlideShowScroll, scrollTextPlay, 0, true, false);
        scrollTextPlay.setBackground(getApplicationContext().getDrawable(R.drawable.play_icon_new));
        textSpeed = prefManager.getTextSpeed();
        displayUtils.setSpeed(speed[textSpeed]);
        textViewSpeed.setText(String.valueOf(prefManager.getTextSpeed()));
        displayUtils.scrollViewConfig();
    }

    /**
     * Posts a check one second later; recording stops only if it is still on by then.
     */
    public void autostoprecordingvideo() {

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                if (isRecording) {
                    Log.e("record1233","Inside stop recording 2");
                    stopRecording();
                }

            }
        }, 1000);
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode, where a swipe shows them
     * briefly before they hide again. Dialogs and the sensor listener call it to restore full
     * screen.
     */
    public void hideStatusar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | // hide nav bar
                View.SYSTEM_UI_FLAG_FULLSCREEN | // hide status bar
                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Space toggles text play, and up and down change the speed. Both down and up events are
     * consumed, but only ACTION_DOWN acts, so one press is one step.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_SPACE:
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    playText();
                }
                return true;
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
        }


        return super.dispatchKeyEvent(event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.d("record1233", "On Pause");
        // isRecording is also true during a countdown, so pausing then cancels the countdown
        // through stopRecording.
        if (isRecording) {
            Log.d("record1233","Inside stop recording 3");

            stopRecording();
            timerLay.setVisibility(View.INVISIBLE);
            capBtn.setEnabled(true);
        }
        // After stopping, the camera is closed, the countdown and chronometer are reset and the
        // scroller is reset, so returning shows an idle screen.
        cameraView.removeCameraListener(cameraListener);
        cameraView.close();
        capBtn.setBackground(this.getDrawable(R.drawable.record_video_new));
        timerView.setVisibility(View.GONE);
        if (countDownTimer != null) {
            countDownTimer.cancel();

        }
        stopTimer();
        displayUtils.reset();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ((SensorManager) getSystemService(SENSOR_SERVICE)).unregisterListener(sensorListener);
    }

    /**
     * Handles touch for the panel, resize handle, close, flip and speed controls. Returning true
     * claims the whole gesture, so press feedback is set on ACTION_DOWN and the actions run on
     * ACTION_UP here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int X = (int) event.getRawX();
        int Y = (int) event.getRawY();
        final int x = (int) event.getX();
        final int y = (int) event.getY();

        Log.d("moveheight", "x=" + x);
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // Stores the offset between the panel's position and the raw touch point.
                if (v.getId() == R.id.Floatview) {
                    _xDelta = moveLayout.getX() - X;
                    _yDelta = moveLayout.getY() - Y;
                } else if (v.getId() == R.id.resizeView) {
                    // In landscape, a resize first returns the text view to WRAP_CONTENT and
                    // clears the landscape cache, so the setAlllayout on release measures it
                    // afresh.
                    if (is_landscape) {

                        scrollingTextView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                        scrollingTextView.requestLayout();
                        scrollingTextView.invalidate();
                        scrollViewHeight_land = 0;
                        onetimegetheight_land = false;
                    }

                    if (downtimeY == 0) {
                        downtimeY = (int) event.getY();

                    }
                    if (downtimeX == 0) {
                        downtimeX = (int) event.getX();
                    }

                    // While resizing, the panel background becomes opaque and contrasts with the
                    // text color: white behind dark text, black behind light text. ACTION_UP
                    // restores the stored background through setBackground.
                    if (isColorDark(prefManager.getTextColor())) {

                        resizeLayout.setBackgroundColor(Color.argb(255, 255, 255, 255));
                        line.setBackground(getResources().getDrawable(R.drawable.black_round));
                    } else {
                        resizeLayout.setBackgroundColor(Color.argb(255, 0, 0, 0));
                        line.setBackground(getResources().getDrawable(R.drawable.white_round));
                    }

                } else if (v.getId() == R.id.closeView) {
                    CloseView.setBackgroundResource(R.drawable.red_bg);
                } else if (v.getId() == R.id.flip) {
                    flipCamera.setBackgroundResource(R.drawable.red_bg);
                } else if (v.getId() == R.id.speed_increase) {
                    increaseSpeed.setBackgroundResource(R.drawable.redround_bg);
                } else if (v.getId() == R.id.speed_decrease) {
                    decreaseSpeed.setBackgroundResource(R.drawable.redround_bg);
                }

                break;

            case MotionEvent.ACTION_UP:
                if (v.getId() == R.id.closeView) {
                    CloseView.setBackgroundResource(R.drawable.border_lightwhite_bg);
                    // Close goes through onBackPressed, so it shows the exit dialog, or does
                    // nothing while recording.
                    onBackPressed();
                } else if (v.getId() == R.id.flip) {
                    flipCamera.setBackgroundResource(R.drawable.border_lightwhite_bg);
                    flipCam();
                } else if (v.getId() == R.id.speed_decrease) {
                    decreaseSpeed.setBackgroundResource(R.drawable.borderfull_lightwhite_bg);
                    slowTextSpeed();
                } else if (v.getId() == R.id.speed_increase) {
                    increaseSpeed.setBackgroundResource(R.drawable.borderfull_lightwhite_bg);
                    speedUpText();
                } else if (v.getId() == R.id.resizeView) {
                    // Clears the anchor so the next gesture records a new one, then sizes the
                    // scroll content to the new panel size.
                    downtimeY = 0;
                    downtimeX = 0;
                    setAlllayout();
                    setBackground();

                }
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                break;

            case MotionEvent.ACTION_POINTER_UP:
                break;

            case MotionEvent.ACTION_MOVE:
                if (v.getId() == R.id.resizeView) {
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) moveLayout.getLayoutParams();

                    // Rotations 90 and 270 resize the width using x; other rotations resize the
                    // height using y.
                    if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_90 || windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_270) {

                        // A move applies only if the new width stays above MinHeight and below the
                        // camera width minus 100 and the capture button width. For example, width
                        // 400, anchor 20 and x 50 give 430, which is kept if MinHeight < 430 <
                        // that limit.
                        if (params.width + ((int) (event.getX() - downtimeX)) > MinHeight && params.width + ((int) (event.getX() - downtimeX)) < cameraView.getWidth() - (100 + capBtn.getWidth())) {
                            params.width += (int) (event.getX() - downtimeX);
                            moveLayout.requestLayout();
                        }

                    } else {
                        // The height must stay above MinHeight and below the camera height minus
                        // the button height and 140. The finger must also be above the camera
                        // height minus 1.8 button heights. With a 1920-pixel camera view and a
                        // 150-pixel button, the limits are 1630 for the height and 1650 for raw y.
                        if (params.height + ((int) (event.getY() - downtimeY)) < cameraView.getHeight() - (capBtn.getHeight() + 140) && params.height + ((int) (event.getY() - downtimeY)) > MinHeight && event.getRawY() < cameraView.getHeight() - capBtn.getHeight() * 1.8) {
                            params.height += (int) (event.getY() - downtimeY);
                            moveLayout.requestLayout();

                        }
                    }


                }
                break;
        }

        moveLayout.invalidate();

        return true;
    }


    /**
     * Capture toggles between stop and start, play toggles text scrolling, and settings opens the
     * settings screen.
     */
    @Override
    public void onClick(View v) {
        int buttonId = v.getId();
        if (buttonId == R.id.capture_video) {
            if (isRecording) {
                timerLay.setVisibility(View.INVISIBLE);
                Log.e("record1233","Inside stop recording 4");
                stopRecording();

            } else {
                timerLay.setVisibility(View.VISIBLE);
                startVideo();


            }
        } else if (buttonId == R.id.scrollPlay) {
            playText();
        } else if (buttonId == R.id.setting_camerascreen) {
            // Before settings can change font or size, the scroll is reset, the text view returns
            // to WRAP_CONTENT and all height caches are cleared. The layout pass after returning
            // then measures the new text.
            displayUtils.reset();
            scrollingTextView.getLayoutParams().height = RelativeLayout.LayoutParams.WRAP_CONTENT;
            scrollingTextView.requestLayout();
            scrollingTextView.invalidate();

            scrollViewHeight = 0;
            scrollViewHeight_land = 0;
            onetimegetheight = false;
            onetimegetheight_land = false;
            Intent intent1 = new Intent(this, SettingsActivity.class);
            startActivityForResult(intent1, GO_TO_SETTING);
        }
    }

    /**
     * Uses the weighted sum 0.299 R + 0.587 G + 0.114 B, and a darkness of 0.5 or more counts as
     * dark. Pure red gives 1 - 76.2/255 = 0.70, dark; gray 128 gives 0.498, light; gray 127 gives
     * 0.502, dark.
     */
    public boolean isColorDark(int color) {
        double darkness = 1 - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return !(darkness < 0.5);
    }

    @Override
    public void action(int value) {
    }

    /**
     * Runs before onResume, which calls settextview_scroll again. Any result code from settings
     * triggers the reapply.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == GO_TO_SETTING) {
            settextview_scroll();
            setBackground();
            setfont();

            increaseTextSize(prefManager.getFontSize());


            // The text view was set to WRAP_CONTENT when settings opened, so setAlllayout waits
            // for the next layout pass to measure it.
            scrollingTextView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            scrollingTextView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                            setAlllayout();
                        }
                    });

            if (prefManager.getMirrorMode() == 1) {
                scrollingTextView.setScaleX(1);

            } else {
                scrollingTextView.setScaleX(-1);
            }


            textViewSpeed.setText(String.valueOf(prefManager.getTextSpeed()));
            textSpeed = prefManager.getTextSpeed();
            displayUtils.setSpeed(speed[textSpeed]);


            gridString = prefManager.getGrid();
            gridString = gridString.trim();

            if (!gridString.equalsIgnoreCase("OFF")) {
                if (gridString.equalsIgnoreCase("3*3")) {
                    cameraView.setGrid(Grid.DRAW_3X3);
                } else {
                    cameraView.setGrid(Grid.DRAW_4X4);
                }
            } else {
                cameraView.setGrid(Grid.OFF);
            }


        }


        // Releases the orientation lock when the preview screen returns.
        if (requestCode == PREVIEWSCREEN) {
            lockedOrientation(false);
        }

    }


    /**
     * The font preference is an index into Fonts.getAllfont().
     */
    public void setfont() {
        Fonts[] fonts = Fonts.getAllfont();
        scrollingTextView.setTypeface(ResourcesCompat.getFont(this, Fonts.getFont(fonts[prefManager.getFonttype()])));

    }

    /**
     * Plays a flip animation on the button, then switches the facing. It stores the new value, 0
     * for front and 1 for back, so the next onCreate opens the same camera.
     */
    private void flipCam() {
        render.setAnimation(Flip.InY(flipCamera));
        render.start();
        if (prefManager.getCamerafacingFront() == 0) {
            cameraView.setFacing(Facing.BACK);
            prefManager.setCamerafacingFront(1);
        } else {
            cameraView.setFacing(Facing.FRONT);
            prefManager.setCamerafacingFront(0);
        }
    }

    /**
     * Recomputes the layout first so the scroll limit matches the current text, then starts
     * scrolling from the stored position.
     */
    public void playText() {
        setAlllayout();
        displayUtils.setScrollMaxAmount(verticalScrollMax);
        displayUtils.startAutoScrolling(speed[textSpeed], displayUtils.mScrollPos);
        displayUtils.clickToScrolling();

    }

    public void setOpacity(int opacity) {

    }

    /**
     * Shows the new level in place of the play icon for 1.2 seconds. Levels stop at 16. Scrolling
     * restarts at the new speed only when not paused, and the level is saved.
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
            textViewSpeed.setText(String.valueOf(textSpeed + 1));
            textSpeed = textSpeed + 1;


            displayUtils.setSpeed(speed[textSpeed]);
            if (!displayUtils.paused) {

                displayUtils.startAutoScrolling(speed[textSpeed], displayUtils.mScrollPos);

            }

            prefManager.setTextSped(textSpeed);
        }
    }

    /**
     * Same as speedUpText, but the level stops at 1, so the first entry of the speed table is
     * never chosen here.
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
            textViewSpeed.setText(String.valueOf(textSpeed - 1));
            textSpeed = textSpeed - 1;

            displayUtils.setSpeed(speed[textSpeed]);
            if (!displayUtils.paused) {
                displayUtils.startAutoScrolling(speed[textSpeed], displayUtils.mScrollPos);
            }

            prefManager.setTextSped(textSpeed);
        }

    }

    /**
     * isRecording is cleared first so that back, pause and the headset or capture toggles treat
     * the session as stopped from here on. A countdown is cancelled. The close, flip and settings
     * controls hidden by startPreTimer are shown again.
     */
    private void stopRecording() {

        Log.e("record1233","Inside stop recording 1");
        isRecording = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        timerView.setVisibility(View.GONE);

        timerLay.setVisibility(View.INVISIBLE);
        flipCamera.setVisibility(View.VISIBLE);
        setting.setVisibility(View.VISIBLE);
        CloseView.setVisibility(View.VISIBLE);
        capBtn.setBackground(this.getDrawable(R.drawable.record_video_new));

        timerLay.setVisibility(View.INVISIBLE);
        stopTimer();

        CloseView.setVisibility(View.VISIBLE);
        displayUtils.reset();

        cameraView.stopVideo();
        // The file is added to the script's list only if it exists on disk.
        if (mCurrentFile != null && mCurrentFile.exists()) {
            Utils.addlistinarraylist(scriptid, Utils.getVideomodel(mCurrentFile));

        }


        // The capture button stays disabled while the camera still reports a video in progress;
        // showPreviewScreen enables it after onVideoTaken.
        capBtn.setEnabled(false);
        if (cameraView.isTakingVideo()) {
            chronometer.clearComposingText();
        } else {
            capBtn.setEnabled(true);
        }

    }

    /**
     * Resets the base to now so the chronometer counts from zero.
     */
    private void startTimer() {

        chronometer.clearComposingText();
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.start();
    }

    /**
     * Also resets the base, so the shown time returns to zero.
     */
    private void stopTimer() {
        chronometer.setBase(SystemClock.elapsedRealtime());
        chronometer.stop();
    }


    /**
     * Builds a rate prompt. The positive button opens the store page and stores false through
     * setCancel; the other two buttons only dismiss and restore full screen.
     */
    private void showratePopUp() {
        Log.e("TAG", "rate start");
        AlertDialog.Builder saveDialogBuilder = new AlertDialog.Builder(this)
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

        saveDialogBuilder.setCancelable(true);
        saveDialog = saveDialogBuilder.create();
        saveDialog.show();
    }


    //start market app through intent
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
     * Below Android 11 (API 30), videos go to a Utils.FilePath folder under external storage,
     * which mkdir creates one level deep if missing. From Android 11 on, they go to the public
     * Movies folder.
     */
    public String getOutputFilePath() {
        String mediaStoragePath;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/" + Utils.FilePath);
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdir();
            }

            mediaStoragePath = mediaStorageDir.toString();
        } else {
            mediaStoragePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES).toString();
        }

        return mediaStoragePath;
    }

    /**
     * Called when the countdown finishes, or at once when there is none.
     */
    private void startRecording() {

        isRecording = true;
        timer = false;
        mainView.setEnabled(true);
        capBtn.setBackground(this.getDrawable(R.drawable.stop_record));

        flipCamera.setVisibility(View.INVISIBLE);


        // File name: the heading with spaces removed and cut to 10 characters, then the date and
        // time and the script's video count. For example, "My Daily Vlog" on 17 Dec 2026 at
        // 03:15:02 with a count of 4 gives "MyDailyVlo_20261217031502_4.mp4".
        currentfileName = contentHeading.replace(" ", "");
        if (currentfileName.length() > 10) {
            currentfileName = currentfileName.substring(0, 10);
        }

        currentfileName = currentfileName + "_" + getTimeStemp() + "_" + Utils.getRecordedlastVideoCount(scriptid) + ".mp4";


        // The path is kept in mCurrentFile for stopRecording, the error dialog and the preview
        // screen.
        mCurrentFile = new File(getOutputFilePath(), currentfileName);
        cameraView.takeVideo(mCurrentFile);
        // isRecording is true at this point, so orientation is locked to the current rotation.
        lockedOrientation(isRecording);

        // After 1.5 seconds, the script starts scrolling, the chronometer starts and the capture
        // button, disabled by startPreTimer, is enabled again.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Nothing to start when the recording was stopped during the delay.
                if (!isRecording) {
                    return;
                }
                Log.d("recording", "Recording con....");
                timerView.setVisibility(View.GONE);
                if (!is_error) {
                    displayUtils.setScrollMaxAmount(verticalScrollMax);
                    displayUtils.startAutoScrolling(speed[textSpeed], displayUtils.mScrollPos);

                    // clickToScrolling is called only when DisplayUtils does not report the text
                    // as already scrolling.
                    if (!displayUtils.isTextScrolling) {
                        displayUtils.clickToScrolling();
                    }
                }

                startTimer();
                enableButtons(true);

            }
        }, 1500);
    }


    /**
     * Back is ignored during a countdown or recording; otherwise the exit dialog decides.
     */
    @Override
    public void onBackPressed() {
        if (isRecording) {
            return;
        }
        exitDialog();


    }


    /**
     * The font size floor is 10 sp; a smaller stored size is replaced by 10 in preferences too.
     */
    public void increaseTextSize(int size) {
        if (size < 10) {
            prefManager.setFontSize(10);
            scrollingTextView.setTextSize(10);
            return;
        }
        scrollingTextView.setTextSize(size);
    }


    /**
     * Cannot be cancelled. Its only button deletes the current file if it exists, opens the home
     * screen, finishes, and ends the process with System.exit(0).
     */
    private void error_dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.oops_title);
        builder.setMessage(R.string.error_msg);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.ok_button), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                if (mCurrentFile != null && mCurrentFile.exists()) {
                    mCurrentFile.delete();

                }
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
                System.exit(0);


            }
        });
        builder.create().show();
    }


    /**
     * finishAndRemoveTask also removes the task from recents, so every finish() here, including
     * the one in error_dialog, clears it.
     */
    @Override
    public void finish() {
        super.finishAndRemoveTask();
    }

    /**
     * "No" keeps the user here. "Exit" returns RESULT_OK with the script id, heading and content,
     * and calls CameraActivity.super.onBackPressed so the override above does not show the dialog
     * again.
     */
    private void exitDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.closeTitle);
        builder.setMessage(R.string.closeMsg);
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.no),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        hideStatusar();
                    }
                });
        builder.setNegativeButton(getString(R.string.exit),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        Intent intent = new Intent();
                        intent.putExtra("SCRIPTID", scriptid);
                        intent.putExtra("SCHEADING", contentHeading);
                        intent.putExtra("SCRIPT_CONTENT", contentData);
                        setResult(RESULT_OK, intent);
                        CameraActivity.super.onBackPressed();
                    }
                });

        builder.create().show();
    }

    /**
     * The panel background is black when the preference is 0 and white otherwise, with alpha taken
     * from the transparency preference. The line gets white_round on black and black_round on
     * white. With transparency 128 and white, the panel gets argb(128, 255, 255, 255).
     */
    public void setBackground() {
        int color = 0;
        if (prefManager.getBackgroundwhite() == 0) {
            color = 0;

        } else {

            color = 255;
        }

        if (color == 0) {
            line.setBackground(getResources().getDrawable(R.drawable.white_round));
        } else {
            line.setBackground(getResources().getDrawable(R.drawable.black_round));
        }
        scrollingTextView.setTextColor(prefManager.getTextColor());
        resizeLayout.setBackgroundColor(Color.argb(prefManager.getTransparency(), color, color, color));
    }

    /**
     * true locks to the current rotation: 90 to landscape, 270 to reverse landscape, and 0 or 180
     * to portrait. false lets the system choose again.
     */
    public void lockedOrientation(boolean status) {
        if (status) {
            if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_90) {
                Log.e("oru", "land");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

            } else if (windowManager.getDefaultDisplay().getRotation() == Surface.ROTATION_270) {
                Log.e("oru", "land");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
            } else {
                Log.e("oru", "potr");
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }


        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
    }

    /**
     * Before any countdown, locks orientation, disables capture and hides close, flip and
     * settings; stopRecording shows them again.
     */
    private void startPreTimer() {
        lockedOrientation(true);
        enableButtons(false);
        CloseView.setVisibility(View.GONE);
        flipCamera.setVisibility(View.GONE);
        setting.setVisibility(View.GONE);

        if (preSec > 0) {
            // Marking the countdown as recording lets the toggles, onPause and back treat it as a
            // session and cancel it through stopRecording.
            isRecording = true;
            timerView.setVisibility(View.VISIBLE);
            timer = true;
            countDownTimer = new CountDownTimer(1000L * preSec, 1000, new CountDownTimer.TimerTickListener() {
                @Override
                public void onTick(long millisUntilFinished) {

                    // Shows whole seconds left plus one, so 2999 ms shows 3 and 999 ms shows 1.
                    int time = (int) (millisUntilFinished / 1000) + 1;

                    timerView.setText(String.valueOf(time));
                }

                @Override
                public void onFinish() {


                    // Recording starts on the UI thread when the countdown ends.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            timerView.setVisibility(View.GONE);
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
     * Only the capture button is enabled or disabled.
     */
    private void enableButtons(boolean enabled) {
        capBtn.setEnabled(enabled);

    }

    /**
     * A preference that does not parse leaves preSec at its previous value, which is 0 before the
     * first success. Any running countdown is cancelled, and a new start happens only when no
     * session is active.
     */
    public void startVideo() {
        try {
            preSec = Integer.parseInt(prefManager.getPreTime().trim());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        Log.e("TAG", "start record  preSec " + preSec + " afterSec " + afterSec);
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (!isRecording) {
            startPreTimer();

        }


    }


    /**
     * The path chosen by the latest startRecording; null until then.
     */
    protected File getCurrentFile() {
        return mCurrentFile;
    }

    /**
     * Zeroes lastPause on the scroller, then opens the preview screen for the recorded file with
     * "which" set to "camera". It scans the file again and re-enables the capture button that
     * stopRecording left disabled.
     */
    private void showPreviewScreen() {

        displayUtils.lastPause = 0;
        Intent intent = new Intent(CameraActivity.this, VideoPreviewActivity.class);
        intent.putExtra("filepath", getCurrentFile().getAbsolutePath());
        intent.putExtra("which", "camera");
        startActivityForResult(intent, PREVIEWSCREEN);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(getCurrentFile());
        mediaScanIntent.setData(contentUri);
        this.sendBroadcast(mediaScanIntent);
        capBtn.setEnabled(true);

    }
}
