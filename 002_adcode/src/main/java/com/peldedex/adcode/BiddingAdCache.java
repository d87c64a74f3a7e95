package com.peldedex.adcode;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class BiddingAdCache {
    public static final BiddingAdCache INSTANCE = new BiddingAdCache();

    public final ConcurrentHashMap<String, List<BaseBiddingAd>> adCache;

    public BiddingAdCache() {
        this.adCache = new ConcurrentHashMap<>();
    }

    public synchronized void collectResults(String placementKey, TypedCallback typedCallback) {
        if (TextUtils.isEmpty(placementKey)) {
            return;
        }
        List<BaseBiddingAd> biddingAds = adCache.get(placementKey);
        if (biddingAds != null && biddingAds.size() > 0) {
            for (BaseBiddingAd biddingAd : biddingAds) {
                if (biddingAd != null && biddingAd.isAdDataComplete()) {
                    ((AdResultCollector) typedCallback).collect(biddingAd);
                }
            }
        }
        ((AdResultCollector) typedCallback).commitResults();
    }

    public synchronized boolean loadAds(AdConfig config, AdListener2 listener) {
        FeedAdListener feedListener = (FeedAdListener) listener;
        boolean result = false;
        try {
            String thirdId = config.codeId;
            int count = config.adCount;
            if (count <= 0) {
                count = 1;
            }
            List<NativeAdData3> list = new ArrayList<>();
            // first source that delivered any ads
            AbstractFeedAd firstSource = null;
            List<AbstractFeedAd> firstAds = queryCachedAds(thirdId, count, AbstractFeedAd.class, 1);
            if (firstAds != null && firstAds.size() > 0) {
                for (AbstractFeedAd adSource : firstAds) {
                    List<NativeAdData3> tmpAds = fetchFeedAds(adSource, feedListener);
                    if (tmpAds != null && tmpAds.size() > 0) {
                        if (firstSource == null) {
                            firstSource = adSource;
                        }
                        list.addAll(tmpAds);
                    }
                }
            }
            if (list.size() < count) {
                List<AbstractFeedAd> secondAds = queryCachedAds(thirdId, count - list.size(), AbstractFeedAd.class, 2);
                if (secondAds != null && secondAds.size() > 0) {
                    for (AbstractFeedAd adSource : secondAds) {
                        List<NativeAdData3> tmpAds = fetchFeedAds(adSource, feedListener);
                        if (tmpAds != null && tmpAds.size() > 0) {
                            if (firstSource == null) {
                                firstSource = adSource;
                            }
                            list.addAll(tmpAds);
                        }
                    }
                }
            }
            if (list.size() > 0) {
                try {
                    Collections.sort((List) list);
                } catch (Exception ignored) {
                }
                String source = config.source;
                List<NativeAdData3> response = new ArrayList<>();
                int size = list.size();
                for (int index = 0; index < count; index++) {
                    if (index < size) {
                        NativeAdData3 ad = list.get(index);
                        response.add(ad);
                        if (ad != null && !TextUtils.isEmpty(source) && ad instanceof AdSettingsProvider) {
                            AbstractFeedAd settings = ((AdSettingsProvider) ad).getSettings();
                            if (settings != null) {
                                AdInfo adInfo = settings.adInfo;
                                if (adInfo != null) {
                                    adInfo.setSource(source);
                                }
                            }
                        }
                    }
                }
                feedListener.onLoad(firstSource, response);
                result = true;
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * The cached ads of a slot that are of the given class, at most about count items: mode 1 from
     * the bidding cache (BiddingAdCache), 2 from AdCacheManager; each one taken is removed from its cache.
     */
    public static <T extends ListAdBase> List<T> queryCachedAds(String placementKey, int count, Class<T> adClass, int mode) {
        List<T> results = new ArrayList<>();
        AdResultCollector collector = new AdResultCollector(adClass, placementKey, new ArrayList(), results, mode, count);
        if (mode == 1) {
            BiddingAdCache.INSTANCE.collectResults(placementKey, collector);
        } else {
            AdCacheManager.SingletonHolder.instance.dispatchValidAds(collector);
        }
        return results;
    }

    /** The items of a cached feed ad, whose events go to the new request's listener from now on. */
    public static List<NativeAdData3> fetchFeedAds(AbstractFeedAd ad, FeedAdListener listener) {
        if (ad == null) {
            return null;
        }
        ad.setAdListener(listener);
        return ad.getItems();
    }
}
