package com.peldedex.adcode;

/**
 * Process-wide holder of a lazily created SharedPrefsProvider. Creation is not synchronized.
 */
public class PrefStore {
    public static final PrefStore INSTANCE = new PrefStore();
    public SharedPrefsProvider config;

    public SharedPrefsProvider getConfig() {
        if (config == null) {
            // AdSdkState.appContext must be set before the first call.
            config = new SharedPrefsProvider(AdSdkState.appContext) {
            };
        }
        return config;
    }
}
