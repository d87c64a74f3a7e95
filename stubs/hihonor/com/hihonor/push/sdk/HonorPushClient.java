// Stand-in for the Honor push SDK's client: supported on HONOR devices only (by the device's maker), usable only after init; gives a token made on this
// device and keeps the notification-centre switch.
package com.hihonor.push.sdk;

import android.content.Context;
import android.os.Build;

import java.util.UUID;

public class HonorPushClient {
    private static final HonorPushClient INSTANCE = new HonorPushClient();

    private boolean initialized;
    private String token;
    private boolean notificationOn = true;

    public static HonorPushClient getInstance() {
        return INSTANCE;
    }

    public boolean checkSupportHonorPush(Context context) {
        return "HONOR".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public void init(Context context, boolean autoInitToken) {
        initialized = true;
    }

    public void getPushToken(HonorPushCallback<String> callback) {
        if (!initialized) {
            callback.onFailure(-1, "not initialized");
            return;
        }
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        callback.onSuccess(token);
    }

    public void turnOnNotificationCenter(HonorPushCallback<Void> callback) {
        notificationOn = true;
        callback.onSuccess(null);
    }

    public void turnOffNotificationCenter(HonorPushCallback<Void> callback) {
        notificationOn = false;
        callback.onSuccess(null);
    }
}
