package com.galtedor.adsdk.nativevideo;

/**
 * The play button of the controls, pressed to play a finished video again.
 */
public interface PlayButtonListener {
    void onPlayClick();
}
