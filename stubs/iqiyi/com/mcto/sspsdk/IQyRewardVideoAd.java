/* Stand-in for the iQiyi ad SDK (com.mcto.sspsdk): only the members the project calls. */
package com.mcto.sspsdk;

import android.app.Activity;

import java.util.HashMap;

/** Showing plays through at once: shown, complete, reward verified, closed. */
public class IQyRewardVideoAd extends QyAd {
    private IAdInteractionListener listener;

    public interface IAdInteractionListener {
        void onAdShow();

        void onAdClick();

        void onAdNextShow();

        void onRewardVerify(HashMap<String, Object> extra);

        void onVideoComplete();

        void onVideoError(int code, String message);

        void onAdClose();
    }

    IQyRewardVideoAd(int price) {
        super(price);
    }

    private boolean destroyed;

    public boolean isValid() {
        return !destroyed;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    public void setRewardVideoAdInteractionListener(IAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        if (listener == null) return;
        listener.onAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(new HashMap<>());
        listener.onAdClose();
    }
}
