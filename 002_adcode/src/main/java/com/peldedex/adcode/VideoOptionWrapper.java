/*
 * Turns the public VideoOption into the internal VideoConfig by reading its seven playback
 * settings in the constructor, so the VideoOption passed in must not be null.
 */
package com.peldedex.adcode;

import com.peldedex.adsdk.model.VideoOption;

/**
 * 非对外版VideoOption
 */
public class VideoOptionWrapper extends VideoConfig {

    public VideoOptionWrapper(VideoOption videoOption) {
        autoPlayPolicy = videoOption.getAutoPlayPolicy();

        autoPlayMuted = videoOption.isAutoPlayMuted();

        detailPageMuted = videoOption.isDetailPageMuted();

        needCoverImage = videoOption.isNeedCoverImage();

        needProgressBar = videoOption.isNeedProgressBar();

        enableDetailPage = videoOption.isEnableDetailPage();

        enableUserControl = videoOption.isEnableUserControl();
    }

}
