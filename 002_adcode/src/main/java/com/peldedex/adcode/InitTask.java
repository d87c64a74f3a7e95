package com.peldedex.adcode;

import android.content.Context;

public class InitTask implements Runnable {
    @Override
    public void run() {
        try {
            Context context = AdSdkState.appContext;
            if (context != null) {
                AdSdkState.networkConnected = AdUtils.isNetworkConnected(context);
            } else {
                AdSdkState.networkConnected = false;
            }
            AdSdkState.getAtTimestamp();
            AdSdkState.initTimestamps();
        } catch (Throwable t) {
        }
    }
}
