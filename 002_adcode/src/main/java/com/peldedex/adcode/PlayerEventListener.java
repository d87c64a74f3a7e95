package com.peldedex.adcode;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.View;

/**
 * The reward video's playback as its RewardVideoController handles it: a start shows the ad and begins the
 * progress ticks (which pay the reward), the end stops them and shows the end state, an error ends the ad.
 */
public class PlayerEventListener implements VideoPlayerCallback {
    public final RewardVideoController controller;

    public PlayerEventListener(RewardVideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
    }

    @Override
    public void onVideoPrepared(MediaPlayer player) {
        controller.mediaPlayer = player;
        if (controller.muted) {
            player.setVolume(0f, 0f);
        }
    }

    @Override
    public void onVideoStart() {
        if (controller.loadingBar != null) {
            controller.loadingBar.setVisibility(View.GONE);
        }
        if (controller.coverImage != null) {
            controller.coverImage.setVisibility(View.INVISIBLE);
        }
        RewardVideoController.handleVideoStart(controller, controller.mediaPlayer);
        controller.progressHandler.removeMessages(1);
        controller.progressHandler.sendEmptyMessage(1);
    }

    @Override
    public void onVideoPaused(MediaPlayer player) {
        controller.progressHandler.removeMessages(1);
    }

    @Override
    public void onVideoResumed(MediaPlayer player) {
    }

    @Override
    public void onVideoStopped(MediaPlayer player) {
        controller.mediaPlayer = null;
    }

    @Override
    public void onProgressUpdate(long currentPosition, long duration) {
    }

    @Override
    public void onBufferUpdate(long bufferingProgress, long elapsedTime) {
    }

    @Override
    public void onVideoComplete() {
        controller.updateProgress();
        controller.progressHandler.sendEmptyMessage(2);
    }

    @Override
    public void onVideoError(int what, int extra) {
        RewardVideoController.handleLoadError(controller, what, extra);
    }
}
