/*
 * Loads and shows a rewarded video, translating the SDK's listener events into the
 * InterstitialAdListener2 callback with ad type 12. requestAd builds the request only when an
 * activity is available and adInfo.title contains a comma. In bidding mode it sets a floor before
 * loading and, at show time, sets the ad's own reported eCPM as the bid. Readiness comes from the
 * SDK ad once it exists, otherwise from the superclass.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.Map;

public class RewardVideoAd4 extends RewardVideoAd2 {

	public RewardVideoAd4(Context ctx, AdInfo adData, InterstitialAdListener2 listener) {
		super(ctx, adData, listener);
	}

	public WindRewardVideoAd rewardVideoAd;
	public WindRewardAdRequest adRequest;

	@Override
	public Object getAdData() {
		return rewardVideoAd;
	}

	@Override
	public void requestAd() {
		// With no activity, scheduleActivityRetry runs instead and no request is made.
		if (getActivity() == null) {
			scheduleActivityRetry();
			return;
		}
		// A title without a comma makes requestAd return silently: no SDK object is built and no
		// callback fires.
		if (adInfo.title.contains(",")) {
			ViewUtils.initAdn(12, appContext, adInfo.title, adInfo.subTitle);
			adRequest = new WindRewardAdRequest(adInfo.codeId, adInfo.placementId, null);
			adRequest.setEnableScreenLockDisPlayAd(true);
			rewardVideoAd = new WindRewardVideoAd(adRequest);
			rewardVideoAd.setWindRewardVideoAdListener(new RewardVideoListener());
			if (isBidding()) {
				// The floor is delayMillis narrowed to int, priced in CNY.
				rewardVideoAd.setBidFloor((int) adInfo.delayMillis);
				rewardVideoAd.setCurrency("CNY");
			}
			rewardVideoAd.loadAd();
		}
	}

	public class RewardVideoListener implements WindRewardVideoAdListener {

		@Override
		public void onRewardAdPreLoadSuccess(String placementID) {
			InterstitialAdListener2 callback = RewardVideoAd4.this.callback;
			if (callback != null) {
				callback.onRewardVideoCached();
			}
		}

		@Override
		public void onRewardAdPreLoadFail(String placementID) {
			InterstitialAdListener2 callback = RewardVideoAd4.this.callback;
			if (callback != null) {
				// Concatenating with an empty string turns a null placement id into the text null
				// instead of passing null on.
				callback.onError(12, AdErrorCode.REWARD_VIDEO_PRE_ERROR.errorCode,
						"" + placementID);
			}
		}

		@Override
		public void onRewardAdLoadSuccess(String placementID) {
			RewardVideoAd4 ad = RewardVideoAd4.this;
			InterstitialAdListener2 callback = ad.callback;
			if (callback != null) {
				callback.onAdLoaded(ad);
			}
		}

		@Override
		public void onRewardAdLoadError(WindAdError windAdError, String placementID) {
			InterstitialAdListener2 callback = RewardVideoAd4.this.callback;
			if (callback != null) {
				callback.onError(12, windAdError.getErrorCode(), windAdError.getMessage());
			}
		}

		@Override
		public void onRewardAdPlayStart(String placementID) {
			InterstitialAdListener2 callback = RewardVideoAd4.this.callback;
			if (callback != null) {
				callback.onAdShow();
			}
		}

		@Override
		public void onRewardAdPlayEnd(String placementID) {
			InterstitialAdListener2 callback = RewardVideoAd4.this.callback;
			if (callback != null) {
				callback.onVideoComplete();
			}
		}

		@Override
		public void onRewardAdPlayError(WindAdError windAdError, String placementID) {
			InterstitialAdListener2 callback = RewardVideoAd4.this.callback;
			if (callback != null) {
				// Play errors go through onError2 with code -1 and the placement id; the SDK error
				// object is not forwarded.
				callback.onError2(12, -1, placementID);
			}
		}

		@Override
		public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementID) {
			InterstitialAdListener2 callback = RewardVideoAd4.this.callback;
			if (callback != null) {
				callback.onReward();
			}
		}

		@Override
		public void onRewardAdClosed(String placementID) {
			InterstitialAdListener2 callback = RewardVideoAd4.this.callback;
			if (callback != null) {
				callback.onAdClosed();
			}
		}

		@Override
		public void onRewardAdClicked(String placementID) {
			InterstitialAdListener2 callback = RewardVideoAd4.this.callback;
			if (callback != null) {
				callback.onAdClicked();
			}
		}
	}

	@Override
	public boolean isValid() {
		WindRewardVideoAd videoAd = this.rewardVideoAd;
		if (videoAd != null) {
			// Once an ad object exists its readiness alone decides; the superclass check applies
			// only before requestAd has built one.
			return videoAd.isReady();
		}
		return super.isValid();
	}

	@Override
	public void reportBiddingLoss(Map<String, Object> extras) {
		BiddingNotifier.sendLossNotification(rewardVideoAd, extras);
	}

	@Override
	public void reportBiddingWin(Map<String, Object> extras) {
		BiddingNotifier.sendWinNotification(rewardVideoAd, extras);
	}

	@Override
	public void displayAd(Activity activity) {
		if (this.rewardVideoAd != null) {
			boolean biddingEnabled = isBidding();
			if (biddingEnabled) {
				// The ad's reported eCPM is converted with parseIntSafe and set as the bid just
				// before showing.
				int ecpm = ViewUtils.parseIntSafe(rewardVideoAd.getEcpm());
				rewardVideoAd.setBidEcpm(ecpm);
			}
			rewardVideoAd.show(null);
		}
	}

	@Override
	public int getAdType() {
		return 12;
	}

}
