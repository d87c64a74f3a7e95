/* Stand-in for the Octopus ad SDK (com.alratec.ad): only what the AnyThink adapters use. Loads answer on the main
   thread: an empty slot id fails with code 1, any other slot gets an ad priced 100 (fen). */
package com.alratec.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/** Starts loading when created. */
public class SplashAd extends AdBase {
    private final Context context;
    private final SplashAdListener listener;

    public SplashAd(Context context, String slotId, SplashAdListener listener) {
        super(slotId);
        this.context = context;
        this.listener = listener;
        requestAd();
    }

    @Override
    void onLoaded() {
        listener.onAdLoaded();
        listener.onAdCacheLoaded(false);
    }

    @Override
    void onFailed(int errorCode) {
        listener.onAdFailedToLoad(errorCode);
    }

    public void showAd(ViewGroup container) {
        if (isValid()) {
            container.addView(new View(context));
            listener.onAdShown();
        }
    }

    public void showAd() {
        if (isValid()) {
            listener.onAdShown();
        }
    }
}
