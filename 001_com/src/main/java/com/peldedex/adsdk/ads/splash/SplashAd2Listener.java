package com.peldedex.adsdk.ads.splash;

import com.peldedex.adsdk.ads.CommonListener;

/**
 * Splash callbacks for a splash the app shows itself with SplashAd2.showAd.
 */
public interface SplashAd2Listener extends CommonListener {

    void onSplashAdLoad(SplashAd2 ad);

    void onAdShow();

    void onAdExposure();

    void onAdClicked();

    void onAdClosed();
}
