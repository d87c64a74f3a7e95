/* Stand-in for the iQiyi ad SDK (com.mcto.sspsdk): only the members the project calls. */
package com.mcto.sspsdk;

import android.app.Activity;

/** Showing plays through at once: shown, complete, closed. */
public class IQyFullScreenAd extends QyAd {
    private AdInteractionListener listener;

    public interface AdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdClose();

        void onVideoComplete();

        void onError(int code, String detail);
    }

    IQyFullScreenAd(int price) {
        super(price);
    }

    public void setAdInteractionListener(AdInteractionListener listener) {
        this.listener = listener;
    }

    public void showAd(Activity activity) {
        if (listener == null) return;
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onAdClose();
    }
}
