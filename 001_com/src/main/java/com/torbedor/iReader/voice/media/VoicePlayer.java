package com.torbedor.iReader.voice.media;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.voice.entity.ChapterBean;

import java.util.ArrayList;

/**
 * The player of audio albums (VoiceService hands it its commands). setPlayList gives the album's chapters and the
 * address their audio is under (the chapter's audio is that address followed by the chapter id); play starts a
 * chapter at its mPosition, seek moves within it. The play state (0 stopped, 1 loading, 3 playing, 4 paused) is
 * reported to VoicePlayerManager for the shelf; play type 1 is an album.
 */
public class VoicePlayer {
    private static final VoicePlayer INSTANCE = new VoicePlayer();

    /** Whether a chapter started from the service may show its dialogs (e.g. the mobile data one). */
    public boolean showDialog = true;

    private MediaPlayer mediaPlayer;
    private ArrayList<ChapterBean> playList;
    private String listUrl;
    private ChapterBean current;
    private int playState;
    private int playType;
    private float speed = 1.0f;

    public static VoicePlayer getInstance() {
        return INSTANCE;
    }

    public synchronized int getPlayState() {
        return playState;
    }

    public synchronized int getPlayType() {
        return playType;
    }

    public synchronized void setPlayList(ArrayList playlist, String url) {
        playList = playlist;
        listUrl = url;
    }

    public synchronized void play(ChapterBean task) {
        if (task == null) {
            return;
        }
        if (current != null && current.checkEquals(task) && playState == 4 && mediaPlayer != null) {
            mediaPlayer.start();
            applySpeed();
            setState(3);
            return;
        }
        release();
        current = task;
        playType = 1;
        if (listUrl == null) {
            setState(0);
            return;
        }
        final int startAt = task.mPosition;
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(mp -> {
            synchronized (VoicePlayer.this) {
                if (mp != mediaPlayer) {
                    return;
                }
                applySpeed();
                if (startAt > 0) {
                    mp.seekTo(startAt);
                }
                mp.start();
                setState(3);
            }
        });
        mediaPlayer.setOnCompletionListener(mp -> playNext());
        mediaPlayer.setOnErrorListener((mp, what, extra) -> {
            stop();
            return true;
        });
        try {
            mediaPlayer.setDataSource(listUrl + task.mChapterId);
            setState(1);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            LOG.e(e);
            stop();
        }
    }

    public synchronized void pause() {
        if (mediaPlayer != null && playState == 3) {
            mediaPlayer.pause();
            setState(4);
        }
    }

    public synchronized void stop() {
        release();
        setState(0);
    }

    /** Moves within the chapter playing to the task's position; another chapter is started there. */
    public synchronized void seek(ChapterBean task) {
        if (task == null) {
            return;
        }
        if (current != null && current.checkEquals(task) && mediaPlayer != null && playState >= 3) {
            mediaPlayer.seekTo(task.mPosition);
        } else {
            play(task);
        }
    }

    public synchronized void setSpeed(float speed) {
        this.speed = speed;
        if (mediaPlayer != null && playState == 3) {
            applySpeed();
        }
    }

    private void applySpeed() {
        try {
            mediaPlayer.setPlaybackParams(new PlaybackParams().setSpeed(speed));
        } catch (Exception e) {
            LOG.e(e);
        }
    }

    private synchronized void playNext() {
        int index = playList == null || current == null ? -1 : indexOf(current);
        if (index >= 0 && index + 1 < playList.size()) {
            ChapterBean next = playList.get(index + 1);
            next.mPosition = 0;
            play(next);
        } else {
            stop();
        }
    }

    private int indexOf(ChapterBean task) {
        for (int i = 0; i < playList.size(); i++) {
            if (task.checkEquals(playList.get(i))) {
                return i;
            }
        }
        return -1;
    }

    private void release() {
        if (mediaPlayer != null) {
            try {
                mediaPlayer.release();
            } catch (Exception e) {
                LOG.e(e);
            }
            mediaPlayer = null;
        }
    }

    private void setState(int state) {
        playState = state;
        if (current != null) {
            VoicePlayerManager.getInstance().setPlayState(current.mBookId, state);
        }
    }

    /** Whether an album chapter is playing (state 3). */
    public synchronized boolean isPlaying() {
        return playState == 3;
    }
}
