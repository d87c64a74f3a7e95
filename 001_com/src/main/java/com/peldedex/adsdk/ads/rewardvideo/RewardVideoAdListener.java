/*
 * Reward video callbacks: the loaded RewardVideoAd, video completion, show, click, close and
 * reward, plus the inherited onError.
 */
package com.peldedex.adsdk.ads.rewardvideo;

import com.peldedex.adsdk.ads.CommonListener;

@Deprecated
public interface RewardVideoAdListener extends CommonListener {
    /**
     * 广告数据加载成功，可对广告做展示
     */
    void onRewardVideoAdLoad(RewardVideoAd ad);

    /**
     * 广告视频播放完成
     */
    void onVideoComplete();

    /**
     * 广告展示回调
     */
    void onAdShow();

    /**
     * 广告点击回调
     */
    void onAdClicked();

    /**
     * 广告完全关闭回调
     */
    void onAdClosed();


    /**
     * Delivers the reward as a single String rather than a structured object.
     */
    void onReward(String bundle);
}
