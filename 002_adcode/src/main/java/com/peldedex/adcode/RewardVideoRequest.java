package com.peldedex.adcode;

import android.content.Context;

/**
 * The reward video loader of RewardVideoLoader: each source of the plan becomes a network's
 * RewardVideoAd2 (a cached one first, unless bidding), whose events RewardVideoAd3 hands on.
 */
public class RewardVideoRequest extends AdLoadStrategy<RewardVideoAd2, InterstitialAdListener2> {
    public RewardVideoRequest(Context context, InterstitialAdListener2 listener, int adType) {
        super(context, listener, adType);
    }

    /** The no-ad code of the reward loader. */
    @Override
    public int getAdType() {
        return -2003001;
    }

    /** The timeout code of the reward loader. */
    @Override
    public int getMaxCount() {
        return -2003002;
    }

    @Override
    public RewardVideoAd2 createAd(Context context, AdInfo adInfo, int groupIndex, int adIndex) {
        RewardVideoAd2 ad = null;
        if (context != null) {
            RewardVideoAd3 callback = new RewardVideoAd3(adType);
            if (!isCacheDisabled()) {
                ad = AdCacheManager.SingletonHolder.instance.takeCachedAd(context, adInfo, callback, RewardVideoAd2.class);
            }
            if (ad == null) {
                AdFactoryRegistry registry = AdFactoryRegistry.AdManagerBuilder.instance;
                AdFactory3 factory = registry.getAdapterFor(adInfo);
                if (factory == null) {
                    registry.notifyAdResult(adInfo, callback);
                } else {
                    ad = factory.createAd3(context, adInfo, callback);
                }
            }
            prepareRequest(ad, adInfo, callback, adType);
        }
        return ad;
    }

    @Override
    public void displayAd(RewardVideoAd2 ad) {
        if (listener != null) {
            listener.onAdLoaded(ad);
        }
    }
}
