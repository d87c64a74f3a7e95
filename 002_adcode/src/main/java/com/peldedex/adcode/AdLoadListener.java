/*
 * Callback contract for native express ads: each event passes the NativeExpressAd2 it concerns,
 * and batch loads also pass the BaseAdLoader with the list of ads. Load, render, price, playback
 * progress, exposure, click, close and failure events each have their own method.
 */
package com.peldedex.adcode;

import android.view.View;

import java.util.List;

public interface AdLoadListener extends AdCallback {

    void onAdClick(NativeExpressAd2 bannerAd2);
    void onAdComplete(NativeExpressAd2 bannerAd2);
    /** The item's video started playing. */
    void onAdSkip(NativeExpressAd2 bannerAd2);
    /** The item's video paused. */
    void onAdDismiss(NativeExpressAd2 bannerAd2);

    void onAdsLoad(BaseAdLoader adLoader, List<NativeExpressAd2> ads);

    void onAdLoad(NativeExpressAd2 bannerView);

    /**
     * Passes the rendered View next to the ad, so an implementation can attach it without asking
     * the ad for it again.
     */
    void onAdRendered(NativeExpressAd2 bannerView, View adView);

    /**
     * Gives both the price and a second price for the same ad in one call.
     */
    void onPriceUpdate(NativeExpressAd2 bannerView, float price, float secondPrice);




    /**
     * Two error paths exist, onAdFailed and onAdError, and both carry an integer code and a
     * description.
     */
    void onAdFailed(NativeExpressAd2 bannerView, int errCode, String description);
    void onDurationUpdate(NativeExpressAd2 nativeExpressAd2, long duration, long position);
    /** The item's video went on playing after a pause. */
    void onAdClose(NativeExpressAd2 bannerView);
    void onAdError(NativeExpressAd2 bannerView, int errorCode, String description);
    void onAdExpose(NativeExpressAd2 bannerView);




}
