package com.peldedex.adcode;

import android.view.View;

import java.util.List;

/**
 *  原生广告
 */

public interface NativeExpressAdListener2 extends AdCallback{
    /**
     * 广告曝光
     * */
    void onAdExposed(NativeExpressAd3 view);
    /**
     * 广告点击
     * @param view 广告
     * @param x 点击的X坐标
     * @param y 点击的Y坐标
     * */
    void onAdTouch(NativeExpressAd3 view, float x, float y);
    /**
     * onAdError()
     * 广告错误回调
     * @param view 出错的广告
     * @param code 错误码
     * @param errorInfo 错误原因描述
     */
    void onAdError(NativeExpressAd3 view, int code, String errorInfo);

    /***
     * 广告View准备好
     */
    void onAdViewReady(NativeExpressAd3 view, View content);
    /***
     * 广告被关闭
     */
    void onAdClosed(NativeExpressAd3 view);
    /**
     * onNativeExpressAdLoad()
     * 信息流广告加载成功回调
     * @param
     * ads 返回加载后的广告
     */
    void onNativeExpressAdLoad(List<NativeExpressAd3> ads);
}
