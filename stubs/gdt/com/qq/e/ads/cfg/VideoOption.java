/* Stand-in for the GDT ad SDK (com.qq.e): only the members the project calls. */
package com.qq.e.ads.cfg;

public class VideoOption {
    public int autoPlayPolicy;
    public boolean autoPlayMuted = true;
    public boolean detailPageMuted;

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

        public VideoOption build() {
            return option;
        }
    }
}
