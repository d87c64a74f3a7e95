/*
 * Builds a VideoOption. The autoplay flag selects policy 1 when true and 0 when false, and the
 * muted flag applies to both in-feed and detail-page playback.
 */
package com.galtedor.adsdk.ext.permission;

import com.qq.e.ads.cfg.VideoOption;

public class VideoOptions {
    public static VideoOption buildVideoOption(boolean muted, boolean autoplay) {
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayPolicy(autoplay ? 1 : 0);
        builder.setAutoPlayMuted(muted);
        builder.setDetailPageMuted(muted);
        return builder.build();
    }
}
