/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2.ad.reward;

import android.app.Activity;

import com.bytedance.msdk.api.AdError;
import com.bytedance.msdk.api.reward.RewardItem;
import com.bytedance.msdk.api.v2.ad.GMBaseAd;
import com.bytedance.msdk.api.v2.slot.GMAdSlotRewardVideo;

/** A reward video: showing a ready ad plays it to the end at once, rewards and closes it. */
public class GMRewardAd extends GMBaseAd {
    private GMRewardedAdListener listener;
    private GMRewardedAdLoadCallback loadCallback;

    public GMRewardAd(Activity activity, String adUnitId) {
        super(activity, adUnitId);
    }

    public void setRewardAdListener(GMRewardedAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(GMAdSlotRewardVideo slot, GMRewardedAdLoadCallback callback) {
        this.loadCallback = callback;
        answerLoad();
    }

    @Override
    protected void onLoaded() {
        if (loadCallback != null) {
            loadCallback.onRewardVideoAdLoad();
            loadCallback.onRewardVideoCached();
        }
    }

    @Override
    protected void onLoadFail(AdError error) {
        if (loadCallback != null) loadCallback.onRewardVideoLoadFail(error);
    }

    public void showRewardAd(Activity activity) {
        if (listener == null) return;
        if (!isReady()) {
            listener.onRewardedAdShowFail(new AdError(40002, "ad is not ready"));
            return;
        }
        ready = false;
        listener.onRewardedAdShow();
        listener.onVideoComplete();
        listener.onRewardVerify(new RewardItem());
        listener.onRewardedAdClosed();
    }
}
