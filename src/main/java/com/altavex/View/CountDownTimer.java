package com.altavex.View;

import android.os.Handler;
import android.os.Looper;

/**
 * Counts down {@code millis} in {@code interval} steps on the main thread. At the start of each
 * step onTick gets the time that will be left when the step ends (3000 in steps of 1000 gives
 * 2000, 1000, 0), then onFinish follows. cancel() stops it and calls onCancel().
 */
public class CountDownTimer {

    public interface TimerTickListener {
        void onTick(long millisLeft);

        void onFinish();

        void onCancel();
    }

    private final long millis;
    private final long interval;
    private final TimerTickListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private long elapsed;

    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            if (elapsed >= millis) {
                listener.onFinish();
                return;
            }
            elapsed += interval;
            listener.onTick(Math.max(0, millis - elapsed));
            handler.postDelayed(this, interval);
        }
    };

    public CountDownTimer(long millis, long interval, TimerTickListener listener) {
        this.millis = millis;
        this.interval = interval;
        this.listener = listener;
    }

    public void start() {
        elapsed = 0;
        handler.removeCallbacks(step);
        handler.post(step);
    }

    public void cancel() {
        handler.removeCallbacks(step);
        listener.onCancel();
    }
}
