package com.peldedex.adcode;

/**
 * Process-wide holder of a lazily created SharedPrefsStore. Creation is not synchronized.
 */
public class PrefStore {
    public static final PrefStore INSTANCE = new PrefStore();
    public SharedPrefsStore config;

    public SharedPrefsStore getConfig() {
        if (config == null) {
            // AdSdkState.appContext must be set before the first call.
            config = new SharedPrefsStore(AdSdkState.appContext);
        }
        return config;
    }
}
