/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the project calls. */
package com.kwad.sdk.api;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();

    /** Initialises the SDK; false without an app id. */
    public static boolean init(android.content.Context context, SdkConfig config) {
        return config != null && config.getAppId() != null && !config.getAppId().isEmpty();
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
