package com.torbedor.iReader.app;

import android.media.MediaPlayer;

/**
 * App-wide playback state: the one MediaPlayer the reader's embedded audio plays through.
 */
public class AppState {

    private static final AppState INSTANCE = new AppState();

    private MediaPlayer mediaPlayer;

    public static AppState getInstance() {
        return INSTANCE;
    }

    /** The shared player, made on first use. */
    public synchronized MediaPlayer getMediaPlayer() {
        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }
        return mediaPlayer;
    }

    public synchronized boolean isPlaying() {
        return mediaPlayer != null && mediaPlayer.isPlaying();
    }

    /** Stops and frees the player; the next getMediaPlayer() makes a new one. */
    public synchronized void stopPlayer() {
        if (mediaPlayer == null) {
            return;
        }
        try {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            // not prepared yet: nothing to stop
        }
        mediaPlayer.release();
        mediaPlayer = null;
    }
}
