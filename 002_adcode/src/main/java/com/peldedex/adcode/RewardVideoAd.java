/*
 * Wraps an msdk rewarded video on top of RewardVideoAd2. requestAd() needs an Activity and
 * otherwise only schedules a retry; with one it builds a slot from adInfo and loads it.
 * RewardVideoLoadCallback reports load, cache and load failure, and RewardVideoListener reports
 * show, reward, completion, click, close and errors. displayAd() shows the loaded ad and
 * getPrice() picks the bidding price or the configured one.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardAd;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdListener;
import com.bytedance.msdk.api.v2.ad.reward.GMRewardedAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

import java.util.HashMap;

public class RewardVideoAd extends RewardVideoAd2 {

    public RewardVideoAd(Context context, AdInfo adInfo, InterstitialAdListener2 callback) {
        super(context, adInfo, callback);
    }

    @Override
    public Object getAdData() {
        return rewardAd;
    }

    /**
     * Set only by requestAd after an Activity is found; displayAd calls it without a null check,
     * so it must follow a successful requestAd.
     */
    public GMRewardAd rewardAd;

    @Override
    public void requestAd() {
        Activity activity = findActivity();
        if (activity == null) {
            // The Activity check comes first, so a retry pass skips initAdn and creates nothing.
            scheduleActivityRetry();
            return;
        }

        ViewUtils.initAdn(18, appContext, adInfo.title, adInfo.subTitle);
        rewardAd = new GMRewardAd(activity, adInfo.codeId);

        // A timeoutSec of 2 passes orientation 2; any other value, including 0, passes 1.
        int orientation = adInfo.timeoutSec == 2 ? 2 : 1;
        HashMap<String, String> customData = new HashMap<>();
        String slotKey = adInfo.slotKey;
        // The same slotKey is sent under both the "pangle" and "gdt" keys; an empty or null key
        // leaves the map empty, though it is still passed.
        if (!TextUtils.isEmpty(slotKey)) {
            customData.put("pangle", slotKey);
            customData.put("gdt", slotKey);
        }
        String placementId = adInfo.placementId;
        // 为空时传空字符串
        if (TextUtils.isEmpty(placementId)) {
            // This keeps null out of setUserID.
            placementId = "";
        }
        GMAdSlotRewardVideo build = new GMAdSlotRewardVideo.Builder()
                .setMuted(adInfo.enabled)
                .setCustomData(customData)
                .setUserID(placementId)
                .setUseSurfaceView(true)
                .setOrientation(orientation)
                .build();
        // The listener is attached before loadAd so show-time events have a receiver.
        rewardAd.setRewardAdListener(new RewardVideoListener());
        rewardAd.loadAd(build, new RewardVideoLoadCallback());
    }

    @Override
    public void displayAd(Activity callingActivity) {
        if (videoCache == null) {
            // Created once and released on close or destroy.
            videoCache = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
        }
        rewardAd.showRewardAd(callingActivity);
    }

    @Override
    public void destroy() {
        // Base cleanup runs first, then the holder, then the SDK ad.
        super.destroy();
        if (videoCache != null) {
            videoCache.destroy();
        }

        if (rewardAd != null) {
            rewardAd.destroy();
        }
    }

    @Override
    public boolean isValid() {
        // Before requestAd creates rewardAd, validity comes from the base class.
        return rewardAd != null ? rewardAd.isReady() : super.isValid();
    }

    @Override
    public double getPrice() {
        // Outside bidding mode 1, or with a null info or blank preEcpm, priceCpm is returned;
        // otherwise the trimmed string is parsed with no truncation, e.g. " 12.7 " returns 12.7.
        if (biddingMode != 1) {
            return adInfo.priceCpm;
        }
        GMAdEcpmInfo showEcpm = rewardAd.getShowEcpm();
        String preEcpm = showEcpm == null ? null : showEcpm.getPreEcpm();
        if (preEcpm != null && !TextUtils.isEmpty(preEcpm.trim())) {
            return Double.parseDouble(preEcpm.trim());
        }
        return adInfo.priceCpm;
    }

    @Override
    public int getAdType() {
        return 18;
    }

    public class RewardVideoLoadCallback implements GMRewardedAdLoadCallback {
        @Override
        public void onRewardVideoAdLoad() {
            if (callback != null) {
                // Load and cache are reported separately, so the callback can see the ad before
                // its video is cached.
                callback.onAdLoaded(RewardVideoAd.this);
            }
        }

        @Override
        public void onRewardVideoCached() {
            if (callback != null) {
                callback.onRewardVideoCached();
            }
        }

        @Override
        public void onRewardVideoLoadFail(@NonNull AdError adError) {
            if (callback != null) {
                callback.onError(getAdType(), adError.code, adError.message);
            }

        }
    }

    public class RewardVideoListener implements GMRewardedAdListener {

        /**
         * Playback errors go through onError2 with code -1 and an empty message, separate from the
         * onError used for load and show failures.
         */
        public void onVideoError() {
            if (callback != null) {
                callback.onError2(getAdType(), -1, "");
            }
        }

        public void onSkippedVideo() {
            //用户跳过视频
        }

        public void onRewardedAdShowFail(@NonNull AdError adError) {
            if (callback != null) {
                callback.onError(getAdType(), adError.code, adError.message);
            }
        }

        public void onRewardVerify(@NonNull RewardItem rewardItem) {
            // The RewardItem is not passed on; the callback only learns that the reward was
            // verified.
            if (callback != null) {
                callback.onReward();
            }
        }

        public void onRewardedAdShow() {
            if (callback != null) {
                callback.onAdShow();
            }
        }

        public void onRewardedAdClosed() {
            // The holder is released before onAdClosed is reported.
            if (videoCache != null) {
                videoCache.destroy();
            }
            if (callback != null) {
                callback.onAdClosed();
            }
        }

        public void onVideoComplete() {
            if (callback != null) {
                callback.onVideoComplete();
            }
        }

        public void onRewardClick() {
            if (callback != null) {
                callback.onAdClicked();
            }
        }
    }

}
