package com.peldedex.adcode;

/**
 * Per-placement request limits: the counters and request times live in slotStore.
 */
public class SlotLimitManager {
    public final AdFrequencyLimiter slotStore = new AdFrequencyLimiter("_sp_fl_slot", 0);

    public static class Holder {
        public static final SlotLimitManager INSTANCE = new SlotLimitManager();
    }

    /** The request limits of each slot, by its id. */
    public final java.util.Map<String, RequestStats> slotLimits = new java.util.concurrent.ConcurrentHashMap<>();

    /** True when the slot failed to load at least limit times today (AdSequenceLoader counts them). */
    public boolean reachedLimit(String posId, int limit) {
        return limit > 0 && slotStore.getDailyCount("apiidhfc" + posId, 100) >= limit;
    }
}
