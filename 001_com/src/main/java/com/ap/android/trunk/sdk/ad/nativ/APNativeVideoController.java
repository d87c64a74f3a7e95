package com.ap.android.trunk.sdk.ad.nativ;

import android.view.View;

/**
 * Controls the video of a native ad whose material is a video; each platform's fit hands the
 * calls on to its network.
 */
public abstract class APNativeVideoController {

    public abstract void play();

    public abstract void pause();

    public abstract void mute(boolean mute);

    /** The network's view that plays the video. */
    public abstract View getVideoView();
}
