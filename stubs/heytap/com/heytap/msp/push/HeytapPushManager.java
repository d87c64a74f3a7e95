// Stand-in for the Heytap (OPPO) push SDK: push is supported but on the devices whose maker runs its own push channel
// (HUAWEI, HONOR, Xiaomi); registration answers code 0 with a token made on this device;
// push status (0 on, 1 paused) is kept here and reported to the registered callback.
package com.heytap.msp.push;

import android.content.Context;
import android.os.Build;

import com.heytap.msp.push.callback.ICallBackResultService;

import java.util.UUID;

public class HeytapPushManager {
    private static ICallBackResultService callback;
    private static String token;
    private static int pushStatus;

    public static void init(Context context, boolean debug) {
    }

    public static boolean isSupportPush() {
        String maker = String.valueOf(Build.MANUFACTURER);
        return !maker.equalsIgnoreCase("HUAWEI") && !maker.equalsIgnoreCase("HONOR") && !maker.equalsIgnoreCase("Xiaomi");
    }

    public static void register(Context context, String appKey, String appSecret, ICallBackResultService resultService) {
        callback = resultService;
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        if (resultService != null) {
            resultService.onRegister(0, token);
        }
    }

    public static void requestNotificationPermission() {
    }

    public static void getPushStatus() {
        if (callback != null) {
            callback.onGetPushStatus(0, pushStatus);
        }
    }

    public static void pausePush() {
        pushStatus = 1;
    }

    public static void resumePush() {
        pushStatus = 0;
    }
}
