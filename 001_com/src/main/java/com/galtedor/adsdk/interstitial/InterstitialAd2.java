package com.galtedor.adsdk.interstitial;

import android.content.Context;

import com.galtedor.adsdk.base.BaseAdData;

/**
 * An interstitial ad as MhInterstitialDialog shows it: the ad's data with its download and interaction settings.
 */
public class InterstitialAd2 extends BaseAdData {

    public InterstitialAd2(Context context) {
        super(context);
    }
}
