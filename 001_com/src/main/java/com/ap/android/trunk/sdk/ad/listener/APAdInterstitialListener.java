package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.interstitial.APAdInterstitial;
import com.ap.android.trunk.sdk.ad.utils.APAdError;

/**
 * What the app hears of an interstitial ad: load, present, click, landing page, leaving the app
 * and dismiss.
 */
public interface APAdInterstitialListener {
    void onApAdInterstitialLoadSuccess(APAdInterstitial ad);

    void onApAdInterstitialLoadFail(APAdInterstitial ad, APAdError error);

    void onApAdInterstitialPresentSuccess(APAdInterstitial ad);

    void onApAdInterstitialPresentFail(APAdInterstitial ad, APAdError error);

    void onApAdInterstitialClick(APAdInterstitial ad);

    void onAPAdInterstitialDismiss(APAdInterstitial ad);

    void onApAdInterstitialDidPresentLanding(APAdInterstitial ad);

    void onApAdInterstitialDidDismissLanding(APAdInterstitial ad);

    void onApAdInterstitialApplicationWillEnterBackground(APAdInterstitial ad);
}
