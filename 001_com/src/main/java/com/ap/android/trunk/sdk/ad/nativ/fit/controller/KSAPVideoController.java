package com.ap.android.trunk.sdk.ad.nativ.fit.controller;

import android.view.View;

import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.nativ.fit.KSAPNative;

/**
 * The video controller of a KSAPNative: play, pause and sound go to the fit's video calls.
 */
public class KSAPVideoController extends APNativeVideoController {
    private final KSAPNative ad;

    public KSAPVideoController(KSAPNative ad) {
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
        ad.setMute(mute);
    }

    @Override
    public View getVideoView() {
        return ad.getVideoSurface();
    }
}
