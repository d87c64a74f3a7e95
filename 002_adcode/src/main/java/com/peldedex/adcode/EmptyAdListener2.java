package com.peldedex.adcode;

/**
 * A no-op FullScreenVideoListener, the default listener of a full-screen video ad.
 */
public class EmptyAdListener2 implements FullScreenVideoListener {
    @Override
    public void onAdReady(BaseAd ad) {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onError(int adType, int errorCode, String errorMsg) {
    }
}
