package com.peldedex.adcode;

/**
 * What a splash load in the app's container tells the app's side: the loaded ad or the failure (onError), then its
 * show, click and close.
 */
public interface AdInteractionListener extends AdCallback {
    void onAdLoaded(MediationAd ad);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
