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

    /** How the key's last own-ad request ended (AdResponseHandler): 2 answered with ads, 3 failed. */
    public int state;
}
