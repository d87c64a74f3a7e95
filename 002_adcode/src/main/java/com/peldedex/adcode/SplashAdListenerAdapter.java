/*
 * Adapts this package's AdInteractionListener events to the SDK's SplashAdListener. Errors,
 * clicks, closes and shows are forwarded unchanged, and a loaded MediationAd is wrapped in a
 * SplashAdWrapper. Each forward is skipped while the listener is null. The wrapper reads eCPM,
 * extra info, union type and interaction type from the underlying ad. When that ad is null it
 * falls back to 0, an empty map, or the union type for code 0.
 */
package com.peldedex.adcode;

import com.peldedex.adsdk.ads.download.DownloadAdConfirmListener;
import com.peldedex.adsdk.ads.nativ.NativeAd;
import com.peldedex.adsdk.ads.splash.SplashAd;
import com.peldedex.adsdk.ads.splash.SplashAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * 开屏广告回调适配器
 */
public class SplashAdListenerAdapter implements AdInteractionListener {
    /**
     * Public and mutable: reassigning it redirects later events, and setting it to null silences
     * them.
     */
    public SplashAdListener listener;

    public SplashAdListenerAdapter(SplashAdListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAdLoaded(MediationAd ad) {
        // A new wrapper is created on each load event, and it holds the ad even when the ad is
        // null.
        if (listener != null) {
            listener.onSplashAdLoad(new SplashAdWrapper(ad));
        }
    }

    /**
     * 加载错误
     */
    @Override
    public void onError(int adType, int errorCode, String errorMsg) {
        if (listener != null) {
            listener.onError(adType, errorCode, errorMsg);
        }
    }

    /**
     * 广告被点击
     */
    @Override
    public void onAdClicked() {
        if (listener != null) {
            listener.onAdClicked();
        }
    }

    /**
     * 广告被关闭
     */
    @Override
    public void onAdClosed() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }

    /**
     * 广告展示
     */
    @Override
    public void onAdShow() {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    /**
     * Inner non-static class, so each wrapper also holds a reference to its enclosing adapter.
     */
    public class SplashAdWrapper implements SplashAd {
        public MediationAd ad;

        public SplashAdWrapper(MediationAd ad) {
            this.ad = ad;
        }


        @Override
        public int getEcpm() {
            return ad != null ? ad.getEcpm() : 0;
        }

        @Override
        public Map<String, Object> getExtraInfo() {
            return ad != null ? ad.getExtraInfo() : new HashMap<>();
        }

        @Override
        public NativeAd.UnionType getUnionType() {
            // A null ad maps through code 0 instead of producing null.
            return AdUtils.toUnionType(ad != null ? ad.getUnionType() : 0);
        }

        /**
         * 获取交互类型
         */
        @Override
        public int getInteractionType() {
            if (ad != null) return ad.getInteractionType();
            return 0;
        }

        /**
         * 下载确认监听器，空实现
         */
        @Override
        public void setDownloadConfirmListener(DownloadAdConfirmListener listener) {

        }

        /**
         * 丢弃广告对象
         */
        @Override
        public void destroy() {
            // Destroy is passed through to the ad, and the wrapper keeps its reference afterwards.
            if (ad != null) {
                ad.destroy();
            }
        }
    }
}
