package com.torbedor.iReader.account.Login.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The set-password page's model: sends the new password for the account the code login (or the forgotten-password
 * code) opened, and tells the page how it went.
 */
public class LoginModel {
    /** The account server's set-password request, under URL.URL_BASE_PHP (the "ireader.server" setting). */
    public static final String PATH_SET_PWD = "/zyuc/api/account_k12_setpwd";
    private static final String KEY_LOGIN_FLOW = "login_flow_step";

    public interface LoginFinishListener {
        void showProgress(String message);

        void hideProgress();
    }

    public interface LoginResultListener {
        void onNeedSetPassword(boolean needSetPwd);

        void onLoginResult(boolean success);

        void onLoginFailed(int errorCode, String msg, String data);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoginFinishListener finishListener;
    private LoginResultListener resultListener;
    private String pcodeSid;

    public LoginModel(Activity activity) {
    }

    public void setLoginFinishListener(LoginFinishListener listener) {
        finishListener = listener;
    }

    public void setLoginResultListener(LoginResultListener listener) {
        resultListener = listener;
    }

    /** The session of the code login the password is set for. */
    public void setPcodeSid(String pcodeSid) {
        this.pcodeSid = pcodeSid;
    }

    /** Records how far the login flow went (1: the password step ended it). */
    public static void recordLoginFlow(int step) {
        SPHelper.getInstance().setInt(KEY_LOGIN_FLOW, step);
    }

    public void loginWithPassword(String pwd, boolean isForgetPwd) {
        Map<String, String> params = new HashMap<>();
        params.put("pcodeSid", pcodeSid == null ? "" : pcodeSid);
        params.put("userName", Account.getInstance().getUserName());
        params.put("password", pwd);
        params.put("forget", isForgetPwd ? "1" : "0");
        if (finishListener != null) {
            finishListener.showProgress("");
        }
        new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object result) {
                if (what != 0 && what != 5) {
                    return;
                }
                int code = -1;
                String msg = null;
                if (what == 5) {
                    try {
                        JSONObject json = new JSONObject(String.valueOf(result));
                        code = json.optInt("code", -1);
                        msg = json.optString("msg");
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                }
                final int c = code;
                final String m = msg;
                final String data = what == 5 ? String.valueOf(result) : null;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (finishListener != null) {
                            finishListener.hideProgress();
                        }
                        if (resultListener == null) {
                            return;
                        }
                        if (c != 0) {
                            resultListener.onLoginFailed(c, m, data);
                        }
                        resultListener.onLoginResult(c == 0);
                    }
                });
            }
        }).onPost(URL.appendURLParamNoSign(URL.URL_BASE_PHP + PATH_SET_PWD), params);
    }
}
