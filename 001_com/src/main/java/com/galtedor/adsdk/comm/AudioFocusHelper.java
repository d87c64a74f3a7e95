package com.galtedor.adsdk.comm;

import android.media.AudioManager;

/**
 * Asks for audio focus while an ad video plays with sound, and gives it back.
 */
public class AudioFocusHelper {
    private final AudioManager.OnAudioFocusChangeListener listener;
    private final AudioManager audioManager;

    public AudioFocusHelper(AudioManager.OnAudioFocusChangeListener listener, AudioManager audioManager) {
        this.listener = listener;
        this.audioManager = audioManager;
    }

    @SuppressWarnings("deprecation")
    public boolean request() {
        return audioManager != null && audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
                AudioManager.AUDIOFOCUS_GAIN_TRANSIENT) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    @SuppressWarnings("deprecation")
    public void abandon() {
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
    }
}
