/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad.fullvideo;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;

public interface GMFullVideoAdListener {
    void onFullVideoAdShowFail(AdError error);

    void onFullVideoAdShow();

    void onFullVideoAdClick();

    void onFullVideoAdClosed();

    void onVideoError();

    void onVideoComplete();

    void onSkippedVideo();

    void onRewardVerify(RewardItem item);
}
