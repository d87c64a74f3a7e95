/*
 * Implements every InterstitialAdListener2 callback with an empty body. It can stand in wherever
 * such a listener is required, and every event, both error callbacks included, is dropped.
 */
package com.peldedex.adcode;

public class NoOpAdListener implements InterstitialAdListener2 {
    @Override
    public void onAdLoaded(InteractionAd interactionAd) {
    }

    @Override
    public void onRewardVideoCached() {
    }

    @Override
    public void onError2(int adType, int errCode, String message) {
    }

    @Override
    public void onAdShow() {
    }

    @Override
    public void onAdClicked() {
    }

    @Override
    public void onReward() {
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onAdClosed() {
    }

    @Override
    public void onAdExposure() {
    }

    @Override
    public void onRewardTriggered() {
    }

    @Override
    public void onError(int adType, int errorCode, String errorMsg) {
    }
}
