/*
 * Bridges the SDK's internal banner events to the public banner listeners. attachData hands the
 * loaded ad to the load listener, wrapped so that setting an interaction listener on it stores
 * that listener here. Later show, close and view events go to that stored listener, and until the
 * caller sets one they are dropped.
 */
package com.peldedex.adcode;

import android.view.View;

import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexBanner;

public class BannerAdListenerAdapter implements AdEventListener3 {

    public PeldedexAdNative.BannerAdLoadListener loadListener;
    public PeldedexBanner.AdInteractionListener interactionListener;

    public BannerAdListenerAdapter(PeldedexAdNative.BannerAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdShow() {
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }

    @Override
    public void onAdClosed() {
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
    }

    /**
     * The category argument is not passed on; only code and message reach the load listener.
     */
    @Override
    public void onError(int category, int code, String message) {
        if (loadListener != null) {
            loadListener.onError(code, message);
        }
    }

    @Override
    public void attachData(BaseBannerAd ad) {
        if (loadListener != null) {
            loadListener.onBannerAdLoad(new BannerAdWrapper(ad) {
                public void setAdInteractionListener(PeldedexBanner.AdInteractionListener listener) {
                    interactionListener = listener;
                }
            });
        }
    }

    /**
     * A view event is reported to the interaction listener as a click.
     */
    @Override
    public void attachView(View view) {
        if (interactionListener != null) {
            interactionListener.onAdClicked();
        }
    }
}
