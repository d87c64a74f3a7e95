/*
 * Adapts feed-ad callbacks for one slot to a NativeAdLoadListener, keeping the slot id and the
 * time the request was made. On a successful load it reports event 1006 with the elapsed time and
 * hands the ads on, either at once or after the slot's configured delay on the cache manager's
 * handler. The other callbacks forward to the listener only when it is set, and errors pass
 * through ErrorMapper first.
 */
package com.peldedex.adcode;

import android.util.Pair;

import java.util.List;

public class AdRequestHolder implements FeedAdListener {
    public String slotId;
    public NativeAdLoadListener listener;
    /**
     * Set at construction; the 1006 report measures the load time from this value.
     */
    public long createTime;

    public AdRequestHolder(String posId, NativeAdLoadListener listener) {
        this.slotId = posId;
        this.createTime = System.currentTimeMillis();
        this.listener = listener;
    }

    @Override
    public void onLoad(final AbstractFeedAd feedAd, final List<NativeAdData3> ads) {
        // The report and the delivery run in the same task, so a delayed slot delays its report
        // too: delayMillis 500 posts both 500 ms later.
        Runnable task = new Runnable() {
            public void run() {
                //广告加载成功回调（上报）
                AdInfo info = feedAd.adInfo;
                String msg = ViewUtils.buildElapsedParams(createTime);
                AdUtils.reportEvent(AdSdkState.appContext, 1006, info, msg);
                if (listener != null) {
                    listener.onNativeAdLoad(ads);
                }
            }
        };
        AdCacheManager3 cacheManager = AdCacheManager3.INSTANCE;
        // delay the delivery when the slot has a configured delay
        if (cacheManager.delayConfigs.containsKey(slotId)) {
            SlotDelayConfig delayConfig = cacheManager.delayConfigs.get(slotId);
            if (delayConfig != null) {
                int delay = delayConfig.delayMillis;
                if (delay > 0) {
                    cacheManager.handler.postDelayed(task, delay);
                    return;
                }
            }
        }
        // With no delay entry, a null entry or a delay of 0 or less, the task runs on the calling
        // thread.
        task.run();

    }

    /**
     * Both of these are plain pass-throughs: a single-ad load notice reaches the listener's
     * onAdClicked, and a close reaches onAdShown.
     */
    @Override
    public void onAdLoaded(NativeAdData3 ad) {
        if (listener != null) {
            listener.onAdClicked(ad);
        }
    }

    @Override
    public void onAdClosed(NativeAdData3 ad) {
        if (listener != null) {
            listener.onAdShown(ad);
        }
    }

    @Override
    public void onError(int code, int subCode, String msg) {
        if (listener == null) {
            return;
        }
        // The listener gets the original code together with the mapped sub code and message from
        // the pair.
        Pair<Integer, String> pair = ErrorMapper.mapError(code, subCode, msg);
        listener.onError(code, pair.first, pair.second);
    }
}
