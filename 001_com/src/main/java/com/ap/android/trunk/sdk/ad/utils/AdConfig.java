package com.ap.android.trunk.sdk.ad.utils;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.AppConfig;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;

/**
 * The ad module's config (AdConfig from the config server): the art the ad views draw and the
 * landing page's close-button delay.
 */
public class AdConfig extends AppConfig {

    private AdConfig(AppConfig config) {
        super(config.getConfigObject(), config.getConfigMD5());
    }

    public static AdConfig getInstance(Context context) {
        return new AdConfig(ConfigLoader.getConfig(context, "AdConfig"));
    }

    private String url(String key) {
        return getConfigObject().optString(key, null);
    }

    public boolean isCloseDelayEnabled() {
        return getConfigObject().optInt("close_delay_enabled") == 1;
    }

    /** In milliseconds. */
    public int getCloseDelay() {
        return getConfigObject().optInt("close_delay");
    }

    public String getLoadingImageUrl() {
        return url("loading_image");
    }

    public String getAdMarkUrl() {
        return url("ad_mark");
    }

    public String getAdMarkEnUrl() {
        return url("ad_mark_en");
    }

    public String getGdtMarkUrl() {
        return url("gdt_mark");
    }

    public String getJdMarkUrl() {
        return url("jd_mark");
    }

    public String getKsMarkUrl() {
        return url("ks_mark");
    }

    public String getCloseUrl() {
        return url("close");
    }

    public String getVoiceUrl() {
        return url("voice");
    }

    public String getMuteUrl() {
        return url("mute");
    }

    public String getWebviewCloseUrl() {
        return url("webview_close");
    }

    public String getPhoneShakeUrl() {
        return url("phone_shake");
    }

    public String getRotatePhoneUrl() {
        return url("rotate_phone");
    }

    public String getRotateArrowUrl() {
        return url("rotate_arrow");
    }
}
