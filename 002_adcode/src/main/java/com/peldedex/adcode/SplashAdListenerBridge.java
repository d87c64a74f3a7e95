/*
 * Bridges the internal SplashLoadCallback to a SplashAd2Listener. Each callback is forwarded only
 * when a listener is set. A loaded SplashAdData is wrapped in a SplashAdWrapper before it is
 * passed on. The wrapper presents the data as a SplashAd2 and falls back to defaults when the data
 * is null.
 */
package com.peldedex.adcode;

import android.view.ViewGroup;

import com.peldedex.adsdk.ads.download.DownloadAdConfirmListener;
import com.peldedex.adsdk.ads.nativ.NativeAd;
import com.peldedex.adsdk.ads.splash.SplashAd2;
import com.peldedex.adsdk.ads.splash.SplashAd2Listener;

import java.util.HashMap;
import java.util.Map;

/**
 * 将 SplashLoadCallback 的回调转发给 SplashAd2Listener
 */
public class SplashAdListenerBridge implements SplashLoadCallback {
    public SplashAd2Listener listener;

    public SplashAdListenerBridge(SplashAd2Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(SplashAdData splashAd) {
        if (listener != null) {
            // Each load creates a new wrapper around the given data, even if that data is null.
            listener.onSplashAdLoad(new SplashAdWrapper(splashAd));
        }
    }

    @Override
    public void onError(int adType, int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onError(adType, errorCode, errorMsg);
        }
    }

    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    @Override
    public void onAdExposure() {
        if (listener != null) {
            listener.onAdExposure();
        }
    }

    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * 将 SplashAdData 适配为 SplashAd2
     */
    public class SplashAdWrapper implements SplashAd2 {
        public SplashAdData ad;

        public SplashAdWrapper(SplashAdData ad) {
            this.ad = ad;
        }

        @Override
        public boolean isValid() {
            // Valid only when the data exists and itself reports valid; null data gives false
            // instead of an exception.
            return ad != null && ad.isValid();
        }

        @Override
        public int getInteractionType() {
            return ad != null ? ad.getInteractionType() : 0;
        }

        @Override
        public int getEcpm() {
            return ad != null ? ad.getEcpm() : 0;
        }

        @Override
        public Map<String, Object> getExtraInfo() {
            // Null data gives a new empty map, so callers never receive null from here.
            return ad != null ? ad.getExtraInfo() : new HashMap<>();
        }

        @Override
        public void showAd(ViewGroup container) {
            if (ad != null) {
                // A bidding win with default params is reported on every showAd call, right before
                // the ad is shown, so showing twice reports twice.
                ad.reportBiddingSuccess(BiddingUtils.createDefaultParams());
                ad.showAd(container);
            }
        }

        @Override
        public void destroy() {
            if (ad != null) {
                ad.destroy();
            }
        }

        @Override
        public NativeAd.UnionType getUnionType() {
            // Null data maps through the same conversion as union type 0.
            return ad != null ? AdUtils.toUnionType(ad.getUnionType()) : AdUtils.toUnionType(0);
        }

        /**
         * The listener is discarded, so download confirmations are never routed through this
         * wrapper.
         */
        @Override
        public void setDownloadConfirmListener(DownloadAdConfirmListener listener) {
            // No-op
        }
    }
}
