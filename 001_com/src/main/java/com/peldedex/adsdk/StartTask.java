package com.peldedex.adsdk;

import com.peldedex.adsdk.starmsgapi.AdSdk;

/**
 * Waits on the SDK's thread for the running init, then reports its outcome to the start callback.
 */
public class StartTask implements Runnable {
    public final AdSdk.Callback callback;

    public StartTask(AdSdk.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            if (SdkState.future != null) {
                SdkState.future.get();
            }
        } catch (Throwable ignored) {
        }
        TaskExecutor.post(new StartCallbackTask(callback));
    }
}
