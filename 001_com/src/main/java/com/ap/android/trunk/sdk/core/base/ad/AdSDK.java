package com.ap.android.trunk.sdk.core.base.ad;

import android.content.Context;

/**
 * Wraps one ad network SDK's initialization; named by ad_sdk in ad_config.appic.
 */
public abstract class AdSDK {
    private String wrapperedSDKName;

    /** What the network's init needs. */
    public static class InitConfig {
        public final Context context;
        public final String appId;

        public InitConfig(Context context, String appId) {
            this.context = context;
            this.appId = appId;
        }
    }

    public abstract void realInit(InitConfig initConfig) throws Exception;

    /** The key of the network's app id in the SDK config. */
    public abstract String getAppIDKey();

    protected abstract String getKeyPrefix();

    public abstract boolean isSDKAvaliable();

    public void setWrapperedSDKName(String name) {
        this.wrapperedSDKName = name;
    }

    public String getWrapperedSDKName() {
        return wrapperedSDKName;
    }
}
