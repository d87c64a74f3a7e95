package com.peldedex.adcode;

import com.peldedex.adsdk.starmsgapi.PeldedexAdNative;
import com.peldedex.adsdk.starmsgapi.PeldedexSplash;

/**
 * Adapts internal splash callbacks to the public PeldedexAdNative and PeldedexSplash listeners.
 */
public class SplashAdWrapper implements SplashLoadCallback {

    public PeldedexAdNative.SplashAdLoadListener loadListener;
    public PeldedexSplash.AdInteractionListener interactionListener;

    /**
     * Interaction events go to whichever listener was last set on a delivered splash object,
     * through the shared interactionListener field. Events that arrive before
     * setAdInteractionListener is called are dropped.
     */
    public SplashAdWrapper(PeldedexAdNative.SplashAdLoadListener loadListener) {
        this.loadListener = loadListener;
    }

    @Override
    public void onAdLoaded(SplashAdData splashAdData) {
        if (loadListener != null) {
            // The anonymous wrapper stores its listener in this object, so setting one on any
            // splash delivered here replaces the listener for all of them.
            loadListener.onSplashAdLoad(new SplashAdWrapper2(splashAdData) {
                @Override
                public void setAdInteractionListener(PeldedexSplash.AdInteractionListener listener) {
                    interactionListener = listener;
                }
            });
        }
    }

    @Override
    public void onError(int interactionType, int errorCode, String errorMsg) {
        if (loadListener != null) {
            // The interaction type is not passed on.
            loadListener.onError(errorCode, errorMsg);
        }
    }

    @Override
    public void onAdClicked() {
        if (interactionListener != null) {
            interactionListener.onAdClicked();
        }
    }

    @Override
    public void onAdClosed() {
        if (interactionListener != null) {
            interactionListener.onAdClose();
        }
    }

    @Override
    public void onAdExposure() {
        if (interactionListener != null) {
            interactionListener.onAdExposure();
        }
    }

    @Override
    public void onAdShow() {
        if (interactionListener != null) {
            interactionListener.onAdShow();
        }
    }
}
