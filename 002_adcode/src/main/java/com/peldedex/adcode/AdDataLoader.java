package com.peldedex.adcode;

/**
 * The slot an own ad's view is built for (BaseAdView's media config, BaseNativeAd's ad slot): the slot's AdInfo.
 */
public class AdDataLoader implements MediaConfig {
    public final AdInfo adInfo;

    public AdDataLoader(AdInfo adInfo) {
        this.adInfo = adInfo;
    }
}
