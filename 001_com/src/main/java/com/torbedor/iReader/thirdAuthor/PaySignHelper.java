package com.torbedor.iReader.thirdAuthor;

import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbedor.iReader.app.APP;

import org.json.JSONObject;

/**
 * Hands a WeChat "appToPay" order of the fee server to the WeChat app. The payment counts only
 * when WeChat and the server confirm it; nothing here marks anything paid.
 */
public class PaySignHelper {

    /**
     * data is the order's Data object: its Charging object carries WeChat's pay fields. Returns
     * whether the request went out (false without WeChat or without a prepay id).
     */
    public static boolean handleAppToPay(JSONObject data) {
        JSONObject charging = data == null ? null : data.optJSONObject("Charging");
        if (charging == null || charging.optString("prepayid").isEmpty()) {
            return false;
        }
        PayReq req = new PayReq();
        req.appId = charging.optString("appid");
        req.partnerId = charging.optString("partnerid");
        req.prepayId = charging.optString("prepayid");
        req.packageValue = charging.optString("package");
        req.nonceStr = charging.optString("noncestr");
        req.timeStamp = charging.optString("timestamp");
        req.sign = charging.optString("sign");
        IWXAPI api = WXAPIFactory.createWXAPI(APP.getAppContext(), req.appId);
        if (!api.isWXAppInstalled()) {
            return false;
        }
        return api.sendReq(req);
    }
}
