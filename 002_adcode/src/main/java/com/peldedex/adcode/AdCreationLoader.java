/*
 * Loader strategy that builds one full-screen ad per request and passes a built ad straight to its
 * listener as ready. createAd first tries the shared cache unless caching is disabled, then falls
 * back to a factory looked up from the registry. It always runs prepareRequest on the result, even
 * when the result is null.
 */
package com.peldedex.adcode;

import android.content.Context;

public class AdCreationLoader extends AdLoadStrategy {
    public AdCreationLoader(Context context, FullScreenVideoListener callback, int adType) {
        super(context, callback, adType);
    }

    @Override
    public BaseBiddingAd createAd(Context context, AdInfo adData, int totalAdCount, int currentAdIndex) {
        AdEventForwarder adEventForwarder;
        BaseAd ad = null;
        if (context != null) {
            adEventForwarder = new AdEventForwarder(adType);
            if (!isCacheDisabled()) {
                ad = AdCacheManager.SingletonHolder.instance.takeCachedAd(context, adData, adEventForwarder, BaseAd.class);
            }
            // A null ad here means a cache miss or a disabled cache. With no factory, the registry
            // is told through notifyAdResult and ad stays null, and prepareRequest then receives
            // that null.
            if (ad == null) {
                AdFactoryRegistry manager = AdFactoryRegistry.AdManagerBuilder.instance;
                AdFactory3 factory = manager.getAdapterFor(adData);
                if (factory == null) {
                    manager.notifyAdResult(adData, adEventForwarder);
                } else {
                    ad = factory.createAd2(context, adData, adEventForwarder);
                }
            }
            prepareRequest(ad, adData, adEventForwarder, adType);
        } else {
            ad = null;
        }
        return ad;
    }

    @Override
    public void displayAd(BaseBiddingAd ad) {
        BaseAd videoAd = (BaseAd) ad;
        if (listener != null) {
            ((FullScreenVideoListener) listener).onAdReady(videoAd);
        }
    }

    @Override
    public int getAdType() {
        return -2002001;
    }

    @Override
    public int getMaxCount() {
        return -2002002;
    }
}
