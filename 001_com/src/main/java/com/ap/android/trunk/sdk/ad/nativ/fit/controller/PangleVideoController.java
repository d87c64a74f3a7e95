package com.ap.android.trunk.sdk.ad.nativ.fit.controller;

import android.view.View;

import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.nativ.fit.PangleAPNative;
import com.ap.android.trunk.sdk.core.base.ad.AdNative;

/**
 * The video controller of a PangleAPNative: play, pause and sound go to the fit's video calls.
 */
public class PangleVideoController extends APNativeVideoController {
    private final PangleAPNative ad;

    public PangleVideoController(PangleAPNative ad) {
        this.ad = ad;
    }

    @Override
    public void play() {
        ad.resumeVideo();
    }

    @Override
    public void pause() {
        ad.pauseVideo();
    }

    @Override
    public void mute(boolean mute) {
        ((AdNative) ad.getAd()).setMute(mute);
    }

    @Override
    public View getVideoView() {
        return ad.isLoadLimited();
    }
}
