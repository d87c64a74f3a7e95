/*
 * Implements FeedAdListener with empty bodies, so it can fill a required listener slot while every
 * load, error and close event is dropped.
 */
package com.peldedex.adcode;

import java.util.List;

/**
 * 空的广告监听实现
 */

public class EmptyAdListener3 implements FeedAdListener {

    @Override
    public void onLoad(AbstractFeedAd type, List<NativeAdData3> data) {

    }

    @Override
    public void onAdLoaded(NativeAdData3 data) {

    }

    @Override
    public void onError(int adType, int errorCode, String errorMsg) {

    }

    @Override
    public void onAdClosed(NativeAdData3 data) {

    }
}
