/*
 * Splash ad data built on CsjSplashAdapter. showAd creates an AdCallbackHolder with an empty
 * Callback2 on first use, then shows the splash into the given container when splashAd exists and
 * does nothing otherwise.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

/**
 *  开屏信息实现
 */

public class FeedAdImpl extends CsjSplashAdapter implements SplashAdData {
    public FeedAdImpl(Context context, AdInfo adInfo, AdConfig2 settings, SplashAdCallback listener) {
        super(context, adInfo, settings, listener);
    }

    @Override
    public void showAd(ViewGroup container) {
        if (null == adHelper) {
            adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {

            });
        }
        if (null != splashAd) {
            splashAd.showSplashView(container);
        }
    }
}
