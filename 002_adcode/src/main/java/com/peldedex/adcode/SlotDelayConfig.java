package com.peldedex.adcode;

/**
 * How long a slot's loaded native ads wait before they reach the app (AdRequestHolder).
 */
public class SlotDelayConfig {
    public final int delayMillis;

    public SlotDelayConfig(int delayMillis) {
        this.delayMillis = delayMillis;
    }
}
