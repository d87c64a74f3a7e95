package com.peldedex.adcode;

/**
 * Told whether the view of an ad loaded.
 */
public interface ResultHandler {
    void handleResult(boolean success);

    /** Asked to close the ad (VoiceToggleAdapter's close request). */
    void handle();
}
