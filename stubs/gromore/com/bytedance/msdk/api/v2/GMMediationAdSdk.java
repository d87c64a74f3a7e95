/* Stand-in for the GroMore mediation SDK (com.bytedance.msdk): only the members the project calls. */
package com.bytedance.msdk.api.v2;

import android.content.Context;

/** The mediation SDK's entry: init keeps the config, startUp starts it on that config. */
public class GMMediationAdSdk {
    private static GMAdConfig config;
    private static boolean started;

    public static void init(Context context, GMAdConfig adConfig) {
        config = adConfig;
    }

    public static void startUp() {
        started = config != null;
    }

    public static String getSdkVersion() {
        return "0.0.0";
    }
}
