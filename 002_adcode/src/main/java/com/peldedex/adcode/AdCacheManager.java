package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AdCacheManager {
    public final ConcurrentHashMap<String, BaseBiddingAd> cache = new ConcurrentHashMap<>();

    public static class SingletonHolder {
        public static AdCacheManager instance = new AdCacheManager();
    }

    public final String cacheKey(AdInfo adInfo) {
        return adInfo.sortKey + "$" + adInfo.adFormat + "$" + adInfo.unitId;
    }

    // Ads with sortKey 10, adType 1 or an unknown price (-1) are not cached.
    public synchronized void cacheAd(BaseBiddingAd ad) {
        if (ad.adInfo == null || !ad.isAdDataComplete()) return;
        AdInfo adData = ad.adInfo;
        boolean isFeedOrDraw = adData.sortKey == 10;
        if (isFeedOrDraw) return;
        double price = adData.priceCpm;
        boolean hasSdk = adData.adType != 1 && price != -1.0;
        if (!hasSdk) return;
        String key = cacheKey(adData);
        if (key != null && this.cache != null) {
            if (!this.cache.containsKey(key)) {
                ad.reset();
                this.cache.put(key, ad);
                int size = this.cache.size();
                double price2 = ad.adInfo.priceCpm;
            }
        }
    }

    public <T extends BaseBiddingAd> T takeCachedAd(Context context, AdInfo adInfo, AdCallback adListener, Class<T> responseClass) {
        try {
            BaseBiddingAd adResponse;
            if (adInfo != null) {
                String key = cacheKey(adInfo);
                synchronized (this) {
                    adResponse = this.cache.remove(key);
                }
                if (adResponse == null || !responseClass.isAssignableFrom(adResponse.getClass())) {
                    adResponse = null;
                }
            } else {
                adResponse = null;
            }
            if (adResponse != null && adResponse.isAdDataComplete()) {
                adResponse.copyConfig(adInfo);
                if (context instanceof Activity) {
                    adResponse.setActivity((Activity) context);
                } else if (adResponse.appContext == null) {
                    adResponse.appContext = context;
                }
                adResponse.setAdListener(adListener);
                ((AdItemBase) adListener).setFromCache(true);
                return (T) adResponse;
            }
        } catch (Throwable t) {
        }
        return null;
    }

    public void updatePrice(AdInfo adInfo) {
        try {
            if (adInfo.adType == 2 && adInfo.priceCpm == -1.0) return;
            String key = cacheKey(adInfo);
            BaseBiddingAd adResponse;
            synchronized (this) {
                adResponse = this.cache.get(key);
            }
            if (adResponse == null || adResponse.adInfo == null) return;
            double oldPrice = adResponse.adInfo.priceCpm;
            double newPrice = adInfo.priceCpm;
            if (oldPrice != newPrice) {
                adResponse.adInfo.priceCpm = newPrice;
            }
        } catch (Throwable t) {
        }
    }

    public boolean isCached(BaseBiddingAd ad) {
        if (ad.adInfo == null) return false;
        return this.cache.containsKey(cacheKey(ad.adInfo));
    }

    public final void trimSubList(List<List<AdInfo>> list, int foundGroup, int foundIndex) {
        if (foundGroup < 0 || foundIndex < 0) return;
        List<AdInfo> firstList = list.get(foundGroup);
        List<List<AdInfo>> newGroups = AdSdkUtils.sliceLists(list, 0, foundGroup);
        int end = foundIndex + 1;
        List<AdInfo> filteredList = new ArrayList<>();
        if (end > 0) {
            for (int index = 0; index < end; index++) {
                if (index < firstList.size()) {
                    filteredList.add(firstList.get(index));
                }
            }
        }
        if (filteredList.size() > 0) {
            newGroups.add(filteredList);
        }
        if (newGroups.size() > 0) {
            list.clear();
            list.addAll(newGroups);
        }
    }

    public synchronized void dispatchValidAds(TypedCallback callback) {
        if (this.cache != null && this.cache.size() > 0) {
            Iterator<Map.Entry<String, BaseBiddingAd>> iterator = this.cache.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, BaseBiddingAd> entry = iterator.next();
                BaseBiddingAd ad = entry.getValue();
                if (ad == null || !ad.isAdDataComplete()) {
                    iterator.remove();
                } else {
                    ((AdResultCollector) callback).collect(ad);
                }
            }
        }
        ((AdResultCollector) callback).commitResults();
    }
}
