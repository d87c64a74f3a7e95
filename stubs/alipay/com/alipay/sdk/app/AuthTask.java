package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's authorization task. No Alipay app is on this device, so an authorization answers
 * (on the caller's thread) as one the user left: resultStatus 6001.
 */
public class AuthTask {
    public AuthTask(Activity activity) {
    }

    public Map<String, String> authV2(String authInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "cancelled");
        result.put("result", "");
        return result;
    }
}
