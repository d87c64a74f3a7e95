package com.milavex.sdk;

/**
 * Drives the video of a native ad's media view and tells its listener: the first resume starts the video,
 * later ones resume it.
 */
public class VideoAdController {
    private final VideoAdView videoView;
    private VideoPlayListener listener;
    private boolean started;
    private boolean playing;

    public VideoAdController(VideoAdView videoView) {
        this.videoView = videoView;
    }

    public void setVideoListener(VideoPlayListener listener) {
        this.listener = listener;
        if (listener != null) {
            listener.onVideoLoad();
        }
    }

    public void resume() {
        if (playing) {
            return;
        }
        videoView.resume();
        playing = true;
        if (listener != null) {
            if (started) {
                listener.onVideoResume();
            } else {
                listener.onVideoStart();
            }
        }
        started = true;
    }

    public void pause() {
        if (!playing) {
            return;
        }
        videoView.pause();
        playing = false;
        if (listener != null) {
            listener.onVideoPause();
        }
    }

    public void stop() {
        pause();
    }

    public void release() {
        videoView.pause();
        playing = false;
        listener = null;
    }

    public void setSoundEnabled(boolean enabled) {
        videoView.setVideoMute(!enabled);
    }

    /** Milliseconds; 0 before the video is known. */
    public long getVideoDuration() {
        return videoView.getDuration();
    }
}
