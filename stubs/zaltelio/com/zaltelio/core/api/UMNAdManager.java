/* Stand-in for the UBiX SDK core (com.zaltelio, not in the project): only the members the project calls. */
package com.zaltelio.core.api;

public class UMNAdManager {
    private static final UMNAdManager INSTANCE = new UMNAdManager();
    public final Config mConfig = new Config();

    public static UMNAdManager getInstance() {
        return INSTANCE;
    }

    public static class Config {
        public String appId;
    }
}
