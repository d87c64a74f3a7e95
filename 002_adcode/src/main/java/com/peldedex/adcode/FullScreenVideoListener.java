/*
 * Callbacks through which the full-screen adapter reports ready, show, click and close events.
 */
package com.peldedex.adcode;

public interface FullScreenVideoListener extends AdCallback {
    void onAdReady(BaseAd ad);
    void onAdClicked();
    void onAdShow();
    void onAdClosed();
}
