package com.peldedex.adcode;

/**
 * The plugin's own copy of the video options an app sets on a native ad (the public VideoOption).
 */
public class VideoConfig {
    public int autoPlayPolicy;
    public boolean autoPlayMuted;
    public boolean detailPageMuted;
    public boolean needCoverImage;
    public boolean needProgressBar;
    public boolean enableDetailPage;
    public boolean enableUserControl;
}
