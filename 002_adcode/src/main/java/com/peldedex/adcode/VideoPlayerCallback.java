package com.peldedex.adcode;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

/**
 * What a VideoPlayerController tells of its playback: the surface, preparing, start, pause, resume, stop,
 * progress (in ms) and buffering (the share buffered, of 100), the end and errors.
 */
public interface VideoPlayerCallback {
    void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height);

    void onVideoPrepared(MediaPlayer player);

    void onVideoStart();

    void onVideoPaused(MediaPlayer player);

    void onVideoResumed(MediaPlayer player);

    void onVideoStopped(MediaPlayer player);

    void onProgressUpdate(long currentPosition, long duration);

    void onBufferUpdate(long bufferingProgress, long elapsedTime);

    void onVideoComplete();

    void onVideoError(int what, int extra);
}
