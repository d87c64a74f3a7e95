/*
 * Wraps one TTAdSdk full-screen video ad behind BaseAd. load() builds an ad slot from adInfo and
 * requests an ad. LoadListener stores the result in videoAd, attaches the interaction and download
 * listeners, and then reports onAdReady, after which showAd can play the ad. The inner listeners
 * pass load errors, show, click and close to the FullScreenVideoListener held in callback, and
 * pass download completion and install to adListener. Until a load succeeds, showAd does nothing.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public class FullScreenVideoAd2 extends BaseAd {

	/**
	 * Null until onFullScreenVideoAdLoad delivers an ad. getAdData, getInteractionType and showAd
	 * all read it.
	 */
	public TTFullScreenVideoAd videoAd;

	public FullScreenVideoAd2(Context context, AdInfo adParam, FullScreenVideoListener adListener) {
		super(context,adParam,adListener);
	}

	@Override
	public Object getAdData() {
		return videoAd;
	}
	
	@Override
	public void load() {
		// The 3 is the same value that getAdType returns.
		ViewUtils.initAdn(3, appContext, adInfo.title, adInfo.subTitle);
		// Prefers the activity when there is one and falls back to the plain context.
		Context activity = getActivity();
		if (activity == null) {
			activity = getContext();
		}
		
		TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activity);
		
		float expressWidth = adInfo.widthScale;
		float expressHeight = adInfo.heightScale;
		// A zero or negative configured size falls back to the screen size converted to dp, and
		// then to 500. For example, widthScale 0 with a screen width that converts to 0 ends at
		// 500.
		if (expressWidth <= 0) {
			expressWidth = ViewUtils.pxToDp(appContext, DeviceInfo2.getScreenWidth(appContext));
		}
		if (expressHeight <= 0) {
			expressHeight = ViewUtils.pxToDp(appContext, DeviceInfo2.getScreenHeight(appContext));
		}
		if (expressWidth <= 0) {
			expressWidth = 500;
		}
		if (expressHeight <= 0) {
			expressHeight = 500;
		}
		
		// timeoutSec 2 selects orientation 2. Every other value, including 0, gives 1.
		int orientation = adInfo.timeoutSec == 2 ? 2 : 1;
		AdSlot.Builder adSlot = new AdSlot.Builder()
				.setCodeId(adInfo.codeId)
				.setExpressViewAcceptedSize(expressWidth, expressHeight)
				.setSupportDeepLink(true)
				.setOrientation(orientation);
		loadFullScreenAd(adNative,adSlot);
	}
	
	public void loadFullScreenAd(TTAdNative adNative, AdSlot.Builder adSlot) {
		adNative.loadFullScreenVideoAd(adSlot.build(),
				new LoadListener());
	}

	public class LoadListener implements TTAdNative.FullScreenVideoAdListener {

		@Override
		public void onError(int code, String message) {
			if (callback != null) {
				((FullScreenVideoListener) callback).onError(getAdType(), code, message);
			}
		}

		/**
		 * Cache callbacks are ignored, because readiness is reported as soon as the ad object
		 * arrives.
		 */
		@Override
		public void onFullScreenVideoCached() {
		}

		@Override
		public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
			// A null ad is dropped without a word: the callback gets neither onAdReady nor
			// onError.
			if (ad != null) {
				videoAd = ad;
				// The listeners are attached before onAdReady, so a show started from that
				// callback already reports its events.
				videoAd.setFullScreenVideoAdInteractionListener(
						new InteractionListener());

				videoAd.setDownloadListener(
						new DownloadListener2());
				if (callback != null) {
					((FullScreenVideoListener) callback).onAdReady(
							FullScreenVideoAd2.this);
				}
			}
		}

		@Override
		public void onFullScreenVideoCached(TTFullScreenVideoAd ad) {
		}
		
	}
	
	public class InteractionListener
			implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

		@Override
		public void onAdShow() {
			if (callback != null) {
				((FullScreenVideoListener) callback).onAdShow();
			}
		}

		@Override
		public void onAdVideoBarClick() {
			if (callback != null) {
				((FullScreenVideoListener) callback).onAdClicked();
			}
		}

		@Override
		public void onAdClose() {
			if (adHelper != null) {
			}
			if (callback != null) {
				((FullScreenVideoListener) callback).onAdClosed();
			}
		}

		/**
		 * Completion and skip are not passed on to the callback.
		 */
		@Override
		public void onVideoComplete() {
		}

		@Override
		public void onSkippedVideo() {
		}

	}
	
	@Override
	public void destroy() {
		super.destroy();
		if (adHelper != null) {
		}
	}
	
	/**
	 * Only download completion and install reach adListener. Idle, progress, pause and failure are
	 * dropped.
	 */
	public class DownloadListener2
			implements TTAppDownloadListener {

		@Override
		public void onIdle() {
		}

		@Override
		public void onDownloadActive(long bytesReceived, long totalBytes,
				String fileName, String appName) {

		}

		@Override
		public void onDownloadPaused(long bytesReceived, long totalBytes,
				String fileName, String appName) {

		}

		@Override
		public void onDownloadFailed(long bytesReceived, long totalBytes,
				String fileName, String appName) {

		}

		@Override
		public void onDownloadFinished(long totalBytes, String fileName,
				String appName) {
			if (adListener != null) {
				adListener.onDownloadFinished(totalBytes, fileName, appName);
			}
		}

		@Override
		public void onInstalled(String fileName, String appName) {
			if (adListener != null) {
				adListener.onInstalled(fileName, appName);
			}
		}

	}

	@Override
	public int getAdType() {
		return 3;
	}
	
	@Override
	public int getInteractionType() {
		// The result depends on the loaded ad. Before a load, videoAd is null and is passed
		// through as null.
		return AdSdkInitializer3.resolveAdType(videoAd);
	}
	
	@Override
	public void showAd(Activity act) {
		// adHelper is created on the first show, and this method never clears it.
		if (adHelper == null) {
			adHelper = new AdCallbackHolder(
					new AdCallbackHolder.Callback2() {
					});
		}
		// With no loaded ad, showing does nothing.
		if (videoAd != null) {
			videoAd.showFullScreenVideoAd(act);
		}
	}

	

}
