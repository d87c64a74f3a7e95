package com.peldedex.adcode;

/**
 * What an interstitial load tells the app's side: the loaded ad, then its show, click and close.
 */
public interface BannerAdListenerWrapper extends AdCallback {
    void onAdLoaded(BaseAd ad);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
