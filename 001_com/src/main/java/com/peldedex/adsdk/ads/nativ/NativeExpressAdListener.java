package com.peldedex.adsdk.ads.nativ;

import android.view.View;

import com.peldedex.adsdk.ads.CommonListener;

import java.util.List;

/**
 * Template callbacks; onRenderSuccess and onRenderFail follow each render, and the view has size
 * only after success.
 */
@Deprecated
public interface NativeExpressAdListener extends CommonListener {
    /**
     * 广告加载完成
     *
     * @param ads 广告
     */
    void onNativeExpressAdLoad(List<NativeExpressAd> ads);

    /**
     * 广告渲染成功回调，在NativeExpressAd渲染后返回，获取的NativeExpressView有宽高
     *
     * @param ad 广告数据
     */
    void onRenderSuccess(NativeExpressAd ad);

    /**
     * 广告渲染失败回调
     *
     * @param ad 广告数据
     */
    void onRenderFail(NativeExpressAd ad);

    /**
     * 广告展示回调
     *
     * @param ad 广告
     */
    void onAdShow(NativeExpressAd ad);

    /**
     * 广告点击回调
     *
     * @param ad 广告
     */
    void onAdClicked(NativeExpressAd ad, View view);

    /**
     * 广告关闭回调
     *
     * @param ad 广告
     */
    void onAdClosed(NativeExpressAd ad);
}
