/*
 * Implements every AdLoadListener callback as a no-op, covering load, render, price, duration,
 * click, skip, close and error events. A subclass can override only the events it needs, and an
 * instance can be passed wherever a listener is required but no reaction is wanted.
 */
package com.peldedex.adcode;

import android.view.View;

import java.util.List;

/**
 * 广告加载监听的空实现
 */
public class EmptyAdListener5 implements AdLoadListener {
    @Override
    public void onAdClick(NativeExpressAd2 ad) {
    }

    @Override
    public void onAdComplete(NativeExpressAd2 ad) {
    }

    @Override
    public void onAdSkip(NativeExpressAd2 ad) {
    }

    @Override
    public void onAdDismiss(NativeExpressAd2 ad) {
    }

    @Override
    public void onAdsLoad(BaseAdLoader adLoader, List<NativeExpressAd2> ads) {
    }

    @Override
    public void onAdLoad(NativeExpressAd2 ad) {
    }

    @Override
    public void onAdRendered(NativeExpressAd2 ad, View adView) {
    }

    @Override
    public void onPriceUpdate(NativeExpressAd2 ad, float price, float secondPrice) {
    }

    @Override
    public void onAdFailed(NativeExpressAd2 ad, int errCode, String description) {
    }

    @Override
    public void onDurationUpdate(NativeExpressAd2 ad, long duration, long position) {
    }

    @Override
    public void onAdClose(NativeExpressAd2 ad) {
    }

    @Override
    public void onAdError(NativeExpressAd2 ad, int errorCode, String description) {
    }

    @Override
    public void onAdExpose(NativeExpressAd2 ad) {
    }

    /**
     * onError takes an ad type rather than an ad and is ignored like the rest.
     */
    @Override
    public void onError(int adType, int errorCode, String errorMsg) {
    }
}
