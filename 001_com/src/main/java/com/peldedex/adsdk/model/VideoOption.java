package com.peldedex.adsdk.model;

/**
 * How the app wants the video of a native ad played.
 */
public class VideoOption {
    private final int autoPlayPolicy;
    private final boolean autoPlayMuted;
    private final boolean detailPageMuted;
    private final boolean needCoverImage;
    private final boolean needProgressBar;
    private final boolean enableDetailPage;
    private final boolean enableUserControl;

    private VideoOption(Builder builder) {
        this.autoPlayPolicy = builder.autoPlayPolicy;
        this.autoPlayMuted = builder.autoPlayMuted;
        this.detailPageMuted = builder.detailPageMuted;
        this.needCoverImage = builder.needCoverImage;
        this.needProgressBar = builder.needProgressBar;
        this.enableDetailPage = builder.enableDetailPage;
        this.enableUserControl = builder.enableUserControl;
    }

    public int getAutoPlayPolicy() {
        return autoPlayPolicy;
    }

    public boolean isAutoPlayMuted() {
        return autoPlayMuted;
    }

    public boolean isDetailPageMuted() {
        return detailPageMuted;
    }

    public boolean isNeedCoverImage() {
        return needCoverImage;
    }

    public boolean isNeedProgressBar() {
        return needProgressBar;
    }

    public boolean isEnableDetailPage() {
        return enableDetailPage;
    }

    public boolean isEnableUserControl() {
        return enableUserControl;
    }

    public static final class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;
        public static final int NEVER = 2;

        private AutoPlayPolicy() {
        }
    }

    public static class Builder {
        private int autoPlayPolicy = AutoPlayPolicy.WIFI;
        private boolean autoPlayMuted = true;
        private boolean detailPageMuted;
        private boolean needCoverImage = true;
        private boolean needProgressBar = true;
        private boolean enableDetailPage = true;
        private boolean enableUserControl;

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            this.autoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            this.autoPlayMuted = autoPlayMuted;
            return this;
        }

        public Builder setDetailPageMuted(boolean detailPageMuted) {
            this.detailPageMuted = detailPageMuted;
            return this;
        }

        public VideoOption build() {
            return new VideoOption(this);
        }
    }
}
