/*
 * Splash ad adapter whose showAd creates adHelper on first use, then shows the inherited
 * splashAd's view in the given container; if splashAd is null, nothing is shown.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.view.ViewGroup;

/**
 * 开屏广告
 */
public class SplashAd2 extends SplashAdAdapter implements SplashAdData{
	public SplashAd2(Context context, AdInfo adInfo, AdConfig2 adConfig2,
			SplashAdCallback listener) {
		super(context, adInfo, adConfig2, listener);
	}

	@Override
	public void showAd(ViewGroup container) {
		if (adHelper == null) {
			adHelper = new AdCallbackHolder(new AdCallbackHolder.Callback2() {
			});
		}
		if (splashAd != null) {
			splashAd.showSplashView(container);
			return;
		}
	}
}
