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

	public WindNewInterstitialAd interstitialAd;
	public WindNewInterstitialAdRequest adRequest;

	public InterstitialAdProvider(Context context, AdInfo adData,
								  FullScreenAdListener listener) {
		super(context, adData, listener);
	}

	@Override
	public Object getAdObject() {
		return this.interstitialAd;
	}

	@Override
	public void load() {
		// Loads only when title contains a comma; otherwise no request is made and no callback
		// fires.
		if (adData.title.contains(",")) {
			ViewUtils.prepareSlot(this.context, this.adData.title,
					this.adData.subTitle);
			this.adRequest = new WindNewInterstitialAdRequest(this.adData.codeId,
					this.adData.placementId, null);
			this.interstitialAd = new WindNewInterstitialAd(this.adRequest);
			this.interstitialAd
					.setWindNewInterstitialAdListener(new InterstitialListener());

			// In bidding, delayMillis is cast to int and sent as the floor in CNY.
			if (isBiddingSucceeded()) {
				this.interstitialAd.setBidFloor((int) adData.delayMillis);
				this.interstitialAd.setCurrency("CNY");
			}
			this.interstitialAd.loadAd();
		}
	}

	@Override
	public void reportWinResult(Map<String, Object> lossResults) {
		BiddingNotifier.sendWinNotification(this.interstitialAd,
				lossResults);
	}

	@Override
	public void reportLossResult(Map<String, Object> lossResults) {
		BiddingNotifier.notifyLoss(this.interstitialAd, lossResults);
	}

	@Override
	public boolean isValid() {
		// Once an ad object exists, validity comes solely from isReady.
		if (this.interstitialAd != null) {
			return this.interstitialAd.isReady();
		}
		return super.isValid();
	}

	@Override
	public void showAd(Activity activity) {
		if (this.interstitialAd != null) {
			// The bid eCPM is set just before show, converted with toCents.
			if (isBiddingSucceeded()) {
				this.interstitialAd.setBidEcpm(ViewUtils.toCents(interstitialAd
						.getEcpm()));
			}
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
			if (listener != null) {
				((FullScreenAdListener) listener).onAdLoaded(InterstitialAdProvider.this);
			}
		}

		@Override
		public void onInterstitialAdLoadError(WindAdError windAdError, String s) {
			if (listener != null) {
				((FullScreenAdListener) listener).onError(12, windAdError.getErrorCode(),
						windAdError.getMessage());
			}

		}

		@Override
		public void onInterstitialAdPreLoadSuccess(String s) {
			if (listener != null) {
				((FullScreenAdListener) listener).onFullScreenVideoCached();
			}
		}

		@Override
		public void onInterstitialAdShow(String s) {
			if (listener != null) {
				((FullScreenAdListener) listener).onAdShow();
			}
		}

		@Override
		public void onInterstitialAdShowError(WindAdError windAdError, String s) {
			if (listener != null) {
				((FullScreenAdListener) listener).onError(12,
						windAdError.getErrorCode(), windAdError.getMessage());
			}
		}

		@Override
		public void onInterstitialAdClicked(String s) {
			if (listener != null) {
				((FullScreenAdListener) listener).onAdClicked();
			}
		}

		@Override
		public void onInterstitialAdClosed(String s) {
			if (listener != null) {
				((FullScreenAdListener) listener).onVideoComplete();
				((FullScreenAdListener) listener).onAdClosed();
			}
		}
	}
}
