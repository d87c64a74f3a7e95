/* Stand-in for the Tanx ad SDK (com.alimm.tanx): only the members the project calls. */
package com.alimm.tanx.ui;

public class TanxSdk {
    private static final SdkManager manager = new SdkManager();

    public static class SdkManager {
        public String getSDKVersion() {
            return "stand-in";
        }

        public com.alimm.tanx.core.ad.listener.ITanxAdLoader createAdLoader(android.content.Context context) {
            return new com.alimm.tanx.core.ad.listener.ITanxAdLoader(context);
        }
    }

    private static String appId;

    /** Initialises the SDK with the media's app id; false without one. */
    public static boolean init(android.content.Context context, String id) {
        if (id == null || id.isEmpty()) {
            return false;
        }
        appId = id;
        return true;
    }

    public static boolean isInitialized() {
        return appId != null;
    }

    public static SdkManager getSDKManager() {
        return manager;
    }
}
