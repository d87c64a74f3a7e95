// Stand-in for the Huawei HMS messaging switch: keeps whether push is on.
package com.huawei.hms.push;

import android.content.Context;

import com.huawei.hmf.tasks.Task;

public class HmsMessaging {
    private static HmsMessaging instance;
    private boolean turnedOn = true;

    public static synchronized HmsMessaging getInstance(Context context) {
        if (instance == null) {
            instance = new HmsMessaging();
        }
        return instance;
    }

    public Task<Void> turnOnPush() {
        turnedOn = true;
        return new Task<>(true);
    }

    public Task<Void> turnOffPush() {
        turnedOn = false;
        return new Task<>(true);
    }
}
