package com.peldedex.adcode;

/**
 * What a full-screen video load tells the app's side: the loaded ad, then its show, click, cache, completion,
 * skip and close.
 */
public interface FullScreenVideoListenerWrapper extends AdCallback {
    void onAdLoad(InteractionAd2 ad);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onFullScreenVideoCached();

    void onVideoComplete();

    void onAdSkipped();
}
