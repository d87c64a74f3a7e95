package com.peldedex.adcode;

import java.util.List;

/**
 * 原生广告加载监听器
 *
 */
public interface NativeAdLoadListener extends AdCallback {

    /**
     * 原生广告加载回调
     *
     * @param cacheInfo 原生广告数据
     */
    void onNativeAdLoad(List<NativeAdData3> cacheInfo);

    /**
     * 广告曝光回调
     *
     * @param cacheInfo 原生广告数据
     */
    void onAdShown(NativeAdData3 cacheInfo);

    /**
     * 广告被点击回调
     *
     * @param cacheInfo 原生广告数据
     */
    void onAdClicked(NativeAdData3 cacheInfo);
}
