package com.torbedor.iReader.core.fee;

import com.torbedor.iReader.thirdAuthor.PaySignHelper;

import org.json.JSONException;
import org.json.JSONObject;

/** A payment through WeChat: the order's pay fields (prepay id and its signature) go to the WeChat app. */
public class FeeWeixinPay extends FeePayment {

    @Override
    protected boolean isComplete(JSONObject charging) {
        return !charging.optString("prepayid").isEmpty();
    }

    @Override
    public void exec() {
        JSONObject data = new JSONObject();
        try {
            data.put("Charging", mCharging);
        } catch (JSONException e) {
            onPayEnd(false);
            return;
        }
        if (!PaySignHelper.handleAppToPay(data)) {
            onPayEnd(false);
        }
    }
}
