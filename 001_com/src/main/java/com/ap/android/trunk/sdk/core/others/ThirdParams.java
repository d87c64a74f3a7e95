package com.ap.android.trunk.sdk.core.others;

import java.util.HashMap;
import java.util.Map;

/**
 * The third-party parameters (app ids and keys of the ad networks) read from
 * third_config.properties.
 */
public class ThirdParams {
    private final Map<String, String> params;

    public ThirdParams(Map<String, String> params) {
        this.params = params == null ? new HashMap<>() : params;
    }

    public String get(String key) {
        return params.get(key);
    }
}
