package com.peldedex.adcode;

import com.qq.e.comm.managers.GDTAdSdk;

/**
 * Start callback of the GDT SDK: marks the SDK initialized once it has started.
 */
public class SdkStartListener implements GDTAdSdk.OnStartListener {

    @Override
    public void onStartSuccess() {
        SplashBridge.setInitialized(true);
    }

    @Override
    public void onStartFailed(Exception e) {
    }
}
