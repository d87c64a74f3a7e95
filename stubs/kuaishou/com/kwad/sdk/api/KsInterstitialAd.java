/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the project calls. */
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/** Showing reports the show; the user closes it with close(). */
public class KsInterstitialAd {
    private final int ecpm;
    private int bidEcpm;
    private AdInteractionListener listener;
    public AdExposureFailedReason lostTo;

    public interface AdInteractionListener {
        void onAdClicked();

        void onAdShow();

        void onAdClosed();

        void onPageDismiss();

        void onSkippedAd();

        void onVideoPlayStart();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();
    }

    public KsInterstitialAd(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    public int getBidEcpm() {
        return bidEcpm;
    }

    public int getInteractionType() {
        return 2;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        lostTo = reason;
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showInterstitialAd(Activity activity, KsVideoPlayConfig config) {
        if (listener != null) {
            listener.onAdShow();
        }
    }

    public void close() {
        if (listener != null) {
            listener.onAdClosed();
        }
    }
}
