/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.bl.initsdk;

import android.content.Context;

public class JADYunSdk {
    private static Context context;
    private static JADYunSdkConfig config;

    public static String getSDKVersion() {
        return "stand-in";
    }

    public static void init(Context appContext, JADYunSdkConfig sdkConfig) {
        context = appContext;
        config = sdkConfig;
    }

    public static JADYunSdkConfig getConfig() {
        return config;
    }

    public static Context getContext() {
        return context;
    }
}
