package com.peldedex.adcode;

import com.peldedex.adsdk.model.PeldedexConfig;

/**
 * The settings of one init: every getSettings call wraps the config the app gave.
 */
public class SdkSession implements SettingsProvider {
    public final PeldedexConfig config;

    public SdkSession(PeldedexConfig config) {
        this.config = config;
    }

    @Override
    public ConfigWrapper getSettings() {
        return new ConfigWrapper(config);
    }
}
