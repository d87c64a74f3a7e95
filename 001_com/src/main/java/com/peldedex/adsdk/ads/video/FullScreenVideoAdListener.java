package com.peldedex.adsdk.ads.video;

import com.peldedex.adsdk.ads.CommonListener;

/**
 * Full-screen video callbacks: the loaded ad, then its show, click, cache, completion, skip and close.
 */
public interface FullScreenVideoAdListener extends CommonListener {

    void onFullScreenVideoAdLoad(FullScreenVideoAd ad);

    void onAdShow();

    void onAdClicked();

    void onAdClosed();

    void onFullScreenVideoCached();

    void onVideoComplete();

    void onVideoSkipped();
}
