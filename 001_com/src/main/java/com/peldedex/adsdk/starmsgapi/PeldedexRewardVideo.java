/*
 * Loaded rewarded video ad shown in an Activity; besides show, click, close and completion, its
 * listener adds onReward, which receives a String.
 */
package com.peldedex.adsdk.starmsgapi;

import android.app.Activity;

import com.peldedex.adsdk.BaseAd;

import java.util.Map;

public interface PeldedexRewardVideo extends BaseAd, IAdBidding {
    /**
     * 获取广告类型
     */
    int getInteractionType();

    int getUnionType();

    @Override
    Map<String, Object> getExtraInfo();

    void setAdInteractionListener(AdInteractionListener listener);

    /**
     * 广告有效
     */
    boolean isValid();

    /**
     * 销毁广告资源
     */
    void destroy();

    /**
     * 显示激励视频广告
     */
    void showAd(Activity context);

    interface AdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdClose();

        /**
         * Completion and reward arrive as separate callbacks.
         */
        void onVideoComplete();

        // 奖励回调
        void onReward(String info);
    }
}
