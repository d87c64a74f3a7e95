package com.galtedor.adsdk.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.SdkLog;

import java.lang.ref.WeakReference;

/**
 * Loads dataSource into the player and starts asynchronous preparation. Readiness comes through
 * the player's own OnPreparedListener.
 */
public class PlayTask implements Runnable {
    private static final String TAG = GaltedorSDK.TAG + "PlayTask";
    private String dataSource;
    private WeakReference<MediaPlayer> playerRef;

    public PlayTask(MediaPlayer player, String dataSource) {
        this.dataSource = dataSource;
        if (player != null) playerRef = new WeakReference<>(player);
    }

    @Override
    public void run() {
        try {
            if (playerRef != null) {
                MediaPlayer player = playerRef.get();
                SdkLog.debug(TAG, "MediaPlayer  startPlay");
                if (player != null) {
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // setDataSource works only on a player in the idle state. Any exception,
                    // including a bad source, is swallowed without notice.
                    player.setDataSource(dataSource);
                    player.prepareAsync();
                }
            }
        } catch (Exception e) {
        }
    }
}
