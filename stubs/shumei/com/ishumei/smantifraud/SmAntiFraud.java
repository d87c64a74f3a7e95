// Stand-in for the Shumei anti-fraud SDK (com.ishumei.smantifraud): only the members the app calls.
// create() hands a device id to the registered callback, as the SDK does once its server answers.
package com.ishumei.smantifraud;

import android.content.Context;

import java.util.UUID;

public class SmAntiFraud {
    public static class SmOption {
    }

    public interface IServerSmidCallback {
        void onError(int errCode);

        void onSuccess(String boxId);
    }

    private static IServerSmidCallback serverIdCallback;
    private static String deviceId = "";

    public static void registerServerIdCallback(IServerSmidCallback callback) {
        serverIdCallback = callback;
    }

    public static IServerSmidCallback getServerIdCallback() {
        return serverIdCallback;
    }

    public static synchronized void create(Context context, SmOption option) {
        if (deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
        }
        IServerSmidCallback callback = serverIdCallback;
        if (callback != null) {
            callback.onSuccess(deviceId);
        }
    }

    public static String getDeviceId() {
        return deviceId;
    }
}
