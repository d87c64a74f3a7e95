package com.peldedex.adcode;

public class EmptySplashCallback implements SplashAdCallback {
    @Override
    public void onAdShow() {

    }

    @Override
    public void onADTick(long millisUntilFinished) {

    }

    @Override
    public void onAdExposure() {

    }

    @Override
    public void onAdDismiss() {

    }

    @Override
    public void onAdClicked() {

    }

    @Override
    public void onAdSkip() {

    }

    @Override
    public void onAdLoad(MediationAd mediationAd) {

    }

    @Override
    public void onError(int adType, int errorCode, String errorMsg) {

    }
}
