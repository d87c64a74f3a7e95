package com.ap.android.trunk.sdk.core.utils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reads from CoreConfig what the token request and the debug mode need: the token API key,
 * the device ids listed for debugging ("debug_devices") and the "debug" flag.
 */
public class ConfigRequest extends AppConfig {

    public ConfigRequest(AppConfig config) {
        super(config.getConfigObject(), config.getConfigMD5());
    }

    public ConfigRequest(JSONObject configObject, String configMD5) {
        super(configObject, configMD5);
    }

    public String getRequestParams() {
        return getConfigObject().optString("token_api", "token");
    }

    public boolean containsValue(String value) {
        JSONArray devices = getConfigObject().optJSONArray("debug_devices");
        if (value == null || devices == null) return false;
        for (int i = 0; i < devices.length(); i++) {
            if (value.equals(devices.optString(i))) return true;
        }
        return false;
    }

    public boolean isDebugFlagSet() {
        return getConfigObject().optInt("debug") == 1;
    }
}
