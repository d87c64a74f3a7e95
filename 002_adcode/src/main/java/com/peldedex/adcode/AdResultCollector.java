/*
 * Gathers bidding ads that match one ad class and one placement key into a pending list, then
 * moves them in sorted order into a results list and evicts each one from a cache. collect does
 * the filtering. It skips ads with no adInfo, ads whose class is not assignable to adClass, and
 * ads whose sourceId differs from placementKey. commitResults sorts the pending ads by their
 * natural ordering and appends them to results until their combined item count reaches limit. It
 * evicts each appended ad from the cache that cacheMode selects, then clears pending. Both lists
 * come from the caller and are changed in place.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import java.util.Collections;
import java.util.List;

/**
 * 回调结果收集，外层单位需要排序
 */
public class AdResultCollector implements TypedCallback {
    public final List results;
    public final List pending;
    public final String placementKey;
    public final Class adClass;
    public final int cacheMode;
    public final int limit;

    public AdResultCollector(Class adClass, String placementKey, List pending, List results, int cacheMode, int limit) {
        this.adClass = adClass;
        this.placementKey = placementKey;
        this.pending = pending;
        this.results = results;
        this.cacheMode = cacheMode;
        this.limit = limit;
    }

    @Override
    public void collect(BaseBiddingAd ad) {
        if (ad.adInfo == null) return;
        // A null adClass rejects every ad.
        if (this.adClass == null || !this.adClass.isAssignableFrom(ad.getClass())) return;
        if (TextUtils.equals(this.placementKey, ad.adInfo.sourceId)) {
            pending.add((ListAdBase) ad);
        }
    }

    public void commitResults() {
        if (pending.size() > 0) {
            // The sort requires ListAdBase to be Comparable, and its order decides which ads get
            // into results before the limit stops the loop.
            Collections.sort(pending);
            int totalSize = 0;
            for (int i = 0; i < pending.size(); i++) {
                ListAdBase polymerizationAd = (ListAdBase) pending.get(i);
                totalSize += ((ListAdBase) pending.get(i)).items.size();
                results.add(polymerizationAd);
                //删除缓存
                if (cacheMode == 1) {
                    BiddingAdCache resultCache = BiddingAdCache.INSTANCE;
                    synchronized (resultCache) {
                        if (!TextUtils.isEmpty(placementKey) && polymerizationAd != null) {
                            List<BaseBiddingAd> list = resultCache.adCache.get(placementKey);
                            if (list != null && list.contains(polymerizationAd)) {
                                list.remove(polymerizationAd);
                            }
                        }
                    }
                } else if (cacheMode == 2) {
                    AdCacheManager cacheManager = AdCacheManager.SingletonHolder.instance;
                    AdInfo adInfo = polymerizationAd.adInfo;
                    synchronized (cacheManager) {
                        if (adInfo != null) {
                            String key = cacheManager.cacheKey(adInfo);
                            cacheManager.cache.remove(key);
                        }
                    }
                }
                // The limit is checked after the add, so the ad that crosses the limit is still
                // kept. For example, with limit 5 and item counts 3, 3, 2, the first two ads are
                // kept (total 6) and the third is not.
                if (totalSize >= limit) {
                    break;
                }
            }
            // Ads left after the limit is reached are dropped here; they are not kept for a later
            // commit.
            pending.clear();
        }
    }
}
