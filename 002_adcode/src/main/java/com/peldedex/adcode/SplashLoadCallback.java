package com.peldedex.adcode;

/**
 * 开屏广告加载回调
 *
 * <p>
 *   该接口定义了开屏广告加载和展示过程中的回调方法，用于通知客户端广告的加载结果和展示状态。
 *   继承自AdCallback接口。
 * </p>
 */
public interface SplashLoadCallback extends AdCallback {

    /**
     * 广告加载完成回调
     *
     * @param adData 广告数据
     */
    void onAdLoaded(SplashAdData adData);

    /**
     * 广告展示回调
     */
    void onAdShow();

    /**
     * 广告关闭回调
     */
    void onAdClosed();

    /**
     * 广告被点击回调
     */
    void onAdClicked();

    /**
     * 广告曝光回调
     */
    void onAdExposure();
}
