package com.peldedex.adcode;

import android.app.Activity;

/**
 * A loaded full-screen video ad, shown over the given activity.
 */
public interface InterstitialAdApi extends com.peldedex.adsdk.BaseAd {
    boolean isValid();

    void show(Activity activity);
}
