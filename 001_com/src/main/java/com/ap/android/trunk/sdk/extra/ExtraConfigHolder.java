package com.ap.android.trunk.sdk.extra;

import android.content.Context;

import com.ap.android.trunk.sdk.core.utils.AppConfig;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;

/**
 * The extra module's config (ExtraConfig from the config server), as last received; its object is
 * what ExtraConfigBridge hands the tick SDK.
 */
public class ExtraConfigHolder extends AppConfig {
    public static final String CONFIG_NAME = "ExtraConfig";

    private ExtraConfigHolder(AppConfig config) {
        super(config.getConfigObject(), config.getConfigMD5());
    }

    public static ExtraConfigHolder getInstance(Context context) {
        return new ExtraConfigHolder(ConfigLoader.getConfig(context, CONFIG_NAME));
    }
}
