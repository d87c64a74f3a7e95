/* Stand-in for the CSJ (Pangle) ad SDK (com.bytedance.sdk.openadsdk): only the members the project calls. */
package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Bundle;

/** Showing plays through at once: shown, complete, reward granted (refused for the code id a test named), closed. */
public class TTRewardVideoAd {
    /** The code id whose ads' rewards are refused, as a test names it (refuseRewardsOf); null: none. */
    private static volatile String refusedCodeId;

    public static void refuseRewardsOf(String codeId) {
        refusedCodeId = codeId;
    }

    private RewardAdInteractionListener listener;
    private final boolean verified;
    private final String rewardName;
    private final int rewardAmount;
    private final long expirationTimestamp = System.currentTimeMillis() + 3600_000L;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoComplete();

        void onVideoError();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onRewardArrived(boolean isRewardValid, int rewardType, Bundle extraInfo);

        void onSkippedVideo();

        /** The older SDKs' form; this stand-in calls onRewardArrived. */
        default void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        }
    }

    TTRewardVideoAd(String codeId, String rewardName, int rewardAmount) {
        this.verified = !codeId.equals(refusedCodeId);
        this.rewardName = rewardName;
        this.rewardAmount = rewardAmount;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public long getExpirationTimestamp() {
        return expirationTimestamp;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        if (listener == null) {
            return;
        }
        listener.onAdShow();
        listener.onVideoComplete();
        Bundle extra = new Bundle();
        extra.putString("reward_name", rewardName);
        extra.putInt("reward_amount", rewardAmount);
        if (!verified) {
            extra.putInt("reward_extra_key_error_code", 1);
            extra.putString("reward_extra_key_error_msg", "reward unverified");
        }
        listener.onRewardArrived(verified, 0, extra);
        listener.onAdClose();
    }

    /** No mediation layer stands behind this stand-in: callers fall back to their own values. */
    public com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager getMediationManager() {
        return null;
    }
}
