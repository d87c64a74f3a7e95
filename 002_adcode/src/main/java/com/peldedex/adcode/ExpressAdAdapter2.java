/*
 * A JadSplashAd that also acts as SplashAdData; showing it calls attachView and ignores the
 * container it is handed.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

public class ExpressAdAdapter2 extends JadSplashAd implements SplashAdData {
    public ExpressAdAdapter2(Context context, AdInfo info, AdConfig2 callback, SplashAdCallback adListener) {
        super(context, info, callback, adListener);
    }

    @Override
    public void showAd(ViewGroup view) {
        attachView();
    }
}
