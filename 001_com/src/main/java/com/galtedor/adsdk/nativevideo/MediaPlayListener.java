package com.galtedor.adsdk.nativevideo;

/**
 * The playback of an ad video as its listener hears it (positions in ms); a listener overrides the events it needs.
 */
public interface MediaPlayListener {
    default void onVideoPrepared() {
    }

    default void onVideoStart() {
    }

    default void onVideoPlay(long duration, long currentPosition) {
    }

    default void onVideoComplete() {
    }

    default void onVideoEnd() {
    }

    default void onVideoError(String message, Exception exception) {
    }
}
