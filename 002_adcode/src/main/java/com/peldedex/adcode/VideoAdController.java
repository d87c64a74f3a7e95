package com.peldedex.adcode;

/**
 * The controls over an own ad's video (its renderers): the sound, closing, and the progress of the video.
 */
public abstract class VideoAdController {
    /** Whether the video plays with sound. */
    public boolean soundEnabled;

    public abstract void setVoiceOn(boolean voiceOn);

    public abstract void onCloseRequest();

    public void onProgress(long position, long duration) {
    }

    /** The sound button was tapped (ActionClickListener): the sound goes off or on. */
    public void onActionTriggered() {
        soundEnabled = !soundEnabled;
        setVoiceOn(soundEnabled);
    }
}
