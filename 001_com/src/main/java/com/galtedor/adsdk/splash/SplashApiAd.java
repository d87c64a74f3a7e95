package com.galtedor.adsdk.splash;

import android.content.Context;

import com.galtedor.adsdk.base.BaseAdData;

/**
 * A splash ad served by the SDK's own ad API: the ad's data with its download and interaction settings.
 */
public class SplashApiAd extends BaseAdData {

    public SplashApiAd(Context context) {
        super(context);
    }
}
