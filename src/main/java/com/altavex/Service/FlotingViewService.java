/*
 * Runs a scrolling prompter in an overlay window for as long as the service lives. onCreate
 * inflates the layout, adds it at the top-left, loads the stored script and speed level, and hands
 * the scroll view and play button to a DisplayUtils in widget mode. The play, speed, close and
 * drag handlers then all act on that shared DisplayUtils, textSpeed and the window params.
 * onDestroy stops the scrolling and removes the overlay.
 */
package com.altavex.Service;

import android.annotation.SuppressLint;
import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.IBinder;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.altavex.Util.DisplayUtils;
import com.altavex.Util.PrefManager;
import com.peltator.videorecording.R;

/**
 * Shows the script stored by the details screen (PrefManager.getWidgetScript) in a small window
 * over other apps: it scrolls with play/pause and speed up/down through DisplayUtils in its
 * widget mode, it can be dragged, and its close button removes it and stops the service.
 */
public class FlotingViewService extends Service {
    /**
     * Values indexed by speed level; they fall as the level rises. The speed buttons keep
     * textSpeed within 1..16, so index 0 is read only if the stored level is 0.
     */
    private final int[] speed = {0, 35, 33, 31, 29, 27, 26, 20, 19, 15, 10, 7, 5, 4, 3, 2, 1};
    private WindowManager windowManager;
    private View floatingView;
    private DisplayUtils displayUtils;
    private int textSpeed;

    @Override
    public IBinder onBind(Intent intent) {
        // Used only as a started service; returning null refuses binding.
        return null;
    }

    @SuppressLint({"InflateParams", "ClickableViewAccessibility"})
    @Override
    public void onCreate() {
        super.onCreate();
        floatingView = LayoutInflater.from(this).inflate(R.layout.layout_floating_widget, null);
        // TYPE_APPLICATION_OVERLAY draws over other apps, and FLAG_NOT_FOCUSABLE leaves key input
        // with the app underneath.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        // With TOP|START gravity, params.x and params.y are offsets from the top-left corner,
        // which the drag listener relies on.
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);

        ScrollView scrollView = floatingView.findViewById(R.id.scrollview2);
        TextView scrollText = floatingView.findViewById(R.id.scrollText2);
        ImageView play = floatingView.findViewById(R.id.play2);
        TextView speedValue = floatingView.findViewById(R.id.text_speedValue2);
        scrollText.setText(new PrefManager(this).getWidgetScript());
        textSpeed = new PrefManager(this).getTextSpeed();
        speedValue.setText(String.valueOf(textSpeed));
        displayUtils = new DisplayUtils(pos -> { }, this, null, scrollView, null, play, 0, false, true);
        displayUtils.setSpeed(speed[textSpeed]);

        play.setOnClickListener(v -> {
            // Recomputed on each press because the text's height is known only after layout; text
            // height minus visible height is how far it can scroll.
            displayUtils.setScrollMaxAmount2(scrollText.getHeight() - scrollView.getHeight());
            displayUtils.clickToScrolling2();
        });
        View.OnClickListener changeSpeed = v -> {
            // One listener serves both buttons, +1 for increase and -1 for decrease; e.g. level 16
            // plus one gives 17, which equals speed.length and is ignored.
            int next = textSpeed + (v.getId() == R.id.speed_increase2 ? 1 : -1);
            if (next < 1 || next >= speed.length) return;
            textSpeed = next;
            speedValue.setText(String.valueOf(textSpeed));
            displayUtils.setSpeed(speed[textSpeed]);
            // While scrolling, restart from the current position so the new speed applies without
            // jumping back to the top.
            if (!displayUtils.paused2) {
                displayUtils.stopAutoScrolling2();
                displayUtils.startAutoScrolling2(speed[textSpeed], displayUtils.mScrollPos2);
            }
        };
        floatingView.findViewById(R.id.speed_increase2).setOnClickListener(changeSpeed);
        floatingView.findViewById(R.id.speed_decrease2).setOnClickListener(changeSpeed);
        // stopSelf leads to onDestroy, which removes the window.
        floatingView.findViewById(R.id.close_btn).setOnClickListener(v -> stopSelf());

        floatingView.setOnTouchListener(new View.OnTouchListener() {
            private int startX, startY;
            private float touchX, touchY;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    // The starting window and finger positions are kept so each move sets an
                    // absolute position rather than adding up small deltas.
                    startX = params.x;
                    startY = params.y;
                    touchX = event.getRawX();
                    touchY = event.getRawY();
                    // ACTION_DOWN must be consumed for the following ACTION_MOVE events to arrive.
                    return true;
                } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                    // Raw coordinates are screen-relative, so they stay stable while the window
                    // itself moves.
                    params.x = startX + (int) (event.getRawX() - touchX);
                    params.y = startY + (int) (event.getRawY() - touchY);
                    windowManager.updateViewLayout(floatingView, params);
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        displayUtils.stopAutoScrolling2();
        if (floatingView != null) windowManager.removeView(floatingView);
    }
}
