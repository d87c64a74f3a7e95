/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): only the members the project calls. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

/** Valid for an hour from the load; showing plays through at once: shown, complete, closed. */
public class TTFullScreenVideoAd {
    private final long expirationTimestamp = System.currentTimeMillis() + 3600_000L;
    private FullScreenVideoAdInteractionListener listener;

    public interface FullScreenVideoAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onSkippedVideo();
    }

    TTFullScreenVideoAd() {
    }

    public void setFullScreenVideoAdInteractionListener(FullScreenVideoAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public void showFullScreenVideoAd(Activity activity) {
        if (listener == null) {
            return;
        }
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onAdClose();
    }

    /** No mediation layer stands behind this stand-in: callers fall back to their own values. */
    public com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager getMediationManager() {
        return null;
    }
}
