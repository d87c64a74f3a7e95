package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Alipay SDK's payment task. No Alipay app is on this device, so a payment answers (on the caller's
 * thread) as one the user left unpaid: resultStatus 6001.
 */
public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "cancelled");
        result.put("result", "");
        return result;
    }
}
