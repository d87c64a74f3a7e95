/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the project calls. */
package com.sigmob.windad.Splash;

import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBaseAd;

/** A splash: showing a ready ad puts a clickable view in the container and reports the show. */
public class WindSplashAD extends WindBaseAd {
    private final WindSplashADListener listener;

    public WindSplashAD(WindSplashAdRequest request, WindSplashADListener listener) {
        super(request);
        this.listener = listener;
    }

    @Override
    protected void onLoaded(String placementId) {
        listener.onSplashAdLoadSuccess(placementId);
    }

    @Override
    protected void onLoadError(WindAdError error, String placementId) {
        listener.onSplashAdLoadFail(error, placementId);
    }

    public void show(ViewGroup container) {
        if (!ready || container == null) {
            listener.onSplashAdShowError(new WindAdError(600108, "ad is not ready"), getPlacementId());
            return;
        }
        ready = false;
        View ad = new View(container.getContext());
        ad.setOnClickListener(v -> listener.onSplashAdClick(getPlacementId()));
        container.addView(ad, new ViewGroup.LayoutParams(-1, -1));
        listener.onSplashAdShow(getPlacementId());
    }

    public void destroy() {
    }
}
