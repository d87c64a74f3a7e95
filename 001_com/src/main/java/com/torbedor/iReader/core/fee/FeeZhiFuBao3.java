package com.torbedor.iReader.core.fee;

import com.alipay.sdk.app.PayTask;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

import java.util.Map;

/** A payment through Alipay: the order's signed order info goes to the Alipay app; "9000" is a payment made. */
public class FeeZhiFuBao3 extends FeePayment {
    static final String PAID = "9000";

    @Override
    protected boolean isComplete(JSONObject charging) {
        return !charging.optString("orderInfo").isEmpty();
    }

    @Override
    public void exec() {
        final String orderInfo = mCharging.optString("orderInfo");
        new Thread(() -> {
            Map<String, String> result = new PayTask(APP.getCurrActivity()).payV2(orderInfo, true);
            final boolean made = result != null && PAID.equals(result.get("resultStatus"));
            APP.getCurrHandler().post(() -> onPayEnd(made));
        }, "alipay").start();
    }
}
