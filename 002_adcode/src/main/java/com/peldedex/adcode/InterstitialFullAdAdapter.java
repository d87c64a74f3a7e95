/*
 * Loads and shows a full-screen interstitial through GMInterstitialFullAd as ad type 18 and relays
 * its events to the FullScreenVideoListener callback. load needs an Activity: without one it
 * schedules a retry instead of loading. With one it builds the slot, attaches the interaction
 * listener and starts the load, whose listener reports readiness. getPrice prefers the SDK's eCPM
 * in bidding mode 1. isValid defers to the ad's isReady once the ad exists.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.GMAdEcpmInfo;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAd;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdListener;
import com.bytedance.msdk.api.v2.ad.interstitialFull.GMInterstitialFullAdLoadCallback;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitialFull;

/**
 * 插屏全屏广告
 */
public class InterstitialFullAdAdapter extends BaseAd {
    public GMInterstitialFullAd interstitialAd;

    public InterstitialFullAdAdapter(Context context, AdInfo ad, FullScreenVideoListener listener) {
        super(context, ad, listener);
    }

    @Override
    public void load() {
        ViewUtils.initAdn(18, appContext, adInfo.title, adInfo.subTitle);
        Activity activity = getActivity();
        if (activity != null) {
            // A timeoutSec of 2 selects orientation 2, and every other value selects 1.
            int orientation = adInfo.timeoutSec == 2 ? 2 : 1;
            interstitialAd = new GMInterstitialFullAd(activity, adInfo.codeId);
            GMAdSlotInterstitialFull adSlot = new GMAdSlotInterstitialFull.Builder()
                    .setImageAdSize(adInfo.slotWidth, adInfo.slotHeight)
                    .setMuted(adInfo.enabled)
                    .setOrientation(orientation)
                    .build();
            // The interaction listener is attached before loadAd, so it is already in place
            // whenever the load completes and the ad is shown.
            interstitialAd.setAdInterstitialFullListener(new InterstitialFullListener());
            interstitialAd.loadAd(adSlot, new InterstitialFullLoadListener());
        } else {
            scheduleActivityRetry();
        }
    }

    @Override
    public Object getAdData() {
        return interstitialAd;
    }

    @Override
    public int getAdType() {
        return 18;
    }

    @Override
    public double getPrice() {
        if (biddingMode == 1) {
            // interstitialAd is dereferenced without a check, so in bidding mode 1 this must only
            // be called after load has created the ad.
            GMAdEcpmInfo ecpmInfo = interstitialAd.getShowEcpm();
            if (ecpmInfo != null) {
                String preEcpm = ecpmInfo.getPreEcpm();
                if (preEcpm != null && !TextUtils.isEmpty(preEcpm.trim())) {
                    // The string is parsed as a double and truncated to an int before widening
                    // back to double, so "123.9" yields 123.0. A non-numeric value throws
                    // NumberFormatException.
                    return (int) Double.parseDouble(preEcpm.trim());
                }
            }
        }
        // This is used outside bidding mode 1, or when the SDK gives no eCPM info or only a blank
        // string.
        return adInfo.priceCpm;
    }

    @Override
    public void showAd(Activity activity) {
        // adHelper is created once, on the first show, and kept for later shows.
        if (adHelper == null) {
            adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
            });
        }
        // Showing before load has created the ad does nothing.
        if (interstitialAd != null) {
            interstitialAd.showAd(activity);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) interstitialAd.destroy();
    }

    @Override
    public boolean isValid() {
        if (interstitialAd != null) {
            // Before load creates the ad, validity comes from the base class; after that, only the
            // SDK's readiness counts.
            return interstitialAd.isReady();
        } else {
            return super.isValid();
        }
    }

    /**
     * A load failure goes to onError with the SDK's code and message, and success goes to
     * onAdReady; the cached event is not forwarded.
     */
    public class InterstitialFullLoadListener implements GMInterstitialFullAdLoadCallback {
        @Override
        public void onInterstitialFullLoadFail(@NonNull AdError adError) {
            if (callback != null)
                callback.onError(getAdType(), adError.code, adError.message);
        }

        @Override
        public void onInterstitialFullAdLoad() {
            if (callback != null)
                callback.onAdReady(InterstitialFullAdAdapter.this);
        }

        @Override
        public void onInterstitialFullCached() {
        }
    }

    /**
     * Only show, show failure, click and close reach the callback; a show failure is reported
     * through the same onError as a load failure. Video, reward and leave-app events are ignored.
     */
    public class InterstitialFullListener implements GMInterstitialFullAdListener {

        @Override
        public void onInterstitialFullShow() {
            if (callback != null) callback.onAdShow();
        }

        @Override
        public void onInterstitialFullShowFail(@NonNull AdError adError) {
            if (callback != null)
                callback.onError(getAdType(), adError.code, adError.message);
        }

        @Override
        public void onInterstitialFullClick() {
            if (callback != null) callback.onAdClicked();
        }

        @Override
        public void onInterstitialFullClosed() {
            if (callback != null) callback.onAdClosed();
        }

        @Override
        public void onAdLeftApplication() {

        }

        @Override
        public void onAdOpened() {

        }

        @Override
        public void onVideoComplete() {

        }

        @Override
        public void onVideoError() {

        }

        @Override
        public void onSkippedVideo() {

        }

        @Override
        public void onRewardVerify(@NonNull RewardItem rewardItem) {

        }
    }
}
