package com.ap.android.trunk.sdk.core.utils;

import org.json.JSONObject;

/**
 * One named config as the config server sent it: its JSON object and the md5 the server gave.
 */
public class AppConfig {
    private final JSONObject configObject;
    private final String configMD5;

    public AppConfig(JSONObject configObject, String configMD5) {
        this.configObject = configObject == null ? new JSONObject() : configObject;
        this.configMD5 = configMD5;
    }

    public JSONObject getConfigObject() {
        return configObject;
    }

    public String getConfigMD5() {
        return configMD5;
    }

    public boolean isNotEmpty() {
        return configObject.length() > 0;
    }

    /** The config's JSON, as the debug window shows it. */
    @Override
    public String toString() {
        return configObject.toString();
    }
}
