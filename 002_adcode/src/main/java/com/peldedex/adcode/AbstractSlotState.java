package com.peldedex.adcode;

/**
 * The preload state of one slot (AdCacheManager4): its id, the load's status (1 loading), how the load
 * ended (failCount: 2 loaded, 3 failed) and when the preload started.
 */
public abstract class AbstractSlotState<D, L extends AdCallback> {
    public final String slotId;
    public int status;
    public int failCount;
    public long cacheTime;

    public AbstractSlotState(String slotId) {
        this.slotId = slotId;
    }
}
