/*
 * A no-op AdInteractionListener2: every callback, from loads and errors to show, click, close and
 * video completion, is accepted and ignored. It fits wherever a listener is required but no
 * reaction is wanted.
 */
package com.peldedex.adcode;

import android.view.View;

import java.util.List;

public class EmptyAdListener4 implements AdInteractionListener2 {


    @Override
    public void onAdsLoaded(AdContextHolder expressAds, List<NativeExpressAd3> ads) {

    }

    @Override
    public void onError(int adType, int code, String msg) {

    }

    @Override
    public void onViewReady(NativeExpressAd3 ad, View view) {

    }

    @Override
    public void onTouch(NativeExpressAd3 ad, float width, float hight) {

    }

    @Override
    public void onAdShow(NativeExpressAd3 ad) {

    }

    @Override
    public void onAdClicked(NativeExpressAd3 ad) {

    }

    @Override
    public void onAdClosed(NativeExpressAd3 ad) {

    }

    @Override
    public void onVideoComplete(NativeExpressAd3 ad) {

    }

    @Override
    public void onAdError(NativeExpressAd3 ad, int code, String msg) {

    }


}
