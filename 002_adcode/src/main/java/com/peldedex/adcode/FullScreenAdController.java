package com.peldedex.adcode;

import android.app.Activity;

/**
 * A loaded full-screen ad, shown over the given activity.
 */
public interface FullScreenAdController extends com.peldedex.adsdk.BaseAd {
    boolean isValid();

    void showAd(Activity activity);
}
