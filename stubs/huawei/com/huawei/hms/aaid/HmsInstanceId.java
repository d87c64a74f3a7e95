// Stand-in for the Huawei HMS push token source: gives a token made on this device for an app id,
// fails with ApiException when the app id is empty or the device is no HUAWEI one (no HMS core).
package com.huawei.hms.aaid;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;

import java.util.UUID;

public class HmsInstanceId {
    private static HmsInstanceId instance;
    private String token;

    public static synchronized HmsInstanceId getInstance(Context context) {
        if (instance == null) {
            instance = new HmsInstanceId();
        }
        return instance;
    }

    public synchronized String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("no app id");
        }
        if (!"HUAWEI".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new ApiException("no HMS core");
        }
        if (token == null) {
            token = UUID.randomUUID().toString();
        }
        return token;
    }
}
