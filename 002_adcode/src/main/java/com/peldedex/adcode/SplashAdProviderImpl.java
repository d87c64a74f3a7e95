package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAdProviderImpl extends SplashAdProvider implements SplashAdData {

    public SplashAdProviderImpl(Context context, AdInfo adInfo, AdConfig2 config2, SplashAdCallback callback) {
        super(context, adInfo, config2, callback);
    }

    @Override
    public void showAd(ViewGroup splashContainer) {
        if (adHelper == null) {
            adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
            });
        }
        attachView();
    }
}
