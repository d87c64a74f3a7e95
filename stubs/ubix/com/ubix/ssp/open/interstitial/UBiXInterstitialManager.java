/* Stand-in for the UBiX ad SDK (com.ubix.ssp.open): only what the AnyThink adapters use. Init with an empty app id
   and loads of an empty placement fail; other loads answer on the main thread with one ad priced 100 (fen). */
package com.ubix.ssp.open.interstitial;

import android.app.Activity;
import android.content.Context;

import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.UBiXAdLoad;

public class UBiXInterstitialManager extends UBiXAdLoad {
    private UBiXInterstitialAdListener listener;

    public void loadInterstitialAd(Context context, String placementId, UBiXInterstitialAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void loadAd() {
        request();
    }

    @Override
    protected void onLoaded() {
        listener.onAdLoadSucceed();
    }

    @Override
    protected void onFailed(AdError error) {
        listener.onAdLoadFailed(error);
    }

    public void showAd(Activity activity) {
        listener.onAdExposed();
    }
}
