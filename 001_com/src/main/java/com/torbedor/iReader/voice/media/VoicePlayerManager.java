package com.torbedor.iReader.voice.media;

/**
 * The play state of the audio album the voice player holds, for the shelf's album items
 * (3 = playing). The player reports its state with setPlayState.
 */
public class VoicePlayerManager {

    private static final VoicePlayerManager INSTANCE = new VoicePlayerManager();

    private int bookId;
    private int playState;

    public static VoicePlayerManager getInstance() {
        return INSTANCE;
    }

    public synchronized void setPlayState(int bookId, int playState) {
        this.bookId = bookId;
        this.playState = playState;
    }

    /** The state of the album with this id; 0 when the player holds another one. */
    public synchronized int getPlayState(int bookId) {
        return bookId == this.bookId ? playState : 0;
    }
}
