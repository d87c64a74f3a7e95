/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad.reward;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

public interface GMRewardedAdListener {
    void onVideoError();

    void onSkippedVideo();

    void onRewardedAdShowFail(AdError error);

    void onRewardVerify(RewardItem item);

    void onRewardedAdShow();

    void onRewardedAdClosed();

    void onVideoComplete();

    void onRewardClick();
}
