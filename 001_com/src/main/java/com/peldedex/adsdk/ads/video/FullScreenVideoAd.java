package com.peldedex.adsdk.ads.video;

import android.app.Activity;

import com.peldedex.adsdk.BaseAd;

import java.util.Map;

/**
 * Full-screen video handle from onFullScreenVideoAdLoad; check isValid before showAd.
 */
public interface FullScreenVideoAd extends BaseAd {

    int getEcpm();

    int getInteractionType();

    boolean isValid();

    void showAd(Activity activity);

    @Override
    Map<String, Object> getExtraInfo();
}
