package com.galtedor.adsdk.bean;

/**
 * How a shake is detected for an ad: strengths on the two axes (configA, configB), how long (configC) and how often
 * (configD, ms) it is checked, and the trigger mode. Zero strengths block shake events.
 */
public class ShakeInfo {
    public final int configA;
    public final int configB;
    public final int configC;
    public final int configD;
    public final int triggerMode;
    public final boolean blockShakeEvent;

    public ShakeInfo(int strengthX, int strengthY, int durationMs, int intervalMs) {
        this(strengthX, strengthY, durationMs, intervalMs, 0);
    }

    public ShakeInfo(int strengthX, int strengthY, int durationMs, int intervalMs, int triggerMode) {
        this.configA = strengthX;
        this.configB = strengthY;
        this.configC = durationMs;
        this.configD = intervalMs;
        this.triggerMode = triggerMode;
        this.blockShakeEvent = strengthX <= 0 && strengthY <= 0;
    }
}
