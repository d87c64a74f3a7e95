package com.peldedex.adsdk.ads.splash;

import com.peldedex.adsdk.ads.CommonListener;

/**
 * Splash callbacks for a splash shown in a container the app hands over.
 */
public interface SplashAdListener extends CommonListener {

    void onSplashAdLoad(SplashAd ad);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
