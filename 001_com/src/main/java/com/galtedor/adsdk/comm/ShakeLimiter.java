package com.galtedor.adsdk.comm;

import android.os.SystemClock;

/**
 * Lets through at most one gesture per interval (1 s by default): isTooFrequent is true when the last gesture let
 * through was less than the interval ago.
 */
public class ShakeLimiter {
    private final long intervalMs;
    private long last = -1;

    public ShakeLimiter() {
        this(1000);
    }

    public ShakeLimiter(long intervalMs) {
        this.intervalMs = intervalMs;
    }

    public synchronized boolean isTooFrequent() {
        long now = SystemClock.uptimeMillis();
        if (last >= 0 && now - last < intervalMs) {
            return true;
        }
        last = now;
        return false;
    }
}
