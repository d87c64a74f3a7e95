/*
 * Page loader that creates one express ad loader per slot for AdInteractionListener2 clients.
 * createAd first tries the ad cache unless caching is disabled. On a miss it asks the registry's
 * adapter to build one, only for slots with sortKey 6. Load parameters are then filled in, and
 * results reach the listener through onAdsLoaded.
 */
package com.peldedex.adcode;

import android.content.Context;

import java.util.List;

public class SdkAdLoader extends AdPageLoader<AdContextHolder, AdInteractionListener2, NativeExpressAd3> {
    @Override
    public int getAdType() {
        return -2004001;
    }

    @Override
    public int getMaxCount() {
        return -2004002;
    }

    public SdkAdLoader(Context activity, int adType, AdInteractionListener2 listener, int mode2) {
        super(activity, adType, listener, mode2);
    }

    @Override
    public AdContextHolder createAd(Context activity, final AdInfo item, int adType, int mode2) {
        AdContextHolder adLoader = null;
        // A null context returns null without touching the cache or the registry.
        if (activity != null) {
            final TouchHierarchyListener listener = new TouchHierarchyListener();
            ExpressAdAdapter ads = new ExpressAdAdapter(isCacheDisabled());
            if (!isCacheDisabled()) {
                adLoader = AdCacheManager.SingletonHolder.instance.takeCachedAd(activity, item, ads, AdContextHolder.class);
            }
            // Only slots with sortKey 6 are built fresh; a cache miss for any other key leaves
            // adLoader null.
            if (adLoader == null && item.sortKey == 6) {
                AdFactoryRegistry factory = AdFactoryRegistry.AdManagerBuilder.instance;
                AdFactory3 adapter2 = factory.getAdapterFor(item);
                if (adapter2 == null) {
                    // With no adapter for the slot, the registry is told the result through ads,
                    // and adLoader stays null.
                    factory.notifyAdResult(item, ads);
                } else {
                    adLoader = adapter2.createAd5(activity, item, listener, ads);
                }

            }

            // fillLoadParams is called even when adLoader is still null.
            fillLoadParams(adLoader, item, ads, mode2);
        }

        return adLoader;
    }

    @Override
    public void onResultsReady(AdContextHolder ad, List<NativeExpressAd3> ads) {
        AdContextHolder item = ad;
        if (listener != null) ((AdInteractionListener2) listener).onAdsLoaded(item, ads);
    }
}
