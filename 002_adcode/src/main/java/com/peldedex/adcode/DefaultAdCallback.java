package com.peldedex.adcode;

/**
 * A no-op FullScreenAdListener, the default listener of a full-screen ad.
 */
public class DefaultAdCallback implements FullScreenAdListener {
    @Override
    public void onAdReady() {
    }

    @Override
    public void onAdLoaded(FullScreenAdBase interstitialAd) {
    }

    @Override
    public void onFullScreenVideoCached() {
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onError(int adType, int errorCode, String errorMsg) {
    }
}
