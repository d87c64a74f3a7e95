/* Stand-in for the Tanx ad SDK (com.alimm.tanx): only the members the project calls. */
package com.alimm.tanx.ui;

public class TanxSdk {
    private static final SdkManager manager = new SdkManager();

    public static class SdkManager {
        public String getSDKVersion() {
            return "stand-in";
        }
    }

    public static SdkManager getSDKManager() {
        return manager;
    }
}
