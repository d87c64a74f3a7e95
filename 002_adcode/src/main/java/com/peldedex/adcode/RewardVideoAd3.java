/*
 * Relays reward-video events from the underlying ad to the app callback, reporting shows, clicks,
 * closes and completions through AdUtils along the way. A load success ends the request through
 * onAdFinished and a load error goes to reportFailure. Every relay to the callback except
 * onRewardVideoCached is gated by isAdValid.
 */
package com.peldedex.adcode;

/**
 * 激励视频广告
 */
public class RewardVideoAd3 extends AdAdapterBase<RewardVideoRequest, RewardVideoAd2, InterstitialAdListener2> implements InterstitialAdListener2 {

    /**
     * Set by onAdShow and 0 until the first show.
     */
    public long showTime;

    public RewardVideoAd3(int ad) {
        super(ad);
    }

    @Override
    public void onAdLoaded(InteractionAd ad) {
        onAdFinished();
    }

    @Override
    public void onError(int code, int subCode, String error) {
        reportFailure(code, subCode, error);
    }

    @Override
    public void onAdClicked() {
        if (isAdValid()) {
            long now = System.currentTimeMillis();
            // Milliseconds from show to click, stored in the slot extras before the allow check; a
            // show at 1000 and a click at 4500 give 3500. The click is reported even when
            // isAdAllowed is false, but the callback is then skipped.
            long use = now - showTime;
            if (slot != null) slot.putExtra(3000, EncodedKeys.SHOW_CLICK_INTERVAL, use);
            boolean allow = AdSdkUtils.isAdAllowed(slot);
            AdUtils.reportClick(AdSdkState.appContext, slot, manager, ad);
            if (allow) {
                if (callback != null) callback.onAdClicked();
            }
        }
    }

    @Override
    public void onAdClosed() {
        if (isAdValid()) {
            AdUtils.reportEvent(AdSdkState.appContext, 11000, slot, null);
            if(callback != null) callback.onAdClosed();
        }
    }

    @Override
    public void onAdShow() {
        if (isAdValid()) {
            showTime = System.currentTimeMillis();
            AdUtils.reportShow(AdSdkState.appContext, slot, manager, ad);
            if(callback != null) callback.onAdShow();
        }
    }

    @Override
    public void onReward() {
        if (isAdValid()) {
            if(callback != null) callback.onReward();
        }
    }

    @Override
    public void onRewardVideoCached() {
        if(callback != null) callback.onRewardVideoCached();
    }

    @Override
    public void onVideoComplete() {
        if (isAdValid()) {
            AdUtils.reportEvent(AdSdkState.appContext, 9000, slot, null);
            if(callback != null) callback.onVideoComplete();
        }
    }

    @Override
    public void onError2(int code, int subCode, String error) {
        if (isAdValid()) {
            if(callback != null) callback.onError2(code, subCode, error);
        }
    }

    @Override
    public void onAdExposure() {
        if (isAdValid()) {
            if(callback != null) callback.onAdExposure();
        }
    }

    @Override
    public void onRewardTriggered() {
        if (isAdValid()) {
            if(callback != null) callback.onRewardTriggered();
        }
    }
}
