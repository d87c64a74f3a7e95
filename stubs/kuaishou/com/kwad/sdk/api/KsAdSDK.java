/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the project calls. */
package com.kwad.sdk.api;

public class KsAdSDK {
    private static final KsLoadManager loadManager = new KsLoadManager();
    /** The app ids the SDK was set up with in this process. */
    public static final java.util.Set<String> appIds = new java.util.concurrent.CopyOnWriteArraySet<>();

    /** Initialises the SDK; false without an app id. */
    public static boolean init(android.content.Context context, SdkConfig config) {
        if (config == null || config.getAppId() == null || config.getAppId().isEmpty()) {
            return false;
        }
        appIds.add(config.getAppId());
        return true;
    }

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static KsLoadManager getLoadManager() {
        return loadManager;
    }
}
