package com.galtedor.adsdk.bean;

/**
 * The gift-rain animation of an ad: its type (-1 none), when it starts and how long it shows (ms).
 */
public class FlowerConfig {
    public final int animationType;
    public final int startTime;
    public final int showDuration;
    /** How fast the gifts fall (screen heights per 10 s) and how many fall at once. */
    public int rainSpeed = 3;
    public int rainCount = 8;

    public FlowerConfig(int animationType, int startTime, int showDuration) {
        this.animationType = animationType;
        this.startTime = startTime;
        this.showDuration = showDuration;
    }

    public boolean isEnabled() {
        return animationType > 0;
    }
}
