package com.torbedor.iReader.ui.animation;

import android.os.SystemClock;
import android.view.View;
import android.view.animation.Interpolator;

/**
 * A one-shot animation a view drives from its own draw: each update hands onProgress the
 * (interpolated) progress 0..1 over the duration until it finishes.
 */
public class ValueAnimation {

    private long duration = 300;
    private Interpolator interpolator;
    private long startTime;
    private boolean started;
    private boolean finished;

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setInterpolator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    public void start() {
        startTime = SystemClock.uptimeMillis();
        started = true;
        finished = false;
    }

    public void update(View view) {
        if (!started || finished) {
            return;
        }
        float t = duration > 0 ? Math.min(1f, (SystemClock.uptimeMillis() - startTime) / (float) duration) : 1f;
        onProgress(interpolator == null ? t : interpolator.getInterpolation(t));
        if (t >= 1f) {
            finish();
        } else {
            view.postInvalidateOnAnimation();
        }
    }

    protected void onProgress(float progress) {
    }

    public void cancel() {
        finished = true;
    }

    public void finish() {
        finished = true;
    }

    public boolean isFinished() {
        return finished;
    }
}
