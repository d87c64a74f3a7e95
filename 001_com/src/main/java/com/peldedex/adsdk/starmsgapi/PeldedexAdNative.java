/*
 * Loads each ad format through its own method, which takes an AdCode and a listener subtype. Every
 * listener extends AdErrorListener, so a failed load of any format reports through onError(code,
 * message). A successful load goes to a format-specific callback. Feed, native express and draw
 * loads deliver a List, the other formats deliver a single ad object, and content pages deliver a
 * ContentPage.
 */
package com.peldedex.adsdk.starmsgapi;

import com.peldedex.adsdk.model.AdCode;

import java.util.List;

public interface PeldedexAdNative {
    /**
     * Empty base type that declares no callbacks; each load listener here reaches it through
     * AdErrorListener.
     */
    interface AdListener {

    }

    interface AdErrorListener extends AdListener {
        /**
         * The shared failure path: code and message describe why the load failed, whichever format
         * was requested.
         */
        void onError(int code, String message);
    }

    /**
     * 激励视频加载接口
     */
    interface RewardVideoAdLoadListener extends AdErrorListener {
        void onRewardVideoAdLoad(PeldedexRewardVideo rewardVideo);
    }

    /**
     * 全屏视频加载监听器
     */
    interface FullScreenVideoAdLoadListener extends AdErrorListener {
        void onFullScreenVideoAdLoad(PeldedexFullScreenVideo fullScreenVideo);
    }

    // 信息流加载监听器
    interface FeedAdLoadListener extends AdErrorListener {
        /**
         * Feed results arrive together as one List rather than one callback per ad.
         */
        void onFeedAdLoad(List<PeldedexFeed> ads);
    }

    /**
     * 开屏广告加载监听器
     */
    interface SplashAdLoadListener extends AdErrorListener {
        void onSplashAdLoad(PeldedexSplash ads);
    }

    /**
     * 插屏广告加载监听器
     */
    interface InterstitialAdLoadListener extends AdErrorListener {
        void onInterstitialAdLoad(PeldedexInterstitial ad);
    }

    /**
     * banner广告加载监听器
     */
    interface BannerAdLoadListener extends AdErrorListener {
        void onBannerAdLoad(PeldedexBanner ad);
    }

    /**
     * 模板广告加载监听器
     */
    interface NativeExpressAdLoadListener extends AdErrorListener {
        void onNativeExpressAdLoad(List<PeldedexNativeExpress> ads);
    }

    /**
     * 视频模板广告加载监听器
     */
    interface DrawAdLoadListener extends AdErrorListener {
        void onDrawAdLoad(List<PeldedexDraw> ads);
    }

    /**
     * 内容页加载监听器
     */
    interface ContentPageLoadListener<T> extends AdErrorListener {
        /**
         * T is the fragment type that the delivered ContentPage returns from getFragment.
         */
        void onContentPageLoad(ContentPage<T> page);
    }

    /**
     * 加载激励视频广告
     */
    void loadRewardVideoAd(AdCode adCode, PeldedexAdNative.RewardVideoAdLoadListener listener);

    /**
     * 加载全屏视频广告
     */
    void loadFullScreenVideoAd(AdCode adCode, PeldedexAdNative.FullScreenVideoAdLoadListener listener);

    // 信息流广告加载
    void loadFeedAd(AdCode adCode, PeldedexAdNative.FeedAdLoadListener listener);

    // 模板广告加载
    void loadNativeExpressAd(AdCode adCode, PeldedexAdNative.NativeExpressAdLoadListener listener);

    // Draw视频加载
    void loadDrawVideoAd(AdCode adCode, PeldedexAdNative.DrawAdLoadListener listener);

    // 开屏广告加载
    void loadSplashAd(AdCode adCode, PeldedexAdNative.SplashAdLoadListener listener);

    // 插屏广告加载
    void loadInterstitialAd(AdCode adCode, PeldedexAdNative.InterstitialAdLoadListener listener);

    // banner广告加载
    void loadBannerAd(AdCode adCode, PeldedexAdNative.BannerAdLoadListener listener);

    // 内容页加载
    void loadContentPage(AdCode adCode, PeldedexAdNative.ContentPageLoadListener listener);

    // 清理资源
    void destroy();
}
