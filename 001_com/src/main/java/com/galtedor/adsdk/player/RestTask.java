/*
 * Resets playback by stopping and then releasing a weakly held MediaPlayer, and afterwards tells a
 * weakly held listener it has finished. Errors are swallowed silently: a failing stop is ignored
 * so that release still runs, and any later failure is dropped without a report.
 */
package com.galtedor.adsdk.player;

import android.media.MediaPlayer;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.SdkLog;

import java.lang.ref.WeakReference;

public class RestTask implements Runnable {
    private static final String TAG = GaltedorSDK.TAG + "MhSdkVideoLayout_RestTask";
    private WeakReference<MediaPlayer> playerRef;
    private WeakReference<RestListener> listenerRef;

    public RestTask(MediaPlayer player, RestListener listener) {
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
                    try {
                        player.stop();
                    } catch (Exception e) {
                    }
                }
                if (player != null) {
                    SdkLog.info(TAG, "startPlayVideo MediaPlayer release() by Reset");
                    // Listeners and the surface are cleared before release so no callback or frame
                    // targets the freed player.
                    player.setOnPreparedListener(null);
                    player.setOnCompletionListener(null);
                    player.setSurface(null);
                    player.release();
                }
            } else {
                SdkLog.debug(TAG, "run null");
            }
        } catch (Exception e) {
        }
        // Called outside the try block, so the listener hears onFinished on every path: success, a
        // failure, a collected player or no player given at all.
        notifyFinished();
    }

    private void notifyFinished() {
        try {
            if (listenerRef != null) {
                RestListener listener = listenerRef.get();
                if (listener != null) {
                    listener.onFinished();
                }
            }
        } catch (Exception e) {
        }
    }

    public interface RestListener {
        void onFinished();
    }
}
