package com.peldedex.adsdk;

import com.peldedex.adsdk.starmsgapi.AdSdk;

/**
 * Hands the kept init outcome to a start callback, on the main thread.
 */
public class StartCallbackTask implements Runnable {
    public final AdSdk.Callback callback;

    public StartCallbackTask(AdSdk.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        SdkState.InitResult result = SdkState.initResult;
        if (callback == null || result == null) {
            return;
        }
        if (result.success) {
            callback.onSuccess();
        } else {
            callback.onFail(result.code, result.message);
        }
    }
}
