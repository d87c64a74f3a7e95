/*
 * Listens for native ad loads on one slot and files each loaded ad's settings object into the
 * shared caches. Bidding ads (biddingMode 1) go into BiddingAdCache's per-slot list without
 * duplicates; other ads go to AdCacheManager unless it already holds them. Each ad is reset before
 * it is stored. failCount records the latest outcome: 3 after an error, 2 after a load.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public class NativeAdCacheLoader extends AbstractSlotState<NativeAdData3, NativeAdLoadListener> {
public final NativeAdLoadListener listener = new NativeAdLoadListener() {

        @Override
        public void onError(int i, int i1, String s) {
            failCount = 3;
        }

        @Override
        public void onNativeAdLoad(List<NativeAdData3> nativeAds) {


            failCount = 2;
            if (nativeAds != null&&nativeAds.size()>0) {

                for (int i = 0; i < nativeAds.size(); i++) {
                    NativeAdData3 ad =nativeAds.get(i);
                    // Null entries and ads that do not provide settings are skipped.
                    if(ad == null || !(ad instanceof AdSettingsProvider)) continue;
                    AbstractFeedAd item = ((AdSettingsProvider) ad).getSettings();

                        BiddingAdCache registry = BiddingAdCache.INSTANCE;
                        // The list lookup, creation and insert all happen under the registry's
                        // lock, so loads through this listener cannot add the same ad twice.
                        synchronized (registry) {
                            // Nothing is stored when slotId is empty or the ad has no settings.
                            if (!TextUtils.isEmpty(slotId) && item != null) {
                                List<BaseBiddingAd> list = registry.adCache.get(slotId);
                                // The slot's list is created even when the ad goes to
                                // AdCacheManager instead.
                                if (list == null) {
                                    list = new ArrayList<>();
                                    registry.adCache.put(slotId,list);
                                }
                                if (item.biddingMode != 1) {
                                    if (!AdCacheManager.SingletonHolder.instance.isCached(item)) {
                                        item.items.size();
                                        // reset() drops the ad's listener, activity and per-load
                                        // extras before it waits in the cache.
                                        item.reset();
                                        AdCacheManager.SingletonHolder.instance.cacheAd(item);
                                    }
                                } else if (!list.contains(item)) {
                                    item.items.size();
                                    item.reset();
                                    list.add(item);
                                }
                            }
                        }
                }



            }
        }

        @Override
        public void onAdShown(NativeAdData3 nativeAd) {

        }

        @Override
        public void onAdClicked(NativeAdData3 nativeAd) {

        }
    };

    public NativeAdCacheLoader(String slotId) {
        super(slotId);
    }
}
