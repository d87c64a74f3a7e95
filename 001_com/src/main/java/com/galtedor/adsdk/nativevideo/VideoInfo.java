package com.galtedor.adsdk.nativevideo;

/**
 * A native video ad as its player shows it: video, cover, icon, texts, size, and how it plays (auto, muted, mute
 * button shown).
 */
public class VideoInfo {
    public String videoUrl;
    public String coverUrl;
    public String iconUrl;
    public String title;
    public String actionText;
    public int width;
    public int height;
    public boolean autoPlay = true;
    public boolean muted = true;
    public boolean showMute = true;
    public boolean loop;

    public static Builder builder() {
        return new Builder();
    }

    /** Builds the info of an ad's video: app name (as title), video, cover, mute, loop, auto play. */
    public static class Builder {
        private final VideoInfo info = new VideoInfo();

        public Builder setAppName(String appName) {
            info.title = appName;
            return this;
        }

        public Builder setVideoUrl(String url) {
            info.videoUrl = url;
            return this;
        }

        public Builder setCoverUrl(String url) {
            info.coverUrl = url;
            return this;
        }

        public Builder setMute(boolean mute) {
            info.muted = mute;
            return this;
        }

        public Builder setLoop(boolean loop) {
            info.loop = loop;
            return this;
        }

        public Builder setAutoPlay(boolean autoPlay) {
            info.autoPlay = autoPlay;
            return this;
        }

        public VideoInfo build() {
            return info;
        }
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getUrl() {
        return videoUrl;
    }

    public boolean isAutoPlay() {
        return autoPlay;
    }

    public boolean isMute() {
        return muted;
    }

    public void setMute(boolean mute) {
        this.muted = mute;
    }
}
