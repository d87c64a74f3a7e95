package com.torbedor.iReader.voice.entity;

import com.torbedor.iReader.voice.media.VoicePlayerManager;

/**
 * The audio album tied to the book being read, as the reading screen's audio bar shows it: the album's id and name,
 * the chapter to start at, the address its chapters' audio is under and whether it may start by itself (autoPlay 1).
 */
public class BookBrowserAudioBean {
    public String bookId;
    public String bookName;
    public int chapterId;
    public String audioUrl;
    public int autoPlay;

    public boolean canAutoPlay() {
        return autoPlay == 1;
    }

    /** Whether the album plays now (play state 3 of VoicePlayer). */
    public boolean isPlaying() {
        try {
            return VoicePlayerManager.getInstance().getPlayState(Integer.parseInt(bookId)) == 3;
        } catch (NumberFormatException e) {
            return false;
        }
    }
}
