/* Stand-in for the Octopus ad SDK (com.alratec.ad): only what the AnyThink adapters use. Loads answer on the main
   thread: an empty slot id fails with code 1, any other slot gets an ad priced 100 (fen). */
package com.alratec.ad;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd extends AdBase {
    private final InterstitialAdListener listener;

    public InterstitialAd(Context context, String slotId, InterstitialAdListener listener) {
        super(slotId);
        this.listener = listener;
    }

    public void loadAd() {
        requestAd();
    }

    @Override
    void onLoaded() {
        listener.onAdLoaded();
        listener.onAdCacheLoaded(true);
    }

    @Override
    void onFailed(int errorCode) {
        listener.onAdFailedToLoad(errorCode);
    }

    public void show(Activity activity) {
        if (isValid()) {
            listener.onAdShown();
        }
    }
}
