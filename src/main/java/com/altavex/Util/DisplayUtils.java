/*
 * Drives timed auto-scrolling of one or two ScrollViews, each paired with a play/pause icon. A
 * click method toggles a view between running and paused. Starting creates a java.util.Timer whose
 * task runs on a background thread and hands each tick to the main thread, where the view moves
 * down one pixel. When the position reaches the maximum set through setScrollMaxAmount, scrolling
 * stops, the view returns to the top and the play icon comes back. The two views keep separate
 * timers and paused flags but share lastPause, melliSeconds and the speed.
 */
package com.altavex.Util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;

import com.peltator.videorecording.R;
import com.altavex.Activity.AudioRecorder;
import com.altavex.Activity.CameraActivity;
import com.altavex.Interface.OnScrollViewActions;

import java.util.Timer;
import java.util.TimerTask;

public class DisplayUtils {
    private TimerTask scrollerSchedule2;
    /**
     * Target scroll offset of the first view, recomputed from the view's current scrollY on every
     * tick.
     */
    public int mScrollPos;
    public int mScrollPos2;
    /**
     * Counts ticks of both views together, incremented once per scroll step.
     */
    int melliSeconds;
    /**
     * Elapsed-realtime timestamp in milliseconds, narrowed to int, written whenever either view
     * stops.
     */
    public int lastPause = 0;
    /**
     * True while the first view is stopped; clickToScrolling reads it to choose between start and
     * stop.
     */
    public boolean paused = true;
    public boolean paused2 = true;
    /**
     * Selects the tick dispatch path and the end-of-scroll handling; when false, mContext must be
     * an Activity.
     */
    boolean widget;
    private final ScrollView mSlideShowScroll;
    private final ScrollView mSlideShowScroll2;
    private Timer scrollTimer2 = null;
    private final ImageView mPlayStatus;
    private final ImageView mPlayStatus2;
    private final Context mContext;
    private final OnScrollViewActions mOnScrollViewActionsListener;
    private TimerTask scrollerSchedule;
    private static final String TAG = "yyyyy";
    private boolean isUp = true;
    private Timer scrollTimer = null;
    /**
     * Scroll offset at which the first view counts as finished; it stays 0 until
     * setScrollMaxAmount is called, which makes the first tick stop at once.
     */
    private int verticalScrollMax = 0;
    private int verticalScrollMax2 = 0;
    private TimerTask clickSchedule;
    /**
     * Tick period in milliseconds used by both click methods; 30 gives about 33 one-pixel steps
     * per second.
     */
    private int mTimeSpeed = 30;
    public boolean isTextScrolling = false;
    public boolean isTextScrolling2 = false;
    PrefManager prefManager;
    boolean isvideo;

    /**
     * Controls a single auto-scrolling view.
     */
    public DisplayUtils(OnScrollViewActions mOnScrollViewActionsListener, Context mContext, ScrollView mSlideShowScroll, ImageView mPlayStatus, int mScrollPos, boolean isvideo, boolean widget) {
        this.mContext = mContext;
        this.mSlideShowScroll = mSlideShowScroll;
        // With this constructor both second-view fields are null, so clickToScrolling2 and reset2
        // would fail on them, while startAutoScrolling2 skips its work.
        this.mSlideShowScroll2 = null;
        this.mPlayStatus = mPlayStatus;
        this.mPlayStatus2 = null;
        this.mScrollPos = mScrollPos;
        this.mOnScrollViewActionsListener = mOnScrollViewActionsListener;
        this.isvideo = isvideo;
        this.widget = widget;
        prefManager = new PrefManager(mContext);
    }

    /**
     * Controls two independently auto-scrolling views.
     */
    public DisplayUtils(OnScrollViewActions mOnScrollViewActionsListener, Context mContext, ScrollView mSlideShowScroll, ScrollView mSlideShowScroll2, ImageView mPlayStatus, ImageView mPlayStatus2, int mScrollPos, boolean isvideo, boolean widget) {
        this.mContext = mContext;
        this.mSlideShowScroll = mSlideShowScroll;
        this.mSlideShowScroll2 = mSlideShowScroll2;
        this.mPlayStatus = mPlayStatus;
        this.mPlayStatus2 = mPlayStatus2;
        this.mScrollPos = mScrollPos;
        this.mOnScrollViewActionsListener = mOnScrollViewActionsListener;
        this.isvideo = isvideo;
        this.widget = widget;

        prefManager = new PrefManager(mContext);
    }

    /**
     * Forwards the action code unchanged to the listener given at construction.
     */
    public void setOnScrollViewActionsListner(int action) {
        mOnScrollViewActionsListener.action(action);
    }

