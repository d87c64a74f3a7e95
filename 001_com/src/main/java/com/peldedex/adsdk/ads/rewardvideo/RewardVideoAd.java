package com.peldedex.adsdk.ads.rewardvideo;

import android.app.Activity;

import com.peldedex.adsdk.ads.nativ.NativeAd;
import com.peldedex.adsdk.BaseAd;

import java.util.Map;

/**
 * Reward video handle; show it from an Activity in the resumed state.
 */
@Deprecated
public interface RewardVideoAd extends BaseAd {

    /**
     * 该方法每次返回值都可能不一样
     *
     * @return 广告交互类型
     * @see NativeAd#INTERACTION_TYPE_UNKNOWN
     * @see NativeAd#INTERACTION_TYPE_DOWNLOAD
     * @see NativeAd#INTERACTION_TYPE_BROWSER
     */
    int getInteractionType();

    /**
     * 展示激励视频广告
     * 在Activity的resume中show激励视频广告
     *
     * @param activity 上下文
     */
    void show(Activity activity);

    /**
     * 检查广告是否可用。以天为周期，查看今天是否缓存过，如果没有，返回false
     *
     * @return 广告是否可用
     */
    boolean isValid();

    /**
     * Extra keys are supplied by the ad platform and may differ between platforms.
     */
    @Override
    Map<String, Object> getExtraInfo();

    
    /**
     * Lets callers branch on the serving platform, such as for reward handling.
     */
    NativeAd.UnionType getUnionType();
}
