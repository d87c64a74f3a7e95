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
                    ((BiddingResultCollector) typedCallback).collect(biddingAd);
                }
            }
        }
        ((BiddingResultCollector) typedCallback).commitResults();
    }

    public synchronized boolean loadAds(AdConfig config, AdListener2 listener) {
        FeedAdListener feedListener = (FeedAdListener) listener;
        boolean result = false;
        try {
            String thirdId = config.placementKey;
            int count = config.count;
            if (count <= 0) {
                count = 1;
            }
            List<NativeAdData3> list = new ArrayList<>();
            // first source that delivered any ads
            CachedAdSource firstSource = null;
            List<CachedAdSource> firstAds = AdUtils.queryCachedAds(thirdId, count, CachedAdSource.class, 1);
            if (firstAds != null && firstAds.size() > 0) {
                for (CachedAdSource adSource : firstAds) {
                    List<NativeAdData3> tmpAds = AdUtils.fetchFeedAds(adSource, feedListener);
                    if (tmpAds != null && tmpAds.size() > 0) {
                        if (firstSource == null) {
                            firstSource = adSource;
                        }
                        list.addAll(tmpAds);
                    }
                }
            }
            if (list.size() < count) {
                List<CachedAdSource> secondAds = AdUtils.queryCachedAds(thirdId, count - list.size(), CachedAdSource.class, 2);
                if (secondAds != null && secondAds.size() > 0) {
                    for (CachedAdSource adSource : secondAds) {
                        List<NativeAdData3> tmpAds = AdUtils.fetchFeedAds(adSource, feedListener);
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
                    Collections.sort(list);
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
                            AdResponse settings = ((AdSettingsProvider) ad).getSettings();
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
}
