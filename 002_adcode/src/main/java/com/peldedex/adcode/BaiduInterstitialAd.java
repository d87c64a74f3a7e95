/*
 * Wraps the SDK's ExpressInterstitialAd as a BaseAd of type 8. load prepares the network through
 * ViewUtils.initAdn, creates the ad for codeId, attaches InterstitialListener, sets adInfo.title
 * as the app sid and starts loading. SDK events then flow through the inner listener to the
 * FullScreenVideoListener callback as ready, show, click, close and error events. showAd does
 * something only after load has created the SDK object, and destroy releases both the callback
 * holder and the SDK ad.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressInterstitialListener;

import java.util.Map;

/**
 * 百度插屏广告
 */
public class BaiduInterstitialAd extends BaseAd {
    /**
     * 插屏广告的引用
     */
    public ExpressInterstitialAd interstitialAd;

    /**
     * BaseAd keeps the callback, and every listener method later casts it to
     * FullScreenVideoListener.
     */
    public BaiduInterstitialAd(Context context, AdInfo adInfo, FullScreenVideoListener callback) {
        super(context, adInfo, callback);
    }

    @Override
    public int getAdType() {
        // The same 8 is passed to initAdn and to every onError report from this class.
        return 8;
    }

    @Override
    public Object getAdData() {
        return this.interstitialAd;
    }

    @Override
    public void load() {
        // Any Throwable during SDK setup becomes onError(8, -1, text of the throwable) instead of
        // propagating, so callers see the failure only through the callback.
        try {
            Context context = this.appContext;
            AdInfo info = this.adInfo;
            // 准备操作
            ViewUtils.initAdn(8, context, info.title, info.subTitle);
            interstitialAd = new ExpressInterstitialAd(this.appContext, adInfo.codeId);
            interstitialAd.setLoadListener(new InterstitialListener());
            // title serves both as the initAdn argument and as the SDK app sid.
            interstitialAd.setAppSid(adInfo.title);
            interstitialAd.load();
        } catch (Throwable e) {
            if (null != callback) {
                ((FullScreenVideoListener) callback).onError(8, -1, String.valueOf(e));
            }
        }
    }

    @Override
    public void reportBiddingWin(Map<String, Object> map) {
        // Hands the SDK ad and the bidding map to BiddingReporter; interstitialAd is null before
        // load and after destroy.
        BiddingReporter.reportSuccess(interstitialAd, map);
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> map) {
        BiddingReporter.reportFailure(interstitialAd, map);
    }

    @Override
    public void destroy() {
        // Callbacks held by adHelper are cleared before the SDK ad is destroyed, and nulling the
        // field afterwards makes isValid fall back to BaseAd and later showAd calls do nothing.
        if (null != adHelper) {
            adHelper.removeAll();
        }
        if (null != interstitialAd) {
            interstitialAd.destroy();
        }
        interstitialAd = null;
    }

    @Override
    public boolean isValid() {
        // 有插屏广告对象时以其是否准备好为准
        if (null != this.interstitialAd) {
            // Once the SDK object exists, readiness comes only from its isReady, not from the base
            // checks.
            return interstitialAd.isReady();
        } else {
            return super.isValid();
        }
    }

    @Override
    public void showAd(Activity activity) {
        // The holder is created on the first show with an empty Callback2, so onAdClose and
        // destroy have something to clear.
        if (null == adHelper) {
            // 创建回调持有者
            this.adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
            });
        }
        if (null != interstitialAd) {
            interstitialAd.show(activity);
        }
    }

    // 插屏广告监听
    public class InterstitialListener implements ExpressInterstitialListener {
        @Override
        public void onADLoaded() {
            // Passes this wrapper itself to onAdReady, so the receiver can later call showAd or
            // isValid on it.
            final BaiduInterstitialAd baiduInterstitialAd = BaiduInterstitialAd.this;
            if (null != baiduInterstitialAd.callback) {
                // 广告加载完成
                ((FullScreenVideoListener) baiduInterstitialAd.callback).onAdReady(baiduInterstitialAd);
            }
        }

        @Override
        public void onADExposed() {
            final BaiduInterstitialAd baiduInterstitialAd = BaiduInterstitialAd.this;
            if (null != baiduInterstitialAd.callback) {
                // 广告曝光
                ((FullScreenVideoListener) baiduInterstitialAd.callback).onAdShow();
            }
        }

        /**
         * Exposure failure is not passed to the callback.
         */
        @Override
        public void onADExposureFailed() {
        }

        @Override
        public void onAdClick() {
            final BaiduInterstitialAd baiduInterstitialAd = BaiduInterstitialAd.this;
            if (null != baiduInterstitialAd.callback) {
                // 广告被点击
                ((FullScreenVideoListener) baiduInterstitialAd.callback).onAdClicked();
            }
        }

        @Override
        public void onAdClose() {
            final BaiduInterstitialAd baiduInterstitialAd = BaiduInterstitialAd.this;
            // Held callbacks are cleared before onAdClosed is sent.
            if (null != baiduInterstitialAd.adHelper) {
                // 广告被关闭时清除回调
                baiduInterstitialAd.adHelper.removeAll();
            }
            if (null != baiduInterstitialAd.callback) {
                ((FullScreenVideoListener) baiduInterstitialAd.callback).onAdClosed();
            }
        }

        @Override
        public void onLpClosed() {
        }

        /**
         * Load failure and no-fill both report type 8 with the SDK's own code and message, so the
         * receiver cannot tell them apart by type.
         */
        @Override
        public void onAdFailed(final int errorCode, final String errorMsg) {
            final BaiduInterstitialAd baiduInterstitialAd = BaiduInterstitialAd.this;
            if (null != baiduInterstitialAd.callback) {
                // 广告加载失败
                ((FullScreenVideoListener) baiduInterstitialAd.callback).onError(8, errorCode, errorMsg);
            }
        }

        @Override
        public void onNoAd(final int errorCode, final String errorMsg) {
            final BaiduInterstitialAd baiduInterstitialAd = BaiduInterstitialAd.this;
            if (null != baiduInterstitialAd.callback) {
                // 没有广告
                ((FullScreenVideoListener) baiduInterstitialAd.callback).onError(8, errorCode, errorMsg);
            }
        }

        /**
         * Video download and cache events are not forwarded; readiness is read from isReady
         * instead.
         */
        @Override
        public void onVideoDownloadSuccess() {
        }

        @Override
        public void onVideoDownloadFailed() {
        }

        @Override
        public void onAdCacheFailed() {
        }

        @Override
        public void onAdCacheSuccess() {
        }
    }
}
