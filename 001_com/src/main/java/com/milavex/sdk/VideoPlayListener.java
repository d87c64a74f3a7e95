package com.milavex.sdk;

import com.milavex.sdk.api.AdError;

/**
 * The playback of a native ad's video, as VideoAdController tells it.
 */
public interface VideoPlayListener {
    void onProgressUpdate(long progress, long total);

    void onVideoCompleted();

    void onVideoError(AdError error);

    void onVideoLoad();

    void onVideoPause();

    void onVideoRestart();

    void onVideoResume();

    void onVideoStart();
}
