package com.peldedex.adcode;

import android.app.Activity;

/**
 * Pairs the click callbacks with the activity they were issued from.
 */
public class ActivityAwareCallback implements OverlayController.Callback2 {
    public final NativeAdManager.AdClickCallbacks callback;
    public final Activity activity;

    public ActivityAwareCallback(NativeAdManager.AdClickCallbacks callbacks, Activity activity) {
        this.callback = callbacks;
        this.activity = activity;
    }
}
