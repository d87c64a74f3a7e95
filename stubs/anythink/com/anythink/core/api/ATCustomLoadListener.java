/* Stand-in for the AnyThink mediation SDK (com.anythink): only what the custom network adapters use. */
package com.anythink.core.api;

public interface ATCustomLoadListener {
    void onAdCacheLoaded(BaseAd... baseAds);

    void onAdLoadError(String errorCode, String errorMsg);
}
