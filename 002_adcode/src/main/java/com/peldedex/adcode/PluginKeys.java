package com.peldedex.adcode;

/**
 * Names of the values the invokers hand a plugin entry in one map.
 */
public interface PluginKeys {
    String KEY_CONTEXT = "context";
    String KEY_AD_JSON = "adJson";
    String KEY_EXTRA_STORE = "extraStore";
    String KEY_CONFIG_VALUE = "config";
    String KEY_VIEW = "view";
    String KEY_SECONDARY_VIEW = "secondaryView";
    String KEY_PAYLOAD = "payload";
    String KEY_INT_PARAM = "intParam";
}
