/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the project calls. */
package com.sigmob.windad.natives;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindBaseAd;

import java.util.ArrayList;
import java.util.List;

/** A native (self-rendered) ad request: a load answers on the main thread with the asked number of ads. */
public class WindNativeUnifiedAd extends WindBaseAd {
    private WindNativeAdLoadListener listener;
    private int count = 1;

    public interface WindNativeAdLoadListener {
        void onAdLoad(List<WindNativeAdData> ads, String placementId);

        void onAdError(WindAdError error, String placementId);
    }

    public WindNativeUnifiedAd(WindNativeAdRequest request) {
        super(request);
    }

    public void setNativeAdLoadListener(WindNativeAdLoadListener listener) {
        this.listener = listener;
    }

    public void loadAd(int count) {
        this.count = Math.max(1, count);
        loadAd();
    }

    @Override
    protected void onLoaded(String placementId) {
        List<WindNativeAdData> ads = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            ads.add(new WindNativeAdData(placementId, getEcpm()));
        }
        if (listener != null) listener.onAdLoad(ads, placementId);
    }

    @Override
    protected void onLoadError(WindAdError error, String placementId) {
        if (listener != null) listener.onAdError(error, placementId);
    }
}
