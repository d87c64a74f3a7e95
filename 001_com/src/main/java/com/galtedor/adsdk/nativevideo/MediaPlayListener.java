package com.galtedor.adsdk.nativevideo;

/**
 * The playback of an ad video as its listener hears it (positions in ms).
 */
public interface MediaPlayListener {
    void onVideoPrepared();

    void onVideoStart();

    void onVideoPlay(long duration, long currentPosition);

    /** The video played to its end; listeners that follow the progress instead need not hear it. */
    default void onVideoComplete() {
    }

    void onVideoEnd();

    void onVideoError(String message, Exception exception);
}
