package com.peldedex.adcode;

/**
 * The request limits of one slot (SlotLimitManager.slotLimits), as LoadTask checks them before a
 * plan is loaded; a limit of 0 or less is no limit.
 */
public class RequestStats {
    /** Daily clicks. */
    public int totalCount;
    /** Loads within the high-frequency window, and that window (and the counters' life) in minutes. */
    public int successCount;
    public long failureCount;
    /** Seconds between two requests. */
    public long totalDurationMs;
    /** Daily requests. */
    public int retryCount;
    /** Daily failed loads. */
    public int timeoutCount;
    /** Daily shows. */
    public int cancelCount;
}
