/*
 * Callback contract for full-screen ads, covering readiness, load, video caching, show, video
 * completion, click and close events.
 */
package com.peldedex.adcode;

public interface FullScreenAdListener extends AdCallback {
    void onAdReady();
    void onAdLoaded(FullScreenAdBase interstitialAd);
    void onFullScreenVideoCached();
    void onAdShow();
    void onVideoComplete();
    void onAdClicked();
    void onAdClosed();
}
