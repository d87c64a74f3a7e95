/*
 * Splash ad built on SigmobSplashAd whose showAd ignores the given adContainer and only calls
 * attachView to render.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

public class SplashAdAdapter4 extends SigmobSplashAd implements SplashAdData {
    public SplashAdAdapter4(Context context, AdInfo ad, AdConfig2 container, SplashAdCallback listener) {
        super(context, ad, container, listener);
    }

    @Override
    public void showAd(ViewGroup adContainer) {
        attachView();
    }
}
