package com.milavex.sdk;

import com.milavex.sdk.api.NativeAdData;
import com.milavex.sdk.base.models.MilavexAdUnit;

/**
 * What a native ad's media view and landing page ask of the ad that renders them.
 */
public interface NativeAdHandler {
    MilavexAdUnit getAdUnit();

    NativeAdData getNativeAdData();

    NativeAdConfig getAdConfig();

    void onLandingPageShow();

    void onLandingPageClose();
}
