package com.milavex.sdk;

/**
 * The player of a video ad, as an ad view drives it.
 */
public interface VideoController {
    /** Seconds. */
    long getDuration();

    void pause();

    void resume();
}
