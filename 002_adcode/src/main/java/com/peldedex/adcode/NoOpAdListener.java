package com.peldedex.adcode;

/**
 * Listener that ignores every event, for callers that need a non-null listener.
 */
public class NoOpAdListener implements InterstitialAdListener2 {
    @Override
    public void onLoadFailed(int adType, int code, String scene) {

    }

    @Override
    public void onAdLoaded(InteractionAd interactionAd) {

    }

    @Override
    public void onReadyToShow() {

    }

    @Override
    public void onShowFailed(int adType, int code, String scene) {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdClosed() {

    }

    @Override
    public void onAdShow() {

    }

    @Override
    public void onReward() {

    }

    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onVideoComplete() {

    }
}
