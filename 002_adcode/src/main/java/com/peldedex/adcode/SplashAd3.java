package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd3 extends KsSplashAdapter implements SplashAdData {
  public SplashAd3(Context context, AdInfo adInfo, AdConfig2 adConfig, SplashAdCallback splashAdCallback) {
    super(context, adInfo, adConfig, splashAdCallback);
  }


  @Override
  public void showAd(ViewGroup adContainer) {
    // The holder is created only on the first call, while the view is attached on every call.
    if (adHelper == null) {
      adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
    }
    attachView();
  }

}
