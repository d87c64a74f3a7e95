package com.torbedor.iReader.ui.animation;

import android.graphics.drawable.Drawable;
import android.os.SystemClock;

/**
 * An endless animation a drawable drives from its own draw: each drawFrame hands onAnimate the
 * position (0..1) within the current cycle of getDuration ms and asks the drawable for the next frame.
 */
public abstract class BaseAnimation {

    private long duration = 1000;
    private long startTime;
    private boolean initialized;
    private boolean running;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getDuration() {
        return duration;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void initialize() {
        initialized = true;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        running = true;
    }

    public void stop() {
        running = false;
    }

    public boolean isRunning() {
        return running;
    }

    public void drawFrame(Drawable drawable) {
        if (!running) {
            return;
        }
        long elapsed = SystemClock.uptimeMillis() - startTime;
        onAnimate(duration > 0 ? (elapsed % duration) / (float) duration : 1f);
        drawable.invalidateSelf();
    }

    protected abstract void onAnimate(float value);
}
