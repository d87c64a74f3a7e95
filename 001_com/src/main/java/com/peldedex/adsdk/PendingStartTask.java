package com.peldedex.adsdk;

import com.peldedex.adsdk.starmsgapi.AdSdk;

/**
 * A start asked for before init: once it runs, it waits for an init submitted meanwhile, or tells the app that
 * init has not been called.
 */
public class PendingStartTask implements Runnable {
    public static final int ERROR_NOT_INITIALIZED = 4000;

    public final AdSdk.Callback callback;

    public PendingStartTask(AdSdk.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        synchronized (SdkLock.class) {
            if (SdkState.state != 0) {
                TaskExecutor.executor.execute(new StartTask(callback));
                return;
            }
        }
        if (callback != null) {
            callback.onFail(ERROR_NOT_INITIALIZED, "AdSdk.init has not been called");
        }
    }
}
