/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad.interstitial;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotInterstitial;

/** An interstitial: showing a ready ad reports the show; the user closes it with close(). */
public class GMInterstitialAd extends GMBaseAd {
    private GMInterstitialAdListener listener;
    private GMInterstitialAdLoadCallback loadCallback;

    public GMInterstitialAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setAdInterstitialListener(GMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotInterstitial slot, GMInterstitialAdLoadCallback callback) {
        this.loadCallback = callback;
        answerLoad();
    }

    @Override
    protected void onLoaded() {
        if (loadCallback != null) loadCallback.onInterstitialLoad();
    }

    @Override
    protected void onLoadFail(AdError error) {
        if (loadCallback != null) loadCallback.onInterstitialLoadFail(error);
    }

    public void showAd(Activity activity) {
        if (listener == null) return;
        if (!isReady()) {
            listener.onInterstitialShowFail(new AdError(40002, "ad is not ready"));
            return;
        }
        ready = false;
        listener.onInterstitialShow();
    }

    public void close() {
        if (listener != null) listener.onInterstitialClosed();
    }
}
