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
