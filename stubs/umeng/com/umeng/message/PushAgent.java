// Stand-in for the Umeng push SDK's PushAgent: registration answers with a token made on this device.
package com.umeng.message;

import android.content.Context;

import com.umeng.message.api.UPushRegisterCallback;

import java.util.UUID;

public class PushAgent {
    private static PushAgent instance;

    private String resourcePackageName;
    private String deviceToken;
    private boolean enabled = true;

    public static synchronized PushAgent getInstance(Context context) {
        if (instance == null) {
            instance = new PushAgent();
        }
        return instance;
    }

    public void setResourcePackageName(String packageName) {
        resourcePackageName = packageName;
    }

    public void setMessageHandler(UmengMessageHandler handler) {
    }

    public void register(UPushRegisterCallback callback) {
        if (deviceToken == null) {
            deviceToken = UUID.randomUUID().toString().replace("-", "");
        }
        if (callback != null) {
            callback.onSuccess(deviceToken);
        }
    }

    /** Notifications from the channel are shown again. */
    public void enable() {
        enabled = true;
    }

    /** Notifications from the channel stop. */
    public void disable() {
        enabled = false;
    }
}
