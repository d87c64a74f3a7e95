package com.peldedex.adcode;

/**
 * Builds both limit records from the same key.
 */
public class DualAdRequest {
    public DailyAdLimit primaryRequest;
    public AdRequestLimit secondaryRequest;

    public DualAdRequest(String key) {
        this.primaryRequest = new DailyAdLimit(key);
        this.secondaryRequest = new AdRequestLimit(key);
    }
}
