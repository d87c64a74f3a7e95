package com.milavex.sdk.api;

import com.milavex.sdk.base.models.MilavexAdUnit;

/**
 * One loaded native ad as the host sees it: the material to render.
 */
public class NativeAdData {
    private final MilavexAdUnit adUnit;

    public NativeAdData(MilavexAdUnit adUnit) {
        this.adUnit = adUnit;
    }

    public String getTitle() {
        return adUnit.getTitle();
    }

    public String getDesc() {
        return adUnit.getDesc();
    }

    public String getImageUrl() {
        return adUnit.getImage_url();
    }

    public boolean isDownloadAd() {
        return !adUnit.getDownloadUrl().isEmpty();
    }

    /** Price in fen. */
    public int getPrice() {
        return adUnit.getPrice();
    }

    /** The playback of the ad's video in its media view. */
    public interface NativeAdMediaListener {
        void onVideoLoad();

        void onVideoStart();

        void onVideoPause();

        void onVideoResume();

        void onVideoCompleted();

        void onVideoError(AdError error);
    }
}
