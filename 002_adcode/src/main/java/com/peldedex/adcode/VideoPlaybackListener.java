/*
 * Turns player callbacks into calls on the ad view and events on the host's reporter, and
 * reporting is skipped whenever the host has no reporter. Preparing calls the view's onPlay before
 * the host is finished. A completed video closes the view, reports the end and tells the host's ad
 * listener.
 */
package com.peldedex.adcode;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;

public class VideoPlaybackListener implements VideoPlayerCallback {
    public final BaseAdView2 listener;
    public final AdContext adHost;

    public VideoPlaybackListener(BaseAdView2 listener, AdContext adHost) {
        this.listener = listener;
        this.adHost = adHost;
    }

    /**
     * The view's onSkip handler is run when the player is let go.
     */
    @Override
    public void onVideoStopped(MediaPlayer player) {
        listener.onSkip();
    }

    @Override
    public void onProgressUpdate(long currentPosition, long duration) {
        listener.onProgress(currentPosition, duration);
        AdContext host = adHost;
        // Progress is reported only for 0 < position ≤ duration, e.g. 5000 of 30000 ms but not 0
        // or 31000.
        if (currentPosition > 0L && duration > 0L && currentPosition <= duration) {
            EventReporter reporter = host.reporter;
            if (reporter != null) {
                reporter.reportVideoProgress(currentPosition, duration);
            }
        }
    }

    @Override
    public void onBufferUpdate(long bufferingProgress, long elapsedTime) {

    }

    @Override
    public void onVideoStart() {
        EventReporter reporter = adHost.reporter;
        if (reporter != null) {
            reporter.reportVideoStart();
        }
    }

    @Override
    public void onVideoPaused(MediaPlayer player) {
        EventReporter reporter = adHost.reporter;
        if (reporter != null) {
            reporter.reportVideoPause();
        }
    }

    @Override
    public void onVideoResumed(MediaPlayer player) {
        EventReporter reporter = adHost.reporter;
        if (reporter != null) {
            reporter.reportVideoResume();
        }
    }

    @Override
    public void onVideoPrepared(MediaPlayer player) {
        listener.onPlay();
        AdContext host = adHost;
        EventReporter reporter = host.reporter;
        if (reporter != null) {
            // The duration is stored and the host finished only when a reporter exists; a null
            // player just skips the duration.
            if (player != null) {
                reporter.durationMs = player.getDuration();
            }
            host.finish();
        }
    }

    @Override
    public void onVideoComplete() {
        listener.onClose();
        AdContext host = adHost;
        EventReporter reporter = host.reporter;
        if (reporter != null) {
            reporter.reportVideoEnd();
        }
        // The ad listener hears of completion even when no reporter exists.
        InterstitialAdListener2 adListener = host.adListener;
        if (adListener != null) {
            adListener.onVideoComplete();
        }

    }

    @Override
    public void onVideoError(int what, int extra) {
        // For example, extra 7 gives "7:" followed by the load step's error message.
        String newErrorMessage = extra + ":" + AdErrorCode.REWARD_VIDEO_STEP_LOAD_ERROR.message;
        (adHost).reportError(what, extra, newErrorMessage);
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }
}
