package com.milavex.sdk;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

/**
 * A countdown that can pause and go on: prepare() sets the full time once, start() runs it from
 * what is left, pause() keeps what is left, cancel() ends it.
 */
public class CountDownHelper {
    public interface TimerListener {
        void onTick(long millisUntilFinished);

        void onFinish();
    }

    private final long totalMillis;
    private final long intervalMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TimerListener listener;
    private long remainingMillis = -1;
    private long lastTickAt;
    private boolean running;

    public CountDownHelper(int totalSeconds, long intervalMillis) {
        this.totalMillis = totalSeconds * 1000L;
        this.intervalMillis = intervalMillis;
    }

    public void setListener(TimerListener listener) {
        this.listener = listener;
    }

    public void prepare() {
        if (remainingMillis < 0) {
            remainingMillis = totalMillis;
        }
    }

    public void start() {
        if (running || remainingMillis < 0) {
            return;
        }
        running = true;
        lastTickAt = SystemClock.uptimeMillis();
        handler.post(tick);
    }

    public void pause() {
        if (running) {
            handler.removeCallbacks(tick);
            remainingMillis -= SystemClock.uptimeMillis() - lastTickAt;
            running = false;
        }
    }

    public void cancel() {
        handler.removeCallbacks(tick);
        running = false;
        remainingMillis = -1;
    }

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            long now = SystemClock.uptimeMillis();
            remainingMillis -= now - lastTickAt;
            lastTickAt = now;
            if (remainingMillis <= 0) {
                running = false;
                remainingMillis = 0;
                if (listener != null) listener.onFinish();
                return;
            }
            if (listener != null) listener.onTick(remainingMillis);
            handler.postDelayed(this, Math.min(intervalMillis, remainingMillis));
        }
    };
}
