package com.peldedex.adcode;

import android.media.MediaPlayer;

/**
 * Playback callbacks. Start, complete and error carry no MediaPlayer.
 */
public interface VideoPlayListener {
    void onPrepared(MediaPlayer player);

    void onVideoStart();

    void onVideoPaused(MediaPlayer player);

    void onVideoResume(MediaPlayer player);

    void onVideoStop(MediaPlayer player);

    void onVideoComplete();

    void onVideoError(int what, int extra);

    /** The surface is gone (SurfaceListener): the listener lets go of the views it holds. */
    void clear();
}
