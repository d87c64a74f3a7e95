/*
 * Callback contract for splash ads, adding skip, load, click, show, exposure, dismiss and
 * countdown-tick events to AdCallback; onADTick receives the milliseconds remaining.
 */
package com.peldedex.adcode;

public interface SplashAdCallback extends AdCallback {
    /**
     * 跳过
     */
    void onAdSkip();

    /**
     * 广告加载完成
     */
    void onAdLoad(MediationAd mediationSplashAd);

    /**
     * 广告被点击
     */
    void onAdClicked();

    /**
     * 广告展示
     */
    void onAdShow();

    /**
     * 广告曝光
     */
    void onAdExposure();

    /**
     * 广告被关闭
     */
    void onAdDismiss();

    /**
     * 广告计时器
     */
    void onADTick(long millisUntilFinished);
}
