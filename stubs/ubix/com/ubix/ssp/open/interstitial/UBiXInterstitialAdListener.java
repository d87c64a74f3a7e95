/* Stand-in for the UBiX ad SDK (com.ubix.ssp.open): only what the AnyThink adapters use. Init with an empty app id
   and loads of an empty placement fail; other loads answer on the main thread with one ad priced 100 (fen). */
package com.ubix.ssp.open.interstitial;

import com.ubix.ssp.open.AdError;

public interface UBiXInterstitialAdListener {
    void onAdLoadSucceed();

    void onAdLoadFailed(AdError adError);

    void onAdExposed();

    void onAdExposeFailed(AdError adError);

    void onAdClicked();

    void onAdClosed();
}
