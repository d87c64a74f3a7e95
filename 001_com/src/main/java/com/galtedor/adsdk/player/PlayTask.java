/*
 * Starts asynchronous preparation of a MediaPlayer on whatever thread runs this task: it sets the
 * music audio stream and the data source, then calls prepareAsync, so readiness arrives through
 * the player's own prepared listener rather than here. The player and the listener are held
 * weakly, so a collected player makes run do nothing, and a failure in any step is logged and
 * reported to the listener as code 101.
 */
package com.galtedor.adsdk.player;

import android.media.AudioManager;
import android.media.MediaPlayer;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.SdkLog;

import java.lang.ref.WeakReference;

public class PlayTask implements Runnable {
    private static final String TAG = GaltedorSDK.TAG + "PlayTask";
    private String dataSource;
    private WeakReference<MediaPlayer> playerRef;
    private WeakReference<PlayListener> listenerRef;

    public PlayTask(MediaPlayer player, String dataSource, PlayListener listener) {
        this.dataSource = dataSource;
        if (player != null) playerRef = new WeakReference<>(player);
        if (listener != null) listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void run() {
        try {
            if (playerRef != null) {
                MediaPlayer player = playerRef.get();
                SdkLog.debug(TAG, "MediaPlayer  startPlay");
                if (player != null) {
                    // The stream type is set first, while the player is still idle and before any
                    // source is given.
                    player.setAudioStreamType(AudioManager.STREAM_MUSIC);
                    // setDataSource works only on a player in the idle state. Any exception,
                    // including a bad source, is reported to the listener as 101.
                    player.setDataSource(dataSource);
                    player.prepareAsync();
                }
            }
        } catch (Exception e) {
            SdkLog.debug(TAG, "MediaPlayer startPlay failed: " + e);
            notifyError(101);
        }
    }

    /**
     * Any exception thrown by the listener is swallowed so a failing callback cannot escape run; a
     * collected or absent listener simply gets nothing.
     */
    private void notifyError(int code) {
        try {
            if (listenerRef != null) {
                PlayListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onError(code);
                }
            }
        } catch (Exception e) {
        }
    }

    public interface PlayListener {
        void onError(int code);
    }
}
