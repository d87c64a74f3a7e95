/*
 * Loads an interstitial sized in dp from the screen metrics and reports its render, exposure,
 * click, close and failure events to the callback. The ad is reported ready only when rendering
 * succeeds, not on load success. destroy releases the SDK object and clears the field, so showAd
 * afterwards does nothing.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.jd.ad.sdk.dl.model.JADSlot;
import com.jd.ad.sdk.interstitial.JADInterstitial;
import com.jd.ad.sdk.interstitial.JADInterstitialListener;

public class InterstitialAd3 extends BaseAd {

	public JADInterstitial interstitialAd;

	public InterstitialAd3(Context context, AdInfo adData, FullScreenVideoListener listener) {
		super(context, adData, listener);
	}

	@Override
	public Object getAdData() {
		return interstitialAd;
	}

	@Override
	public void load() {
		ViewUtils.initAdn(19, appContext, adInfo.title, adInfo.subTitle);
		DisplayMetrics dm = appContext.getResources().getDisplayMetrics();
		// timeoutSec is read as the orientation: 2 gives a box two-thirds as tall as it is wide,
		// anything else one and a half times as tall.
		int orientation = adInfo.timeoutSec;
		float windowWidth = dm.widthPixels / dm.density;
		int slotWidth = adInfo.slotWidth;
		// the configured width is relative to 720 and never exceeds the screen width
		if (slotWidth > 0) {
			// For a 1080 px screen at density 3 (360 dp), slotWidth 540 gives factor 0.75 and
			// width 270 dp; the height is then 180 dp for orientation 2 or 405 dp otherwise. A
			// slotWidth of 0 or less keeps the full 360 dp.
			float factor = slotWidth * 1.0f / 720.0f;
			factor = (factor > 1f) ? 1f : factor;
			windowWidth = factor * dm.widthPixels / dm.density;
		}
		float windowHeight;
		if (orientation == 2) {
			windowHeight = windowWidth * 2 / 3;
		} else {
			windowHeight = windowWidth * 3 / 2;
		}
		JADSlot slot = new JADSlot.Builder().setSlotID(adInfo.codeId).setSize(windowWidth, windowHeight).build();
		interstitialAd = new JADInterstitial(appContext, slot);
		interstitialAd.loadAd(new InterstitialListener());
	}

	@Override
	public void destroy() {
		if (interstitialAd != null) {
			interstitialAd.destroy();
		}
		this.interstitialAd = null;
	}

	@Override
	public void showAd(Activity activity) {
		if (activity != null && interstitialAd != null) {
			interstitialAd.showAd(activity);
		}
	}

	@Override
	public int getAdType() {
		return 19;
	}

	public class InterstitialListener implements JADInterstitialListener {

		@Override
		public void onLoadSuccess() {
		}

		@Override
		public void onRenderSuccess(View view) {
			InterstitialAd3 ad = InterstitialAd3.this;
			if (callback != null) {
				callback.onAdReady(ad);
			}
		}

		@Override
		public void onRenderFailure(int errCode, String errMsg) {
			if (callback != null) {
				// Render failures report type 14 and load failures type 19; both carry the shared
				// no-match message instead of the SDK's own text.
				callback.onError(14, errCode, AdErrorCode.SDK_NO_AD_MATCH.message);
			}
		}

		@Override
		public void onLoadFailure(int errCode, String errMsgd) {
			if (callback != null) {
				callback.onError(19, errCode, AdErrorCode.SDK_NO_AD_MATCH.message);
			}
		}

		@Override
		public void onExposure() {
			if (callback != null) {
				callback.onAdShow();
			}
		}

		@Override
		public void onClose() {
			if (callback != null) {
				callback.onAdClosed();
			}
		}

		@Override
		public void onClick() {
			if (callback != null) {
				callback.onAdClicked();
			}
		}
	}
}
