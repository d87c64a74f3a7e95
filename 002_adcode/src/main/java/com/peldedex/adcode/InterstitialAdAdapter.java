/*
 * Bridges internal ad callbacks to the public interstitial listeners. A load hands the load
 * listener a wrapper whose setAdInteractionListener stores the listener in this adapter. Later
 * click, close and show events are forwarded to that listener, and events arriving before one is
 * set are dropped.
 */
package com.peldedex.adcode;

import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexInterstitial;

public class InterstitialAdAdapter implements BannerAdListenerWrapper {
    public PeldedexAdNative.InterstitialAdLoadListener loadListener;
    public PeldedexInterstitial.AdInteractionListener interactionListener;

    public InterstitialAdAdapter(PeldedexAdNative.InterstitialAdLoadListener listener) {
        this.loadListener = listener;
    }

    @Override
    public void onAdLoaded(BaseAd adItemData) {
        if (null != loadListener) {
            loadListener.onInterstitialAdLoad(new InterstitialAdWrapper(adItemData) {
                @Override
                public void setAdInteractionListener(PeldedexInterstitial.AdInteractionListener adInteractionListener) {
                    // Writes the adapter's field, so a later call replaces the earlier listener.
                    interactionListener = adInteractionListener;
                }
            });
        }
    }

    @Override
    public void onError(int errorType, int errorCode, String errorMessage) {
        // Only the error code and message reach the public listener; errorType is not passed on.
        if (null != loadListener)
            loadListener.onError(errorCode, errorMessage);
    }

    @Override
    public void onAdClicked() {
        if (null != interactionListener) {
            interactionListener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        if (null != interactionListener) {
            interactionListener.onAdClose();
        }
    }

    @Override
    public void onAdShow() {
        if (null != interactionListener) {
            interactionListener.onAdShow();
        }
    }
}
