package com.peldedex.adcode;

/**
 * 插屏广告监听
 * 
 */
public interface InterstitialAdListener2 extends AdCallback {
	/* 加载成功 */
	void onAdLoaded(InteractionAd ad);

	/* 数据有缓存，可以进行下一步 */
	void onRewardVideoCached();

	/* 广告报错 */
	void onError2(int adType, int errCode, String message);

	/* 广告展示 */
	void onAdShow();

	/* 广告点击 */
	void onAdClicked();

	/* 奖励发放 */
	void onReward();

	/* 视频播放完毕 */
	void onVideoComplete();

	/* 广告关闭 */
	void onAdClosed();

	/**
	 * Kept separate from onAdShow, so one display can report both callbacks.
	 */
	void onAdExposure();
	/**
	 * The fallback reward: fires at most once per ad, on the first reward, click or completion.
	 */
	void onRewardTriggered();
}
