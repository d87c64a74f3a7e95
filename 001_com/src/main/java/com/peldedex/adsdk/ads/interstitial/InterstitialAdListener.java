/*
 * Interstitial ad callbacks: the loaded ad, show, click, close, plus inherited error reporting.
 */
package com.peldedex.adsdk.ads.interstitial;

import com.peldedex.adsdk.ads.CommonListener;

@Deprecated
public interface InterstitialAdListener extends CommonListener {

    void onInterstitialAdLoad(InterstitialAd ad);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
