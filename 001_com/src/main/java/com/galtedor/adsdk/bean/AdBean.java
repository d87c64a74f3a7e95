package com.galtedor.adsdk.bean;

/**
 * The interaction effect the server sets for an ad: effectType 3 shake, 4 click-shake, 5 and 6 wiggle, with the
 * strengths, times and limits of the gesture.
 */
public class AdBean {
    public int effectType;
    public int strengthX;
    public int strengthY;
    public int durationMs;
    public int intervalMs;
    /** 1: shakes are not limited; else one shake acts. */
    public int limitShakes;
    public int direction;
    public boolean isShakeEnabled;
    public boolean isWiggleEnabled;
    public int shakeSpeed;
    public int triggerThreshold;
    public int triggerTime;
    public int wiggleDirection;
    public int wiggleLimit;
    public int wiggleRange;
    public int wiggleTrigger;

    /** The shake prompt shows for a shake effect or when the server turns it on. */
    public boolean isShakeEnabled() {
        return isShakeEnabled || effectType == 3;
    }

    /** The wiggle prompt shows for a wiggle effect or when the server turns it on. */
    public boolean isWiggleEnabled() {
        return isWiggleEnabled || effectType == 5 || effectType == 6;
    }

    /** Whether the server set an interaction effect at all. */
    public boolean isValid() {
        return effectType > 0;
    }
}
