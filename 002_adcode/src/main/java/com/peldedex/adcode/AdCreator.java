/*
 * Builds full-screen ads for a load strategy and hands loaded ones to its FullScreenAdListener. A
 * cached ad is preferred, with a factory chosen for the AdInfo as the fallback.
 */
package com.peldedex.adcode;

import android.content.Context;

public class AdCreator extends AdLoadStrategy {

    public AdCreator(Context context, FullScreenAdListener listener, int adType) {
        super(context, listener, adType);
    }

    @Override
    public int getAdType() {
        return -2008001;
    }

    @Override
    public int getMaxCount() {
        return -2008002;
    }

    @Override
    public BaseBiddingAd createAd(Context context, AdInfo data, int tier, int timeout) {
        FullScreenAdBase ad = null;
        if (context != null) {
            InterstitialAdDelegate helper = new InterstitialAdDelegate(adType);
            // A cached FullScreenAdBase is taken only while caching is enabled. A factory build
            // follows on a cache miss, or always when caching is disabled.
            if (!isCacheDisabled()) {
                ad = AdCacheManager.SingletonHolder.instance
                        .takeCachedAd(context, data, helper, FullScreenAdBase.class);
            }
            if (ad == null || isCacheDisabled()) {
                AdFactoryRegistry mgr = AdFactoryRegistry.AdManagerBuilder.instance;
                AdFactory3 factory = mgr.getAdapterFor(data);
                if (factory == null) {
                    // No factory matches this AdInfo, so the registry is told of the outcome
                    // through the helper and the method returns null.
                    mgr.notifyAdResult(data, helper);
                    ad = null;
                } else {
                    ad = factory.createAd4(context, data, helper);
                }
            }
            // prepareRequest runs whichever way the ad was obtained, including when ad is null.
            prepareRequest(ad, data, helper, adType);
        }
        return ad;
    }

    @Override
    public void displayAd(BaseBiddingAd ad) {
        // The ad must be a FullScreenAdBase or this cast throws.
        FullScreenAdBase fullAd = (FullScreenAdBase) ad;
        if (this.listener != null) {
            ((FullScreenAdListener) this.listener).onAdLoaded(fullAd);
        }
    }
}
