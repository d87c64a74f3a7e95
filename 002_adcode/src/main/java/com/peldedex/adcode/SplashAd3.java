package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAd3 extends KsSplashAdapter implements MediationAd {
  public SplashAd3(Context context, AdInfo adInfo, AdConfig2 adConfig, SplashAdCallback splashAdCallback) {
    super(context, adInfo, adConfig, splashAdCallback);
  }


  @Override
  public void showAd(ViewGroup adContainer) {
    // The holder is created only on the first call, while exposure is reported on every call.
    if (container == null) {
      container = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
    }
    notifyExposed();
  }

}
