/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the project calls. */
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

/** Showing plays through at once: start, end, page closed; an ad shows once. */
public class KsFullScreenVideoAd {
    private final int ecpm;
    private int bidEcpm;
    private FullScreenVideoAdInteractionListener listener;
    private boolean shown;
    public AdExposureFailedReason lostTo;

    public interface FullScreenVideoAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onSkippedVideo();
    }

    public KsFullScreenVideoAd(int ecpm) {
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

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void showFullScreenVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (listener == null) {
            return;
        }
        shown = true;
        listener.onVideoPlayStart();
        listener.onVideoPlayEnd();
        listener.onPageDismiss();
    }
}
