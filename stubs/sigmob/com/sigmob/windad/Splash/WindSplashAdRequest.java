/* Stand-in for the Sigmob ad SDK (com.sigmob.windad): only the members the project calls. */
package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdRequest;

import java.util.Map;

/** A splash request: how long the ad may take to come (seconds) and whether it hides by itself. */
public class WindSplashAdRequest extends WindAdRequest {
    public int fetchDelay;
    public boolean disableAutoHideAd;

    public WindSplashAdRequest(String placementId, String userId, Map<String, Object> options) {
        super(placementId, userId, options);
    }

    public void setFetchDelay(int seconds) {
        fetchDelay = seconds;
    }

    public void setDisableAutoHideAd(boolean disable) {
        disableAutoHideAd = disable;
    }
}
