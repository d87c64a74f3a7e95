/* Stand-in for the Octopus ad SDK (com.alratec.ad): only what the AnyThink adapters use. Loads answer on the main
   thread: an empty slot id fails with code 1, any other slot gets an ad priced 100 (fen). */
package com.alratec.ad;

import android.content.Context;

public class NativeAd extends AdBase {
    private final NativeAdListener listener;

    public NativeAd(Context context, String slotId, NativeAdListener listener) {
        super(slotId);
        this.listener = listener;
    }

    public void openAdInNativeBrowser(boolean open) {
    }

    public void loadAd() {
        requestAd();
    }

    @Override
    void onLoaded() {
        listener.onAdLoaded(new NativeAdResponse(slotId));
    }

    @Override
    void onFailed(int errorCode) {
        listener.onAdFailed(errorCode);
    }

    public void onPauseLifeCycle() {
    }

    public void onResumeLifeCycle() {
    }

    public void onDestroyLifeCycle() {
        destroy();
    }
}
