/*
 * Builds a banner ad for one slot. createAd first takes a cached ad, unless caching is disabled
 * for this loader. If there is none, it asks the registry for a factory that matches the ad info;
 * when no factory matches, it reports the result through the registry instead. Whatever results,
 * including null, goes through prepareRequest together with the AdRequestHandler used for the
 * request. displayAd hands a finished ad to the listener as a banner.
 */
package com.peldedex.adcode;

import android.content.Context;

/**
 * Banner广告工厂。优先从缓存中获取广告，没有则通过注册的工厂新建。
 */
public class AdFactory extends AdLoadStrategy {

    public AdFactory(Context context, AdEventListener listener, int slotIndex) {
        super(context, listener, slotIndex);
    }

    @Override
    public BaseBiddingAd createAd(Context context, AdInfo data, int keyType2, int keyType3) {
        if (context == null) {
            return null;
        }
        // One handler is shared by the cache lookup, the factory and prepareRequest, so every path
        // reports events through the same object.
        AdRequestHandler adListener = new AdRequestHandler(adType);

        BaseBannerAd input = null;
        // 先从广告缓存管理器中获取广告
        if (!isCacheDisabled()) {
            input = AdCacheManager.SingletonHolder.instance.takeCachedAd(context, data, adListener, BaseBannerAd.class);
        }
        // 如果缓存中没有取到广告，则新建
        if (input == null) {
            AdFactoryRegistry registry = AdFactoryRegistry.AdManagerBuilder.instance;
            AdFactory3 keyProvider = registry.getAdapterFor(data);
            // With no matching factory, input stays null, yet prepareRequest still runs and null
            // is returned.
            if (keyProvider == null) {
                registry.notifyAdResult(data, adListener);
            } else {
                input = keyProvider.createAd1(context, data, adListener);
            }
        }
        prepareRequest(input, data, adListener, adType);
        return input;
    }

    @Override
    public void displayAd(BaseBiddingAd ad) {
        AdCallback _ecl = listener;
        // The cast relies on the listener given to the constructor being an AdEventListener.
        if (_ecl != null) {
            ((AdEventListener) _ecl).onAdLoaded((BaseBannerAd) ad);
        }
    }

    @Override
    public int getAdType() {
        return -2001003;
    }

    @Override
    public int getMaxCount() {
        return -2001004;
    }
}
