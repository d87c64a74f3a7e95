package com.ap.android.trunk.sdk.ad.listener;

import com.ap.android.trunk.sdk.ad.utils.APAdError;
import com.ap.android.trunk.sdk.ad.video.APAdRewardVideo;

/**
 * What the app hears of a reward video: load, present, click, the video played to its end (the
 * reward) and dismiss.
 */
public interface APAdRewardVideoListener {
    void onAPAdRewardVideoLoadSuccess(APAdRewardVideo ad);

    void onAPAdRewardVideoLoadFail(APAdRewardVideo ad, APAdError error);

    void onAPAdRewardVideoPresentSuccess(APAdRewardVideo ad);

    void onAPAdRewardVideoPresentFail(APAdRewardVideo ad, APAdError error);

    void onAPAdRewardVideoClick(APAdRewardVideo ad);

    void onAPAdRewardVideoDidPlayComplete(APAdRewardVideo ad);

    void onAPAdRewardVideoDismiss(APAdRewardVideo ad);
}
