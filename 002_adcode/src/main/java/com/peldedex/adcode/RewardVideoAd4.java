package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardVideo.WindRewardInfo;
import com.sigmob.windad.rewardVideo.WindRewardVideoAd;
import com.sigmob.windad.rewardVideo.WindRewardVideoAdListener;

import java.util.Map;

/**
 * Rewarded-video adapter for WindRewardVideoAd. rewardVideoAd stays null until requestAd passes
 * both of its guards.
 */
public class RewardVideoAd4 extends RewardVideoAd2 {

	public RewardVideoAd4(Context ctx, AdInfo adData, InterstitialAdListener2 listener) {
		super(ctx, adData, listener);
	}

	public WindRewardVideoAd rewardVideoAd;
	public WindRewardAdRequest adRequest;

	@Override
	public Object getAdView() {
		return rewardVideoAd;
	}

	@Override
	public void requestAd() {
		// With no activity, handleNoActivity runs instead and no request is made.
		if (getActivity() == null) {
			handleNoActivity();
			return;
		}
		// A request is made only when title contains a comma. Otherwise requestAd returns and no
		// listener callback follows.
		if (adData.title.contains(",")) {
			ViewUtils.reportEvent12(context, adData.title, adData.subTitle);
			adRequest = new WindRewardAdRequest(adData.codeId, adData.placementId, null);
			adRequest.setEnableScreenLockDisPlayAd(true);
			rewardVideoAd = new WindRewardVideoAd(adRequest);
			rewardVideoAd.setWindRewardVideoAdListener(new RewardVideoListener());
			// Only when bidding is enabled: delayMillis is cast to int (fraction dropped) and sent
			// as the bid floor in CNY.
			if (isBiddingEnabled()) {
				rewardVideoAd.setBidFloor((int) adData.delayMillis);
				rewardVideoAd.setCurrency("CNY");
			}
			rewardVideoAd.loadAd();
		}
	}

	public class RewardVideoListener implements WindRewardVideoAdListener {

		@Override
		public void onRewardAdPreLoadSuccess(String placementID) {
			InterstitialAdListener2 listener = RewardVideoAd4.this.listener;
			if (listener != null) {
				listener.onRewardVideoCached();
			}
		}

		@Override
		public void onRewardAdPreLoadFail(String placementID) {
			InterstitialAdListener2 listener = RewardVideoAd4.this.listener;
			if (listener != null) {
				// The message is the placement id. String concatenation turns a null id into
				// "null".
				listener.onError(12, AdErrorCode.REWARD_VIDEO_PRE_ERROR.errorCode,
						"" + placementID);
			}
		}

		@Override
		public void onRewardAdLoadSuccess(String placementID) {
			RewardVideoAd4 ad = RewardVideoAd4.this;
			InterstitialAdListener2 listener = ad.listener;
			if (listener != null) {
				listener.onAdLoaded(ad);
			}
		}

		@Override
		public void onRewardAdLoadError(WindAdError windAdError, String placementID) {
			InterstitialAdListener2 listener = RewardVideoAd4.this.listener;
			if (listener != null) {
				listener.onError(12, windAdError.getErrorCode(), windAdError.getMessage());
			}
		}

		@Override
		public void onRewardAdPlayStart(String placementID) {
			InterstitialAdListener2 listener = RewardVideoAd4.this.listener;
			if (listener != null) {
				listener.onAdShow();
			}
		}

		@Override
		public void onRewardAdPlayEnd(String placementID) {
			InterstitialAdListener2 listener = RewardVideoAd4.this.listener;
			if (listener != null) {
				listener.onVideoComplete();
			}
		}

		@Override
		public void onRewardAdPlayError(WindAdError windAdError, String placementID) {
			InterstitialAdListener2 listener = RewardVideoAd4.this.listener;
			if (listener != null) {
				// The SDK error is dropped here. Code -1 and the placement id are sent through
				// onError2 instead.
				listener.onError2(12, -1, placementID);
			}
		}

		@Override
		public void onRewardAdRewarded(WindRewardInfo windRewardInfo, String placementID) {
			InterstitialAdListener2 listener = RewardVideoAd4.this.listener;
			if (listener != null) {
				listener.onReward();
			}
		}

		@Override
		public void onRewardAdClosed(String placementID) {
			InterstitialAdListener2 listener = RewardVideoAd4.this.listener;
			if (listener != null) {
				listener.onAdClosed();
			}
		}

		@Override
		public void onRewardAdClicked(String placementID) {
			InterstitialAdListener2 listener = RewardVideoAd4.this.listener;
			if (listener != null) {
				listener.onAdClicked();
			}
		}
	}

	@Override
	public boolean isValid() {
		// Once an ad object exists, its readiness decides. Before requestAd creates one, the
		// superclass answer is used.
		WindRewardVideoAd videoAd = this.rewardVideoAd;
		if (videoAd != null) {
			return videoAd.isReady();
		}
		return super.isValid();
	}

	@Override
	public void getExtras(Map<String, Object> extras) {
		BiddingNotifier.sendLoss(rewardVideoAd, extras);
	}

	@Override
	public void setExtras(Map<String, Object> extras) {
		BiddingNotifier.sendWin(rewardVideoAd, extras);
	}

	@Override
	public void displayAd(Activity activity) {
		if (this.rewardVideoAd != null) {
			boolean biddingEnabled = isBiddingEnabled();
			// With bidding enabled, the ad's own eCPM is parsed to int and set as the bid eCPM
			// before showing.
			if (biddingEnabled) {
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
