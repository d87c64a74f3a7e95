package com.peldedex.adcode;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

public class ZuiDeviceIdProvider implements Callback2 {
    public final Context context;

    public ZuiDeviceIdProvider(Context context) {
        this.context = context;
    }

    @Override
    public void onResult(ErrorCallback cb) {
        // Does nothing when the context or callback is null.
        if (context != null && cb != null) {
            Intent intent = new Intent();
            intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
            ServiceBinder.bindService(context, intent, cb, new ZuiDeviceIdCallback());
        }
    }

    @Override
    public boolean isReady() {
        // Ready only when the device ID service package is installed. A lookup failure means not
        // ready.
        if (context != null) {
            try {
                PackageInfo pi = context.getPackageManager().getPackageInfo("com.zui.deviceidservice", 0);
                return pi != null;
            } catch (Exception e) {
            }
        }
        return false;
    }
}
