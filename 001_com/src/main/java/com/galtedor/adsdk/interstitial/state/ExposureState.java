package com.galtedor.adsdk.interstitial.state;

/**
 * Whether an interstitial ad was reported as exposed, shared by its views so the exposure goes out once.
 */
public class ExposureState {
    public boolean exposed;
}
