/*
 * Keeps one bidding record per position id in a concurrent map. Each record holds a rank and
 * expiry set by updateEntry, a best price raised by updatePrice and updatePriceValue, and a floor
 * price. filterByPrice uses these to drop leading groups from a list of ad groups, judged by each
 * group's first priceCpm. persist writes qualifying records as a JSON array under one stored key
 * through AdUtils. Every public method is synchronized on the shared instance and swallows
 * exceptions.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.util.AbstractMap;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 存储广告实例的竞胜的广告对象
 * 竞胜对象包括，竞胜名次，竞胜价格
 */
public class BiddingPriceCache {
    public static final BiddingPriceCache INSTANCE = new BiddingPriceCache();

    public final ConcurrentHashMap<String, AdPriceInfo> cache;
    public boolean initialized = false;

    public BiddingPriceCache() {
        this.cache = new ConcurrentHashMap<>();
    }

    public synchronized void updateEntry(String posId, int priorityCount, long expireTime) {
        try {
            if (TextUtils.isEmpty(posId)) {
                return;
            }
            final AdPriceInfo entry = this.cache.get(posId);
            if (entry != null) {
                final int oldPc = entry.rank;
                final long oldExpireTime = entry.expireTime;
                // For an existing entry, a negative count or a non-positive expiry makes the whole
                // call a no-op, even when the other argument is usable.
                if (priorityCount < 0) {
                    return;
                }
                if (expireTime <= 0) {
                    return;
                }
                // Only a real change is written, and it is persisted only while the entry still
                // passes isValid().
                if (oldPc != priorityCount || oldExpireTime != expireTime) {

                    entry.rank = priorityCount;
                    entry.expireTime = expireTime;
                    if (entry.isValid()) {
                        this.persist();
                    }
                }
                return;
            } else {
                final AdPriceInfo adPriceInfo = new AdPriceInfo();
                adPriceInfo.key = posId;
                // A new entry starts with the lowest int as price and the lowest long as
                // timestamp, so the first non-negative price in updatePriceValue always replaces
                // it. Invalid rank or expiry arguments leave those fields at their defaults. The
                // new entry is not persisted here.
                adPriceInfo.ecpm = -2147483648;
                adPriceInfo.timestamp = Long.MIN_VALUE;
                if (expireTime > 0) {
                    adPriceInfo.expireTime = expireTime;
                }

                if (priorityCount >= 0) {
                    adPriceInfo.rank = priorityCount;
                }
                this.cache.put(posId, adPriceInfo);
                return;

            }

        } catch (Exception e) {
        }
    }

    public synchronized void updatePrice(String placeId, Object ad) {
        try {
            if (ad == null) {
                return;
            }
            if (ad instanceof BaseBiddingAd) {
                // Only BaseBiddingAd instances move the price; any other ad object is ignored.
                final AdInfo adCode = ((BaseBiddingAd) ad).adInfo;
                double priceCpm = adCode.priceCpm;
                if (adCode.adType == 2) {
                    priceCpm = 0;//此类型按0价格记录
                }
                this.updatePriceValue(placeId, priceCpm);
            }
        } catch (Exception e) {
        }
    }

    public final synchronized void updatePriceValue(String posId, double price) {
        // Negative prices and positions never registered through updateEntry are ignored.
        if (!TextUtils.isEmpty(posId) && price >= 0) {
            final AdPriceInfo value = this.cache.get(posId);
            if (value != null) {
                double oldPrice = value.ecpm;
                // Any accepted call clears the floor price, which sends the next filterByPrice
                // down the rank path.
                value.floorPrice = -1;
                // Expiry counts from the last stored price and only applies when isValid() holds.
                // E.g. with expireTime 60000 and a price stored 90000 ms ago, the entry is expired
                // and even a lower price replaces it.
                boolean expired = value.isValid() && System.currentTimeMillis() - value.timestamp > value.expireTime;
                if (!expired) {
                    System.currentTimeMillis();
                }

                // Otherwise only a strictly higher price is stored, and each stored price is
                // persisted at once.
                if (price > oldPrice || expired) {
                    value.ecpm = price;
                    value.timestamp = System.currentTimeMillis();
                    this.persist();
                }
            }

        }

    }

    /**
     * Gives -1 for an empty map or an unknown id. The stored value can also be the initial minimum
     * int from updateEntry, which findPriceIndex treats like no price.
     */
    public synchronized double getPrice(String placeId) {
        if (this.cache != null && this.cache.size() > 0) {
            final AdPriceInfo entry = this.cache.get(placeId);
            if (entry != null) {
                return entry.ecpm;
            }
            return -1;

        }
        return -1;
    }

