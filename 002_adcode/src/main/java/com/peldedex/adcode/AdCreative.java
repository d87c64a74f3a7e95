package com.peldedex.adcode;

/**
 * One creative of the ADX config (AdResponse's "sts"): its name, whether it is switched on and its
 * daily limits of requests, exposures, clicks and downloads (0 or less: no limit; DailyAdLimit).
 */
public class AdCreative {
    public String name;
    public boolean enabled;
    public int requestLimit;
    public int exposureLimit;
    public int clickLimit;
    public int downloadLimit;

    public boolean isAvailable() {
        return enabled;
    }
}
