package com.torbedor.iReader.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.alipay.sdk.app.AuthTask;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.task.gold.GoldUtil;
import com.torbedor.iReader.thirdAuthor.AuthorAuthCallback;
import com.torbedor.iReader.thirdAuthor.AuthorAuthInfo;

import java.util.Map;

import signin.VendorSignIn;

/**
 * Asks a third-party app to authorize this account (a third-party sign-in; login type 2: binding it, e.g. for a cash withdrawal):
 * "weixin" through the WeChat SDK, whose answer comes back through onWeixinResp; "alipay" through the Alipay SDK
 * with the authInfo the server signed; "qq", "weibo" and "tiktok" through their sign-in SDKs, which hand the user's id
 * and access token. The callback hears, on the main thread, 1 with the AuthorAuthInfo, 2 when
 * it failed, 3 when the user cancelled.
 */
public class AuthorLoginTask {
    public static final int RESULT_SUCCESS = 1;
    public static final int RESULT_FAIL = 2;
    public static final int RESULT_CANCEL = 3;

    /** The WeChat authorization waiting for WeChat's answer. */
    private static AuthorLoginTask pendingWeixin;

    private final Activity activity;
    private int loginType;
    private AuthorAuthCallback callback;

    public AuthorLoginTask(Activity activity) {
        this.activity = activity;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public void setCallback(AuthorAuthCallback callback) {
        this.callback = callback;
    }

    public void start(Context context, String authorInfo, String platform) {
        if ("weixin".equalsIgnoreCase(platform)) {
            IWXAPI api = WXAPIFactory.createWXAPI(context, null);
            if (!api.isWXAppInstalled()) {
                report(platform, RESULT_FAIL, null, "weixin not installed");
                return;
            }
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = String.valueOf(loginType);
            pendingWeixin = this;
            if (!api.sendReq(req)) {
                pendingWeixin = null;
                report(platform, RESULT_FAIL, null, "weixin request refused");
            }
        } else if ("alipay".equalsIgnoreCase(platform) && !TextUtils.isEmpty(authorInfo)) {
            final Activity host = activity != null ? activity : APP.getCurrActivity();
            new Thread(() -> {
                Map<String, String> result = new AuthTask(host).authV2(authorInfo, true);
                String status = result == null ? null : result.get("resultStatus");
                String text = result == null ? null : result.get("result");
                if ("9000".equals(status) && "200".equals(GoldUtil.parseQuery(text).get("result_code"))) {
                    report(platform, RESULT_SUCCESS, new AuthorAuthInfo(GoldUtil.parseQuery(text).get("user_id"), text), null);
                } else {
                    report(platform, "6001".equals(status) ? RESULT_CANCEL : RESULT_FAIL, null,
                            result == null ? null : result.get("memo"));
                }
            }).start();
        } else if ("qq".equalsIgnoreCase(platform) || "weibo".equalsIgnoreCase(platform) || "tiktok".equalsIgnoreCase(platform)) {
            VendorSignIn.signIn(activity, platform, (result, uid, token) -> reportSignIn(platform, result == VendorSignIn.AUTHORIZED, uid, token));
        } else {
            report(platform, RESULT_FAIL, null, "no authorization for " + platform);
        }
    }

    /** A sign-in SDK's answer: the user's id and access token, or its app is not installed. */
    private void reportSignIn(String platform, boolean authorized, String uid, String token) {
        if (authorized) {
            report(platform, RESULT_SUCCESS, new AuthorAuthInfo(uid, token), null);
        } else {
            report(platform, RESULT_FAIL, null, platform + " not installed");
        }
    }

    /** WeChat's answer to the authorization request (handed on by the WeChat entry screen). */
    public static void onWeixinResp(SendAuth.Resp resp) {
        AuthorLoginTask task = pendingWeixin;
        pendingWeixin = null;
        if (task == null || resp == null) {
            return;
        }
        if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
            task.report("weixin", RESULT_SUCCESS, new AuthorAuthInfo(resp.openId, resp.code), null);
        } else {
            task.report("weixin", resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? RESULT_CANCEL : RESULT_FAIL, null, resp.errStr);
        }
    }

    private void report(String platform, int resultCode, AuthorAuthInfo info, String errorMsg) {
        if (callback == null) {
            return;
        }
        IreaderApplication.getInstance().post(() -> callback.onAuthResult(platform, resultCode, info, errorMsg));
    }
}
