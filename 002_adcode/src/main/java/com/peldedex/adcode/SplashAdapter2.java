/*
 * A splash adapter whose showAd ignores the ViewGroup it is given. It creates adHelper once, then,
 * if splashAd is set, calls the base class's attachView; otherwise it does nothing.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAdapter2 extends SplashAdAdapter2 implements SplashAdData {
    public SplashAdapter2(Context context, AdInfo adData, AdConfig2 config, SplashAdCallback listener) {
        super(context, adData, config, listener);
    }

    @Override
    public void showAd(ViewGroup view) {
        if (this.adHelper == null) {
            this.adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {});
        }
        if (this.splashAd != null) {
            attachView();
        }
    }
}
