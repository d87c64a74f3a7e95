package com.ap.android.trunk.sdk.ad.api;

/**
 * Told when the landing page of an API ad opens and closes.
 */
public interface APIAdLoadListener {
    void onLandingPageOpened();

    void onLandingPageClosed();
}
