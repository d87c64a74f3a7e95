/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls. */
package com.qq.e.ads.cfg;

public class VideoOption {
    public int autoPlayPolicy;
    public boolean autoPlayMuted = true;
    public boolean detailPageMuted;

    public boolean needCoverImage;
    public boolean needProgressBar;
    public boolean enableUserControl;

    public static class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;
        public static final int NEVER = 2;
    }

    public static class Builder {
        private final VideoOption option = new VideoOption();

        public Builder setAutoPlayPolicy(int policy) {
            option.autoPlayPolicy = policy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean muted) {
            option.autoPlayMuted = muted;
            return this;
        }

        public Builder setDetailPageMuted(boolean muted) {
            option.detailPageMuted = muted;
            return this;
        }

        public Builder setNeedCoverImage(boolean need) {
            option.needCoverImage = need;
            return this;
        }

        public Builder setNeedProgressBar(boolean need) {
            option.needProgressBar = need;
            return this;
        }

        public Builder setEnableUserControl(boolean enable) {
            option.enableUserControl = enable;
            return this;
        }

        public VideoOption build() {
            return option;
        }
    }
}
