package com.peldedex.adsdk.ads.nativ;

import com.peldedex.adsdk.ads.CommonListener;

import java.util.List;

/**
 * 原生广告，返回的ad list
 */
@Deprecated
public interface NativeAdListener extends CommonListener {
    /**
     * 广告加载完成，对返回的list进行操作
     *
     * @param list 返回广告List
     */
    void onNativeAdLoad(List<NativeAd> list);

    /**
     * 广告展示回调
     *
     * @param ad 广告数据
     */
    void onAdShow(NativeAd ad);

    /**
     * 广告点击回调
     *
     * @param ad 广告数据
     */
    void onAdClicked(NativeAd ad);
}
