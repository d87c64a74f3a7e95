/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the project calls. */
package com.sigmob.windad.rewardVideo;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBaseAd;

import java.util.Map;

/** A reward video: showing a ready ad plays it to the end at once, rewards and closes it. */
public class WindRewardVideoAd extends WindBaseAd {
    private WindRewardVideoAdListener listener;

    public WindRewardVideoAd(WindRewardAdRequest request) {
        super(request);
    }

    public void setWindRewardVideoAdListener(WindRewardVideoAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded(String placementId) {
        if (listener != null) {
            listener.onRewardAdPreLoadSuccess(placementId);
            listener.onRewardAdLoadSuccess(placementId);
        }
    }

    @Override
    protected void onLoadError(WindAdError error, String placementId) {
        if (listener != null) listener.onRewardAdLoadError(error, placementId);
    }

    public void show(Map<String, Object> options) {
        String id = getPlacementId();
        if (listener == null) return;
        if (!ready) {
            listener.onRewardAdPlayError(new WindAdError(600108, "ad is not ready"), id);
            return;
        }
        ready = false;
        listener.onRewardAdPlayStart(id);
        listener.onRewardAdPlayEnd(id);
        listener.onRewardAdRewarded(new WindRewardInfo(true), id);
        listener.onRewardAdClosed(id);
    }
}
