/*
 * Full-screen interstitial backed by WindNewInterstitialAd: load builds the request and the ad,
 * attaches InterstitialListener and starts loading. That listener turns SDK events into
 * FullScreenAdListener calls, using ad kind 12 for errors. When bidding has succeeded, a floor is
 * set before load and the ad's own eCPM is set as its bid just before show. Win and loss results
 * go to BiddingNotifier with the same ad object.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAd;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdListener;
import com.sigmob.windad.newInterstitial.WindNewInterstitialAdRequest;

import java.util.Map;

/**
 * 插屏广告 provider 类
 */
public class InterstitialAdProvider extends FullScreenAdBase {

	/**
	 * Null until load passes its title check; isValid, showAd and both bidding reports use it.
	 */
	public WindNewInterstitialAd interstitialAd;
	public WindNewInterstitialAdRequest adRequest;

	public InterstitialAdProvider(Context context, AdInfo adData,
								  FullScreenAdListener listener) {
		super(context, adData, listener);
	}

	@Override
	public Object getAdData() {
		return this.interstitialAd;
	}

	@Override
	public void load() {
		// Nothing is loaded, and no callback fires, unless the title contains a comma; the title
		// and subTitle are then passed to initAdn with kind 12.
		if (adInfo.title.contains(",")) {
			ViewUtils.initAdn(12, this.appContext, this.adInfo.title,
					this.adInfo.subTitle);
			this.adRequest = new WindNewInterstitialAdRequest(this.adInfo.codeId,
					this.adInfo.placementId, null);
			this.interstitialAd = new WindNewInterstitialAd(this.adRequest);
			this.interstitialAd
					.setWindNewInterstitialAdListener(new InterstitialListener());

			if (isBiddingSucceeded()) {
				// delayMillis is cast to int and used as the bid floor, with currency CNY.
				this.interstitialAd.setBidFloor((int) adInfo.delayMillis);
				this.interstitialAd.setCurrency("CNY");
			}
			this.interstitialAd.loadAd();
		}
	}

	@Override
	public void reportBiddingWin(Map<String, Object> lossResults) {
		BiddingNotifier.sendWinNotification(this.interstitialAd,
				lossResults);
	}

	@Override
	public void reportBiddingLoss(Map<String, Object> lossResults) {
		BiddingNotifier.sendLossNotification(this.interstitialAd, lossResults);
	}

	@Override
	public boolean isValid() {
		// Before load has created the ad, readiness falls back to the base class.
		if (this.interstitialAd != null) {
			return this.interstitialAd.isReady();
		}
		return super.isValid();
	}

	@Override
	public void showAd(Activity activity) {
		if (this.interstitialAd != null) {
			// The bid eCPM is set just before show, parsed to int.
			if (isBiddingSucceeded()) {
				this.interstitialAd.setBidEcpm(ViewUtils.parseIntSafe(interstitialAd
						.getEcpm()));
			}
			// show is passed null options; nothing happens if load never created the ad.
			this.interstitialAd.show(null);
		}
	}

	@Override
	public int getAdType() {
		return 12;
	}

	public class InterstitialListener implements
			WindNewInterstitialAdListener {

		@Override
		public void onInterstitialAdPreLoadFail(String s) {

		}

		@Override
		public void onInterstitialAdLoadSuccess(String s) {
			if (callback != null) {
				((FullScreenAdListener) callback).onAdLoaded(InterstitialAdProvider.this);
			}
		}

		@Override
		public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
			if (callback != null) {
				((FullScreenAdListener) callback).onError(12, windAdError.getErrorCode(),
						windAdError.getMessage());
			}

		}

		@Override
		public void onInterstitialAdPreLoadSuccess(String s) {
			if (callback != null) {
				((FullScreenAdListener) callback).onFullScreenVideoCached();
			}
		}

		@Override
		public void onInterstitialAdShow(String s) {
			if (callback != null) {
				((FullScreenAdListener) callback).onAdShow();
			}
		}

		@Override
		public void onInterstitialAdShowError(WindAdError windAdError, String s) {
			if (callback != null) {
				((FullScreenAdListener) callback).onError(12,
						windAdError.getErrorCode(), windAdError.getMessage());
			}
		}

		@Override
		public void onInterstitialAdClicked(String s) {
			if (callback != null) {
				((FullScreenAdListener) callback).onAdClicked();
			}
		}

		@Override
		public void onInterstitialAdClosed(String s) {
			// A close is reported as video completion followed by close, in that order.
			if (callback != null) {
				((FullScreenAdListener) callback).onVideoComplete();
				((FullScreenAdListener) callback).onAdClosed();
			}
		}
	}
}
