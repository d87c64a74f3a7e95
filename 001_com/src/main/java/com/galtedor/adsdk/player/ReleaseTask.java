/*
 * Stops and releases a MediaPlayer and reports the outcome through a weakly held listener. run
 * first stops the player, then detaches the prepared and completion listeners and the surface
 * before release, so no callback or frame reaches a freed player. Failures in stop and in release
 * are caught separately and each is reported as 102, so a stop error does not skip the release,
 * and onReleased is still sent afterwards even when an error was reported.
 */
package com.galtedor.adsdk.player;

import android.media.MediaPlayer;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.SdkLog;

import java.lang.ref.WeakReference;

public class ReleaseTask implements Runnable {
    private static final String TAG = GaltedorSDK.TAG + "ReleaseTask";
    private WeakReference<MediaPlayer> playerRef;
    private WeakReference<ReleaseListener> listenerRef;

    public ReleaseTask(MediaPlayer player, ReleaseListener listener) {
        if (player != null) playerRef = new WeakReference<>(player);
        if (player != null) listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void run() {
        try {
            // A missing or already collected player ends the task without any callback at all.
            if (playerRef == null) return;
            MediaPlayer player = playerRef.get();
            if (player == null) return;
            try {
                player.stop();
            } catch (Exception e) {
                e.printStackTrace();
                notifyError(102);
            }
            try {
                player.setOnPreparedListener(null);
                player.setOnCompletionListener(null);
                player.setSurface(null);
                player.release();
                SdkLog.info(TAG,"MediaPlayer release by releaseMediaPlayer()");
            } catch (Exception e) {
                SdkLog.error(TAG,"MediaPlayer release Exception",e);
                e.printStackTrace();
                notifyError(102);
            }
            notifyReleased();
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e1) {
            }
        }
    }

    private void notifyError(int code) {
        try {
            if (listenerRef != null) {
                ReleaseListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onError(code);
                }
            }
        } catch (Exception e) {
        }
    }

    private void notifyReleased() {
        try {
            if (listenerRef != null) {
                ReleaseListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onReleased();
                }
            }
        } catch (Exception e) {
        }
    }

    public interface ReleaseListener {
        void onReleased();

        void onError(int code);
    }
}
