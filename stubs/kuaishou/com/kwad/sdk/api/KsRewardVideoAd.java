/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the project calls. */
package com.kwad.sdk.api;

import android.app.Activity;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.Map;

/** Showing plays through at once: start, reward, end, page closed; an ad shows once. */
public class KsRewardVideoAd {
    private final int ecpm;
    private int bidEcpm;
    private RewardAdInteractionListener listener;
    private boolean shown;

    public interface RewardAdInteractionListener {
        void onAdClicked();

        void onPageDismiss();

        void onVideoPlayError(int code, int extra);

        void onVideoPlayEnd();

        void onVideoPlayStart();

        void onVideoSkipToEnd(long playDuration);

        void onRewardVerify();

        void onRewardStepVerify(int taskType, int currentTaskStatus);

        void onRewardVerify(Map<String, Object> extra);

        void onExtraRewardVerify(int extraRewardType);
    }

    public KsRewardVideoAd(int ecpm) {
        this.ecpm = ecpm;
    }

    public int getECPM() {
        return ecpm;
    }

    public void setBidEcpm(int bidEcpm) {
        this.bidEcpm = bidEcpm;
    }

    public int getBidEcpm() {
        return bidEcpm;
    }

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public boolean isAdEnable() {
        return !shown;
    }

    public void showRewardVideoAd(Activity activity, KsVideoPlayConfig config) {
        if (listener == null) {
            return;
        }
        shown = true;
        listener.onVideoPlayStart();
        listener.onRewardVerify();
        listener.onVideoPlayEnd();
        listener.onPageDismiss();
    }
}
