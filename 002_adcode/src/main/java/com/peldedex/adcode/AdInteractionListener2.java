/*
 * Callback contract for native express ads: one batch-loaded event carrying the host and the ad
 * list, then per-ad show, view-ready, touch coordinates, error code and message, and click.
 */
package com.peldedex.adcode;

import android.view.View;

import java.util.List;

public interface AdInteractionListener2 extends AdListener2 {

    void onAdsLoaded(AdContextHolder host, List<NativeExpressAd3> adList);

    void onAdShow(NativeExpressAd3 nativeExpressADView);

    void onViewReady(NativeExpressAd3 nativeExpressAdView, final View adsView);

    void onTouch(NativeExpressAd3 nativeExpressAdView, float x, float y);

    void onAdError(NativeExpressAd3 nativeExpressAdView, int code, String message);

    void onAdClicked(NativeExpressAd3 nativeExpressAdView);

    @Deprecated
    void onAdClosed(NativeExpressAd3 nativeExpressADView);

    @Deprecated
    void onVideoComplete(NativeExpressAd3 nativeExpressADView);

}
