/* Stand-in for the JD ad SDK's newer generation (com.jd.ad.sdk.JadYunSdk): only the members the project calls. */
package com.jd.ad.sdk;

import android.app.Application;

public class JadYunSdk {
    private static Application context;
    private static JadYunSdkConfig config;

    public static void init(Application app, JadYunSdkConfig sdkConfig) {
        context = app;
        config = sdkConfig;
    }

    public static JadYunSdkConfig getConfig() {
        return config;
    }
}