    /**
     * 按照价格过滤广告对象
     *
     * @param placeId 广告类型
     * @param cpds    广告对象
     * @return 返回过滤的广告对象
     */
    public synchronized List<List<AdInfo>> filterByPrice(String placeId, List<List<AdInfo>> cpds) {
        try {
            if (this.cache != null && this.cache.size() > 0) {
                final AdPriceInfo entry = this.cache.get(placeId);
                double price, value = 0;
                if (entry != null && entry.isValid() && entry.floorPrice <= 0) {
                    // The rank becomes the index offset handed to findPriceIndex.
                    price = entry.rank;
                    if (!TextUtils.isEmpty(placeId) && price >= 0 && cpds.size() > 0) {
                        int pos = this.findPriceIndex(placeId, cpds, (int) price);
                        // Only a position strictly inside the list cuts it; 0, negative or
                        // too-large positions return the list unchanged. E.g. heads [9,7,5,3,1],
                        // cached price 5 and rank 1: the first head at or below 5 is at 2, so pos
                        // is 1 and the slice runs from 1 to 5.
                        if (pos > 0 && pos < cpds.size()) {
                            List<List<AdInfo>> cpdList = AdSdkUtils.sliceLists(cpds, pos, cpds.size());
                            if (cpdList.size() > 0) {
                                return cpdList;
                            }
                        }
                    }
                    return cpds;
                } else {
                    // Floor path: pos becomes the first group whose head price is at or below the
                    // floor. If no group qualifies, pos stays 0 and the slice starts at 0.
                    if(entry != null && entry.floorPrice > 0) {
                        value = entry.floorPrice;
                        int pos = 0;
                        for (int i = 0; i < cpds.size(); i++) {
                            List<AdInfo> list = cpds.get(i);
                            if (list != null && list.size() > 0 && list.get(0).priceCpm <= value) {
                                pos = i;
                                break;
                            }
                        }
                        List<List<AdInfo>> cpdList = AdSdkUtils.sliceLists(cpds, pos, cpds.size());
                        if (cpdList.size() > 0) {
                            return cpdList;
                        }
                    }
                }

            }

        } catch (Exception ex) {
        }
        return cpds;
    }


    /**
     * 寻找价格对应的目标索引
     *
     * @param placeId 广告类型
     * @param cpds    广告列表数据
     * @param index   索引位置
     * @return 返回索引
     */
    public final synchronized int findPriceIndex(String placeId, List<List<AdInfo>> cpds, int index) {
        // A cached price below 0, whether missing or the initial minimum, gives -1.
        double price = this.getPrice(placeId);
        if (price < 0) {
            return -1;
        }

        int i;
        if (cpds.size() <= 0 || index < 0) {
            return -1;
        }
        for (i = 0; i < cpds.size(); ++i) {
            List<AdInfo> list = cpds.get(i);
            // Null or empty groups, null heads and heads priced above the cached price are
            // skipped. The loop stops at the first group whose head is at or below it.
            if (list == null || (list.size() <= 0 || list.get(0) == null || !(list.get(0).priceCpm <= price))) continue;
            break;
        }
        if (i >= cpds.size()) {
            i = -1;
        }
        // A match at i gives i minus index, which is negative when index exceeds i. With no match,
        // index 0 gives the last position and any other index gives size minus index, e.g. 5
        // groups and index 2 give 3.
        if (i != -1) {
            return i - index;
        } else {
            if (index == 0) return cpds.size() - 1;
        }
        return cpds.size() - index;
    }

    /**
     * 持久化广告缓存数据
     */
    public final synchronized void persist() {
        try {
            Context ctx = AdSdkState.appContext;
            final Set<String> keys = ((AbstractMap<String, AdPriceInfo>) this.cache).keySet();
            // With an empty map this returns before touching storage, so a previously stored array
            // stays.
            if (keys.size() <= 0) {
                return;
            }
            JSONArray cps = new JSONArray();
            for (String key : keys) {
                AdPriceInfo entry = this.cache.get(key);
                // A record is written when it has a positive price and passes isValid(), or when
                // it has a positive floor price. If none qualify, the stored key is removed so an
                // earlier array does not remain.
                if ((entry != null && entry.ecpm > 0 && entry.isValid()) || (entry != null && entry.floorPrice > 0)) {
                    JSONObject item = entry.toJson();
                    if (item != null) {
                        cps.put(item);
                    }
                }
            }
            if (cps.length() > 0) {
                AdUtils.putString(ctx, "snhpk", cps.toString().trim());
            } else {
                AdUtils.remove(ctx, "snhpk");
            }

        } catch (Exception e) {
        }
    }
}
