/*
 * Loads and shows a Sigmob splash ad for the given AdInfo and forwards the SDK's listener events
 * to the splash callback with platform code 12. load builds the request and starts loading, the
 * SDK answers through SplashListener, onViewAttached shows the loaded ad in the container, and
 * destroy releases it. In bidding mode, win and loss results go to BiddingNotifier and the ad's
 * own eCPM is set as its bid just before showing.
 */
package com.peldedex.adcode;

import android.content.Context;

import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

import java.util.Map;

/**
 * 开屏广告
 */
public class SigmobSplashAd extends BaseAdapter2 {

    public WindSplashAD splashAd;

    public SigmobSplashAd(Context context, AdInfo adData, AdConfig2 adConfig, SplashAdCallback callback) {
        super(context, adData, adConfig, callback);
    }

    @Override
    public Object getAdData() {
        return splashAd;
    }

    @Override
    public void load() {
        // When the title has no comma, nothing is requested and no callback fires.
        if (adInfo.title.contains(",")) {
            ViewUtils.initAdn(12, appContext, this.adInfo.title, this.adInfo.subTitle);
            WindSplashAdRequest adRequest = new WindSplashAdRequest(adInfo.codeId, adInfo.placementId, null);
            // The timeout in milliseconds becomes a fetch delay in whole seconds: 5000 gives 5,
            // 999 gives 0, and -1000 or less falls back to 3.
            int c = (int) (adInfo.defaultTimeout / 1000);
            adRequest.setFetchDelay(c < 0 ? 3 : c);
            adRequest.setDisableAutoHideAd(true);
            splashAd = new WindSplashAD(adRequest, new SplashListener());
            if (isBidding()) {
                // In bidding mode the floor comes from adInfo.delayMillis, truncated to int and
                // expressed in CNY.
                splashAd.setBidFloor((int) adInfo.delayMillis);
                splashAd.setCurrency("CNY");
            }
            splashAd.loadAd();
        }
    }

    @Override
    public void reportBiddingWin(Map<String, Object> map) {
        BiddingNotifier.sendWinNotification(splashAd, map);
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> map) {
        BiddingNotifier.sendLossNotification(splashAd, map);
    }

    @Override
    public void onViewAttached() {
        if (splashAd != null) {
            if (isBidding()) {
                // parseIntSafe turns the SDK's eCPM string into the bid value.
                splashAd.setBidEcpm(ViewUtils.parseIntSafe(splashAd.getEcpm()));
            }
            this.splashAd.show(getContainerGroup());
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (splashAd != null) {
            splashAd.destroy();
        }
        splashAd = null;
    }

    @Override
    public boolean isValid() {
        // When an ad exists its readiness decides; without one, or when isReady throws, the base
        // class decides.
        try {
            WindSplashAD ad = this.splashAd;
            if (ad != null) {
                return ad.isReady();
            }
        } catch (Throwable e) {
        }
        return super.isValid();
    }

    public class SplashListener implements WindSplashADListener {

        public void onSplashAdClick(String placementId) {
            if (callback != null) callback.onAdClicked();
        }

        /**
         * Closing and skipping both map to onAdDismiss, so the callback cannot tell them apart.
         */
        public void onSplashAdClose(String placementId) {
            if (callback != null) callback.onAdDismiss();
        }

        public void onSplashAdLoadFail(WindAdError error, String placementId) {
            if (callback != null) callback.onError(12, error.getErrorCode(), error.getMessage());
        }

        public void onSplashAdLoadSuccess(String placementId) {
            if (callback != null) callback.onAdLoad(SigmobSplashAd.this);
        }

        public void onSplashAdShow(String placementId) {
            // A show reports onAdShow and then onAdExposure, in that order.
            if (callback != null) {
                callback.onAdShow();
                callback.onAdExposure();
            }
        }

        public void onSplashAdShowError(WindAdError error, String placementId) {
            if (callback != null) callback.onError(12, error.getErrorCode(), error.getMessage());
        }

        public void onSplashAdSkip(String placementId) {
            if (callback != null) callback.onAdDismiss();
        }
    }
}
