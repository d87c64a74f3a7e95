package com.peldedex.adcode;

/**
 * Per-placement request limits: the counters and request times live in slotStore.
 */
public class SlotLimitManager {
    public final AdFrequencyLimiter slotStore = new AdFrequencyLimiter("_sp_fl_slot", 0);

    public static class Holder {
        public static final SlotLimitManager INSTANCE = new SlotLimitManager();
    }
}
