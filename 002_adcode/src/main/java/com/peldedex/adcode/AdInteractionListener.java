package com.peldedex.adcode;

/**
 * What a splash load in the app's container tells the app's side: the loaded ad or the failure, then its
 * show, click and close.
 */
public interface AdInteractionListener {
    void onAdLoaded(MediationAd ad);

    void onLoadFailed(int adType, int errorCode, String errorMsg);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();
}