    /**
     * Reads the screen size in dp from the configuration and in pixels from the default display,
     * then only logs both pairs; no field changes.
     */
    public void scrollViewConfig() {

        Configuration configuration = mContext.getResources().getConfiguration();

        int width = configuration.screenWidthDp;
        int height = configuration.screenHeightDp;

        DisplayMetrics displayMetrics = new DisplayMetrics();

        WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);

        windowManager.getDefaultDisplay().getMetrics(displayMetrics);

        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int screenWidth = size.x;
        int screenHeight = size.y;

        Log.d("test", width + "   " + height);
        Log.d("test", "width= " + screenWidth + " height= " + screenHeight);
    }

    /**
     * Should be called before scrolling starts, because moveScrollView compares each new offset
     * against this value.
     */
    public void setScrollMaxAmount(int value) {
        verticalScrollMax = value;

        Log.d("checklines", "max= " + verticalScrollMax);
    }

    public void setScrollMaxAmount2(int value) {
        verticalScrollMax2 = value;

        Log.d("checklines", "max= " + verticalScrollMax2);
    }

    /**
     * Toggles the first view: when paused it shows the pause icon and starts a timer at
     * mTimeSpeed; otherwise it shows the play icon and cancels the timer.
     */
    public void clickToScrolling() {

        if (paused) {
            isTextScrolling = true;
            mPlayStatus.setBackground(mContext.getDrawable(R.drawable.ic_baseline_pause_24));
            paused = false;
            // The second argument is stored in mScrollPos, but the first tick overwrites it from
            // getScrollY, so scrolling continues from wherever the view currently sits.
            startAutoScrolling(mTimeSpeed, lastPause);
        } else {
            isTextScrolling = false;
            mPlayStatus.setBackground(mContext.getDrawable(R.drawable.play_icon_new));
            paused = true;
            stopAutoScrolling();
        }
    }

    /**
     * Same toggle as clickToScrolling, applied to the second view, its icon and paused2.
     */
    public void clickToScrolling2() {

        if (paused2) {
            isTextScrolling2 = true;
            mPlayStatus2.setBackground(mContext.getDrawable(R.drawable.ic_baseline_pause_24));
            paused2 = false;
            startAutoScrolling2(mTimeSpeed, lastPause);
        } else {
            isTextScrolling2 = false;
            mPlayStatus2.setBackground(mContext.getDrawable(R.drawable.play_icon_new));
            paused2 = true;
            stopAutoScrolling2();
        }
    }

    /**
     * Safe to call when no timer is running; the null check skips the cancel, and the flag and
     * timestamp are still updated.
     */
    public void stopAutoScrolling() {
        if (scrollTimer != null) {
            scrollTimer.cancel();
            scrollTimer = null;
        }
        isTextScrolling = false;
        lastPause = (int) SystemClock.elapsedRealtime();
        Log.d("yyyyy", "laste pause is : " + lastPause);
    }

    public void stopAutoScrolling2() {
        if (scrollTimer2 != null) {
            scrollTimer2.cancel();
            scrollTimer2 = null;
        }
        isTextScrolling2 = false;
        lastPause = (int) SystemClock.elapsedRealtime();
        Log.d("yyyyy", "laste pause is : " + lastPause);
        // When isvideo is true, mContext must be a CameraActivity; orientation is unlocked only if
        // no recording is in progress.
        if (isvideo && !((CameraActivity) mContext).isRecording) {
            ((CameraActivity) mContext).lockedOrientation(false);
        }
    }

    /**
     * Returns the first view to the top and to the paused state, so the next click starts
     * scrolling from offset 0.
     */
    public void reset() {
        mScrollPos = 0;
        stopAutoScrolling();
        mSlideShowScroll.setScrollY(0);
        isTextScrolling = false;
        mPlayStatus.setBackground(mContext.getDrawable(R.drawable.play_icon_new));
        paused = true;
    }

    public void reset2() {
        mScrollPos2 = 0;
        stopAutoScrolling2();
        mSlideShowScroll2.setScrollY(0);
        isTextScrolling2 = false;
        mPlayStatus2.setBackground(mContext.getDrawable(R.drawable.play_icon_new));
        paused2 = true;
    }

    /**
     * Cancels any earlier task before building a new one, so ticks from a prior start stop. A view
     * that is null leaves the call doing nothing.
     */
    public void startAutoScrolling(int velocity, int mScrollPos) {
        this.mScrollPos = mScrollPos;
        // Delay and period are the same value. With velocity 30 the first tick fires after 30 ms
        // and the next ones 30 ms apart, at a fixed delay.
        long delay = velocity;
        long period = velocity;

        if (mSlideShowScroll != null) {
            scrollTimer = new Timer();
            if (scrollerSchedule != null) {
                // stop the timer, if it's not already null
                scrollerSchedule.cancel();
                scrollerSchedule = null;
            }
            // This path hands each tick to runOnUiThread and needs mContext to be an Activity. The
            // widget path posts each tick to the main looper.
            if (!widget) {
                Runnable show = () -> {
                    moveScrollView();
                    melliSeconds++;
                };

                scrollerSchedule = new TimerTask() {
                    @Override
                    public void run() {
                        ((Activity) mContext).runOnUiThread(show);
                    }
                };
            } else {
                scrollerSchedule = new TimerTask() {
                    @Override
                    public void run() {
                        new Handler(Looper.getMainLooper()).post(() -> {
                            moveScrollView();
                            melliSeconds++;
                        });
                    }
                };
            }

            scrollTimer.schedule(scrollerSchedule, delay, period);
            Log.d("speedScrollViw", "\n" +
                    " delay =" + delay + "\n" +
                    " period =" + period);
        }

    }

    /**
     * Unlike startAutoScrolling, this always posts ticks to the main looper, whatever the widget
     * flag is.
     */
    public void startAutoScrolling2(int velocity, int mScrollPos2) {
        this.mScrollPos2 = mScrollPos2;
        long delay = velocity;
        long period = velocity;

        if (mSlideShowScroll2 != null) {
            scrollTimer2 = new Timer();
            if (scrollerSchedule2 != null) {
                // stop the timer, if it's not already null
                scrollerSchedule2.cancel();
                scrollerSchedule2 = null;
            }
            scrollerSchedule2 = new TimerTask() {
                @Override
                public void run() {
                    new Handler(Looper.getMainLooper()).post(() -> {
                        moveScrollView2();
                        melliSeconds++;
                    });
                }
            };
            scrollTimer2.schedule(scrollerSchedule2, delay, period);
            Log.d("speedScrollViw", "\n" +
                    " delay =" + delay + "\n" +
                    " period =" + period);
        }

    }

    /**
     * Runs on the main thread for each tick. It advances one pixel past the current scrollY, and
     * at the maximum it stops and wraps to the top.
     */
    private void moveScrollView() {
        if (mSlideShowScroll == null) {
            stopAutoScrolling();
            return;
        }

        // Example: with scrollY 499 and verticalScrollMax 500 the new offset is 500, which meets
        // the maximum, so it becomes 0 and the view jumps back to the top below.
        mScrollPos = (int) Math.ceil(mSlideShowScroll.getScrollY() + 1);
        if (mScrollPos >= verticalScrollMax) {
            mScrollPos = 0;

            if (!widget) {
                stopAutoScrolling();
                // If the auto-stop preference is set, recording is ended on the hosting activity,
                // which must be a CameraActivity when isvideo is true and an AudioRecorder
                // otherwise.
                if (prefManager.getAutostopRecording()) {
                    if (isvideo) {
                        ((CameraActivity) mContext).autostoprecordingvideo();
                    } else {
                        ((AudioRecorder) mContext).autostoprecording();
                    }
                }
                mPlayStatus.setBackground(mContext.getDrawable(R.drawable.play_icon_new));
                paused = true;
            } else {
                stopAutoScrolling();

                paused = true;
                // The icon change is posted to the main looper, where views may be touched.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {

                        mPlayStatus.setBackground(mContext.getDrawable(R.drawable.play_icon_new));
                    }
                });

            }
        }

        Log.d("checklines", "moveScrollView to 1 to " + verticalScrollMax + "  : " + String.valueOf(mScrollPos));
        // Runs on both paths, so the wrapped offset of 0 is applied after stopping as well.
        mSlideShowScroll.scrollTo(0, mScrollPos);
    }

    private void moveScrollView2() {
        if (mSlideShowScroll2 == null) {
            stopAutoScrolling2();
            return;
        }

        mScrollPos2 = (int) Math.ceil(mSlideShowScroll2.getScrollY() + 1);
        // With no maximum set, verticalScrollMax2 is 0 and the first tick stops at once.
        if (mScrollPos2 >= verticalScrollMax2) {
            mScrollPos2 = 0;
            stopAutoScrolling2();

            paused2 = true;
            // The icon update is posted to the main looper, where views may be touched.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {

                    mPlayStatus2.setBackground(mContext.getDrawable(R.drawable.play_icon_new));
                }
            });


        }

        Log.d("checklines", "moveScrollView to 1 to " + verticalScrollMax + "  : " + String.valueOf(mScrollPos));
        mSlideShowScroll2.scrollTo(0, mScrollPos2);
    }

    /**
     * Only affects later starts; a running timer keeps the period it was scheduled with.
     */
    public void setSpeed(int speed) {
        mTimeSpeed = speed;
    }

}
