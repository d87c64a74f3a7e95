/*
 * Wraps the mobads SDK's RewardVideoAd. requestAd builds the ad with a RewardVideoListener,
 * applies best-effort settings and loads it. RewardVideoListener relays SDK events to callback as
 * an InterstitialAdListener2. displayAd shows the ad, getAdData exposes it, and bidding win or
 * loss is reported through BiddingReporter with the same object.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;

import com.baidu.mobads.sdk.api.RewardVideoAd;

import java.lang.reflect.Method;
import java.util.Map;

/**
 * 激励视频广告实现
 */
public class RewardVideoAdHolder extends RewardVideoAd2 {
	public RewardVideoAd rewardVideoAd;
	public RewardVideoAdHolder(Context context, AdInfo adInfo, InterstitialAdListener2 listener) {
		super(context, adInfo, listener);
	}

	@Override
	public void requestAd() {
		try {
			ViewUtils.initAdn(8, appContext, adInfo.title,adInfo.subTitle);

			// If the SDK fails to initialise or the ad object cannot be built, the failure is
			// reported and the method returns.
			rewardVideoAd=new RewardVideoAd(appContext, adInfo.codeId,new RewardVideoListener(),false);
		} catch (Throwable e) {
			if (callback != null) {
				((InterstitialAdListener2) callback).onError(8, -1, String.valueOf(e));
			}
			return;
		}
		// configured becomes true only if both the skip dialog and the download policy calls
		// succeed, and only then is the reflective countdown call tried.
		boolean configured = false;
		try {
			// 跳过时显示确认弹窗
			rewardVideoAd.setShowDialogOnSkip(true);
			// The policy is set only when BiddingReporter.downloadConfirmPolicy is positive; 0 or
			// a negative value leaves it unset.
			if (BiddingReporter.downloadConfirmPolicy > 0) {
				rewardVideoAd.setDownloadAppConfirmPolicy(BiddingReporter.downloadConfirmPolicy);
			}
			configured = true;
		} catch (Throwable e) {
		}
		if (configured) {
			try {
				// setUseRewardCountdown is called by reflection, and any failure, including the
				// method being absent, is ignored.
				Method sRewardTime = RewardVideoAd.class.getDeclaredMethod("setUseRewardCountdown", boolean.class);
				sRewardTime.invoke(rewardVideoAd, true);
			} catch (Throwable e) {
			}
		}
		try {
			// A throwable from setAppSid or load is reported as onError with type 8 and the
			// exception text. The SDK's own load failures arrive later through onAdFailed.
			rewardVideoAd.setAppSid(adInfo.title);
			rewardVideoAd.load();
		} catch (Throwable e) {
			if (callback != null) {
				((InterstitialAdListener2) callback).onError(8, -1, String.valueOf(e));
			}
		}
	}

	@Override
	public void reportBiddingWin(Map<String, Object> extras) {
		// rewardVideoAd is null here if requestAd never built it.
		BiddingReporter.reportSuccess(rewardVideoAd, extras);
	}
	@Override
	public void displayAd(Activity activity) {
		if (this.videoCache == null) {
        this.videoCache =
              new AdCallbackHolder(new AdCallbackHolder.Callback2(){});
  }
		// Nothing is shown if the ad was never built.
		if(rewardVideoAd != null){
			rewardVideoAd.show();
		}
	}
	@Override
	public void destroy() {
		super.destroy();
		if(videoCache != null){
			videoCache.getClass();
		}
	}
	@Override
	public void reportBiddingLoss(Map<String, Object> extras) {
		BiddingReporter.reportFailure(rewardVideoAd, extras);
	}

	@Override
	public int getAdType() {
		return 8;
	}
	@Override
	public Object getAdData() {
		return rewardVideoAd;
	}
	public class RewardVideoListener implements RewardVideoAd.RewardVideoAdListener {
		public void onAdShow(){
			if (callback != null) {
				((InterstitialAdListener2) callback).onAdShow();
			}
		}
		public void onAdClick(){
			if (callback != null) {
				((InterstitialAdListener2) callback).onAdClicked();
			}
		}
		public void onAdClose(float playScale){
			if (videoCache != null) {
				videoCache.getClass();
			}
			if (callback != null) {
				((InterstitialAdListener2) callback).onAdClosed();
			}
		}
		public void onVideoDownloadSuccess(){
		}
		/**
		 * A failed video download goes to onError2 with a null message, not to onError.
		 */
		public void onVideoDownloadFailed(){
			if (callback != null) {
				((InterstitialAdListener2) callback).onError2(8, -1, null);
			}
		}
		/**
		 * Completion grants the reward and then reports video completion; onRewardVerify below is
		 * ignored.
		 */
		public void playCompletion(){
			if (callback != null) {
				((InterstitialAdListener2) callback).onReward();
				((InterstitialAdListener2) callback).onVideoComplete();
			}
		}
		public void onAdFailed(String reason){
			if (callback != null) {
				((InterstitialAdListener2) callback).onError(8, -1, reason);
			}
		}
		/**
		 * A successful load is reported twice: first onAdLoaded with this holder, then
		 * onRewardVideoCached.
		 */
		public void onAdLoaded(){
			if (callback != null) {
				((InterstitialAdListener2) callback).onAdLoaded(RewardVideoAdHolder.this);
				((InterstitialAdListener2) callback).onRewardVideoCached();
			}
		}
		public void onRewardVerify(boolean rewardVerify){
		}
		public void onAdSkip(float playScale){
		}
	}
}
