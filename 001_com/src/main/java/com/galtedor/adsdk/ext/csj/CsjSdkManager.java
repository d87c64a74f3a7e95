package com.galtedor.adsdk.ext.csj;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.ext.model.AdConfig;

/**
 * Initialises the CSJ (Pangle) SDK once, with the app id of the first source config, and hands out its ad manager.
 */
public class CsjSdkManager {
    private static final String TAG = "galtedor_csj";
    private static final CsjSdkManager instance = new CsjSdkManager();
    private boolean initialized;
    private boolean started;

    public static CsjSdkManager getInstance() {
        return instance;
    }

    public synchronized void init(Context context, AdConfig config) {
        if (initialized || config == null) {
            return;
        }
        TTAdSdk.init(context, new TTAdConfig.Builder()
                .appId(config.getAppId())
                .useMediation(false)
                .supportMultiProcess(false)
                .build());
        initialized = true;
    }

    public synchronized void start(Context context) {
        if (!initialized || started) {
            return;
        }
        started = true;
        TTAdSdk.start(new TTAdSdk.Callback() {
            @Override
            public void success() {
                AdLog.info(TAG, "csj start success");
            }

            @Override
            public void fail(int code, String msg) {
                AdLog.warn(TAG, "csj start fail " + code + " " + msg);
                synchronized (CsjSdkManager.this) {
                    started = false;
                }
            }
        });
    }

    public boolean isReady() {
        return TTAdSdk.isSdkReady();
    }

    public TTAdManager getTTAdManager() {
        return TTAdSdk.getAdManager();
    }
}
