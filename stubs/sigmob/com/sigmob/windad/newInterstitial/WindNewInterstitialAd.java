/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the project calls. */
package com.sigmob.windad.newInterstitial;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBaseAd;

import java.util.Map;

/** An interstitial: showing a ready ad reports the show; the user closes it with close(). */
public class WindNewInterstitialAd extends WindBaseAd {
    private WindNewInterstitialAdListener listener;

    public WindNewInterstitialAd(WindNewInterstitialAdRequest request) {
        super(request);
    }

    public void setWindNewInterstitialAdListener(WindNewInterstitialAdListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onLoaded(String placementId) {
        if (listener != null) {
            listener.onInterstitialAdPreLoadSuccess(placementId);
            listener.onInterstitialAdLoadSuccess(placementId);
        }
    }

    @Override
    protected void onLoadError(WindAdError error, String placementId) {
        if (listener != null) listener.onInterstitialAdLoadError(error, placementId);
    }

    public void show(Map<String, Object> options) {
        if (listener == null) return;
        if (!ready) {
            listener.onInterstitialAdShowError(new WindAdError(600108, "ad is not ready"), getPlacementId());
            return;
        }
        ready = false;
        listener.onInterstitialAdShow(getPlacementId());
    }

    /** The user closes the shown ad. */
    public void close() {
        if (listener != null) listener.onInterstitialAdClosed(getPlacementId());
    }
}
