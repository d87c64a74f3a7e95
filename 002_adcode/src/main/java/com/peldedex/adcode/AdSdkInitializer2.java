package com.peldedex.adcode;

import android.app.Application;
import android.text.TextUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Keeps the app id, user id and context of the SDK once per process and tells the init listener.
 */
public class AdSdkInitializer2 {
    public static final AtomicBoolean initialized = new AtomicBoolean(false);
    /** The config's sids value, kept for the loaders. */
    public static int retryCount;

    public static void init(Application application, String appId, String userId, InitParams params) {
        AdSdkState.setAppId(appId);
        if (!TextUtils.isEmpty(userId)) {
            AdSdkState.userId = userId;
        }
        AdSdkState.init(application);
        // The device's client id is read off the main thread (SdkInitTask2 → ClientIdInitializer).
        ThreadPools.getCachedPool().execute(new SdkInitTask2());
        // The own ads are no network plugin: their source and their screens' logic are registered here.
        new OwnAdFactory().init();
        AdSdkRuntime.Holder.INSTANCE.delegateProvider = new OwnAdDelegateProvider();
        initialized.set(true);
        SdkStatus.state = 1;
        if (params != null && params.listener != null) {
            params.listener.onSuccess();
        }
    }
}
