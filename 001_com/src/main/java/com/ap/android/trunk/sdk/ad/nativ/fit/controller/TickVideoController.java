package com.ap.android.trunk.sdk.ad.nativ.fit.controller;

import android.view.View;

import com.ap.android.trunk.sdk.ad.nativ.APNativeVideoController;
import com.ap.android.trunk.sdk.ad.nativ.fit.TickAPNative;

/**
 * The video controller of a TickAPNative: play, pause and sound go to the fit's video calls.
 */
public class TickVideoController extends APNativeVideoController {
    private final TickAPNative ad;

    public TickVideoController(TickAPNative ad) {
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
        return ad.getVideoView();
    }
}
