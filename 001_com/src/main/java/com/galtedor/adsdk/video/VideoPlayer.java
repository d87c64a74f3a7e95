package com.galtedor.adsdk.video;

import android.content.Context;
import android.view.ViewGroup;

import com.galtedor.adsdk.base.VideoAdData;
import com.galtedor.adsdk.nativevideo.MediaPlayListener;
import com.galtedor.adsdk.nativevideo.MediaPlayerView;
import com.galtedor.adsdk.nativevideo.VideoControlView;
import com.galtedor.adsdk.nativevideo.VideoInfo;

/**
 * Plays the video of a reward video ad in its screen: a MediaPlayerView with its control view in the given container,
 * telling the listener how the play goes.
 */
public class VideoPlayer {
    private final MediaPlayListener listener;
    private MediaPlayerView playerView;
    private VideoControlView controlView;

    public VideoPlayer(MediaPlayListener listener) {
        this.listener = listener;
    }

    /** Starts the ad's video in the container; an image ad has none. */
    public void attach(VideoAdData ad, Context context, ViewGroup container) {
        if (ad == null || container == null || !ad.isVideo()) {
            return;
        }
        VideoInfo info = new VideoInfo();
        info.videoUrl = ad.getVideoUrl();
        info.coverUrl = ad.getVideoCoverUrl();
        info.muted = ad.is_mute;
        controlView = new VideoControlView(context);
        controlView.bindInfo(info, ad.video_width, ad.video_height);
        playerView = new MediaPlayerView(context);
        playerView.setVideoSize(ad.video_width, ad.video_height);
        playerView.setOnMediaPlayerListener(listener);
        container.removeAllViews();
        container.addView(playerView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        playerView.setVideoContent(controlView);
    }

    public void setMuted(boolean muted) {
        if (controlView != null) {
            controlView.setMute(muted);
        }
    }

    public void pause() {
        if (playerView != null) {
            playerView.pausePlayback();
        }
    }

    public void release() {
        if (playerView != null) {
            playerView.releasePlayer(true);
        }
    }
}
