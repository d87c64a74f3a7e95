/*
 * Pairs a NativeAdData2 callback with the Activity it belongs to and exposes both as an
 * OverlayController.Callback2, adding no behaviour of its own.
 */
package com.peldedex.adcode;

import android.app.Activity;

public class ActivityAwareCallback implements OverlayController.Callback2 {
    public final NativeAdManager.NativeAdData2 callback;
    public final Activity activity;

    public ActivityAwareCallback(NativeAdManager.NativeAdData2 callbacks, Activity activity) {
        this.callback = callbacks;
        this.activity = activity;
    }
}
