package com.galtedor.adsdk.ext.sdk;

import android.content.Context;

import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.model.AdConfig;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.SdkConfig;

/**
 * Initialises the Kuaishou SDK once, with the app id of the first source config that asks for it.
 */
public class SdkInitializer {
    private static final SdkInitializer instance = new SdkInitializer();
    private boolean initialized;

    public static SdkInitializer getInstance() {
        return instance;
    }

    public synchronized void init(Context context, AdConfig config) {
        if (initialized || context == null || config == null) {
            return;
        }
        initialized = KsAdSDK.init(context.getApplicationContext(), new SdkConfig.Builder()
                .appId(config.getAppId())
                .showNotification(true)
                .build());
        AdLog.info("galtedor_ks", "ks init " + initialized);
    }
}
