/*
 * Static creation points, each returning a new instance of one reward ad implementation typed as
 * RewardAdSource, so callers choose a source by method; nothing is cached or shared between calls.
 */
package com.galtedor.adsdk.ext.reward;

public class RewardVideoAdFactory {

    public static RewardAdSource createKsRewardVideoAdapter() {
        return new KsRewardVideoAdapter();
    }

    public static RewardAdSource createRewardVideoAdapter() {
        return new RewardVideoAdapter();
    }

    public static RewardAdSource createBaiduRewardVideoAdapter() {
        return new BaiduRewardVideoAdapter();
    }

    public static RewardAdSource createRewardVideoLoader() {
        return new RewardVideoLoader();
    }

    public static RewardAdSource createWaterfallRewardAdapter() {
        return new WaterfallRewardAdapter();
    }

    public static RewardAdSource createServerBiddingRewardAdapter() {
        return new ServerBiddingRewardAdapter();
    }
}
