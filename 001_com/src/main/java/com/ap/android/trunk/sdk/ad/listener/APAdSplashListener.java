package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.splash.APAdSplash;
import com.ap.android.trunk.sdk.ad.utils.APAdError;

/**
 * What the app hears of a splash ad: load, render, present, click, landing page and dismiss.
 */
public interface APAdSplashListener {
    void onAPAdSplashLoadSuccess(APAdSplash ad);

    void onAPAdSplashLoadFail(APAdSplash ad, APAdError error);

    void onAPAdSplashRenderSuccess(APAdSplash ad);

    void onAPAdSplashPresentSuccess(APAdSplash ad);

    void onAPAdSplashPresentFail(APAdSplash ad, APAdError error);

    void onAPAdSplashDidAssembleViewFail(APAdSplash ad, APAdError error);

    void onAPAdSplashClick(APAdSplash ad);

    void onAPAdSplashPresentTimeLeft(long timeLeft);

    void onAPAdSplashDidPresentLanding(APAdSplash ad);

    void onAPAdSplashDidDismissLanding(APAdSplash ad);

    void onAPAdSplashApplicationWillEnterBackground(APAdSplash ad);

    void onAPAdSplashDismiss(APAdSplash ad);
}
