package com.torbedor.iReader.account.Login.model;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.torbedor.iReader.Platform.Collection.behavior.BEvent;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.account.AuthorLoginTask;
import com.torbedor.iReader.account.LoginType;
import com.torbedor.iReader.account.PlatformLoginCallback;
import com.torbedor.iReader.account.PlatformLoginManager;
import com.torbedor.iReader.account.ShapeUtil;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.thirdAuthor.AuthorAuthInfo;
import com.torbedor.iReader.tools.LOG;
import com.vellelor.iReaderFree.R;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * The login screen's model: asks the account server for a verification code, signs in with a phone code or a
 * password, keeps the account the server answers with, and reports the login page's clicks.
 */
public class LoginStatistics {
    private static final String TAG = "LoginStatistics";
    /** The account server's verification code request, under URL.URL_BASE_PHP (the "ireader.server" setting). */
    public static final String PATH_PHONE_CODE = "/zyuc/api/account_k12_pcode";
    /** The account server's password change (old and new password), under URL.URL_BASE_PHP. */
    public static final String PATH_CHANGE_PWD = "/zyuc/api/account_k12_changepwd";
    /** How a vendor's authorization is handed to the account server: an access token, or a code (WeChat's). */
    public static final int AUTH_MODE_TOKEN = 0;
    public static final int AUTH_MODE_CODE = 1;
    /** Seconds before another code may be asked for. */
    public static final int CODE_INTERVAL = 60;

    public interface LoginListener {
        void onLoginComplete(boolean isSuccess);

        void onRequestError(int code, String msg, String data);

        void onSetPwdRequested(boolean hasPwd);
    }

    public interface ProgressListener {
        void hideProgress();

        void showProgressBar();

        void showLoadingMessage(String msg);
    }

    public interface VerifyListener {
        void onCountdownChanged(int second);

        void onPhoneCodeReceived(String phoneCode);

        void onCodeRequested();

        void onPcodeState(boolean visible, boolean enabled, String text);
    }

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LoginListener loginListener;
    private ProgressListener progressListener;
    private VerifyListener verifyListener;
    private ShapeUtil accountListener;
    private HttpsChannel channel;
    private String userName;
    private int actionType;
    private boolean loginFromBindPhone;
    private int countdown;

    public LoginStatistics(Activity activity) {
        this.activity = activity;
    }

    public void setLoginListener(LoginListener listener) {
        loginListener = listener;
    }

    public void setProgressListener(ProgressListener listener) {
        progressListener = listener;
    }

    public void setVerifyListener(VerifyListener listener) {
        verifyListener = listener;
    }

    public void setAccountListener(ShapeUtil listener) {
        accountListener = listener;
    }

    /** 1 login, 2 change password, 4 bind phone: sent with the request and reported on success. */
    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public void setLoginFromBindPhone(boolean loginFromBindPhone) {
        this.loginFromBindPhone = loginFromBindPhone;
    }

    public String getUserName() {
        return userName;
    }

    /** Asks for a verification code for the phone (type 0 a text message, 1 a voice call) for the server's codeType. */
    public void requestVerifyCode(String phone, int type, String codeType) {
        if (TextUtils.isEmpty(phone)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("phone", phone);
        params.put("type", String.valueOf(type));
        params.put("codeType", codeType);
        if (verifyListener != null) {
            verifyListener.onPcodeState(true, false, "");
        }
        post(URL.appendURLParamNoSign(URL.URL_BASE_PHP + PATH_PHONE_CODE), params, new ResponseHandler() {
            @Override
            public void onResponse(int code, String msg, JSONObject body, String response) {
                if (code != 0) {
                    onRequestFailed(code, msg, response);
                    if (verifyListener != null) {
                        verifyListener.onCountdownChanged(0);
                    }
                    return;
                }
                if (verifyListener != null) {
                    verifyListener.onCodeRequested();
                }
                startCountdown();
            }
        });
    }

    /** Signs in: a phone with its code (Phone and the bind/verify/change steps) or an account with its password. */
    public void login(LoginType type, String loginName, String code, String pwd, String loginSource) {
        if (TextUtils.isEmpty(loginName)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        String url;
        if (type == LoginType.TorbedorId) {
            url = URL.URL_ACCOUNT_PWD_LOGIN;
            params.put("user_name", loginName);
            params.put("password", code);
        } else {
            url = type == LoginType.BundPhone ? URL.URL_ACCOUNT_K12_BINDPHONE
                    : type == LoginType.ChangePhoneNew ? URL.URL_ACCOUNT_K12_CHANGE_PHONE_NEW : URL.URL_ACCOUNT_K12_PHONENUM_LOGIN;
            params.put("phone", loginName);
            params.put("pCode", code);
            if (!TextUtils.isEmpty(pwd)) {
                params.put("userName", pwd);
            }
        }
        params.put("actionType", String.valueOf(actionType));
        if (loginFromBindPhone) {
            params.put("loginFromBindPhone", "1");
        }
        if (!TextUtils.isEmpty(loginSource)) {
            params.put("loginSource", loginSource);
        }
        final LoginType loginType = type;
        if (progressListener != null) {
            progressListener.showProgressBar();
        }
        post(URL.appendURLParamNoSign(url), params, new ResponseHandler() {
            @Override
            public void onResponse(int code, String msg, JSONObject body, String response) {
                if (progressListener != null) {
                    progressListener.hideProgress();
                }
                if (code != 0 || body == null) {
                    onRequestFailed(code, msg, response);
                    return;
                }
                saveAccount(body);
                if (actionType > 0) {
                    reportActionSuccess(actionType);
                }
                // An account with no password yet goes on to the set-password page, whose result ends the login.
                if (loginType == LoginType.Phone && loginListener != null && !body.optBoolean("hasPwd", true)) {
                    loginListener.onSetPwdRequested(true);
                } else if (loginListener != null) {
                    loginListener.onLoginComplete(true);
                }
            }
        });
    }

    /** Changes the signed-in account's password; the end is told as a login result. */
    public void changePassword(String oldPwd, String newPwd) {
        Map<String, String> params = new HashMap<>();
        params.put("userName", Account.getInstance().getUserName());
        params.put("oldPwd", oldPwd);
        params.put("newPwd", newPwd);
        if (progressListener != null) {
            progressListener.showProgressBar();
        }
        post(URL.appendURLParamNoSign(URL.URL_BASE_PHP + PATH_CHANGE_PWD), params, new ResponseHandler() {
            @Override
            public void onResponse(int code, String msg, JSONObject body, String response) {
                if (progressListener != null) {
                    progressListener.hideProgress();
                }
                if (code != 0) {
                    onRequestFailed(code, msg, response);
                    return;
                }
                if (loginListener != null) {
                    loginListener.onLoginComplete(true);
                }
            }
        });
    }

    /** Password login with the account (a user name or phone). */
    public void loginByAccount(String account, String password) {
        login(LoginType.TorbedorId, account, password, "", null);
    }

    /**
     * Third-party sign-in (weixin, weibo, qq, tiktok): the vendor's app is asked (AuthorLoginTask); its authorization
     * signs in at the account server (PlatformLoginManager). A vendor app that is not installed is told to the user,
     * who is shown the phone page.
     */
    public void loginByThirdPlatform(String platform, String loginSource, String sourceDetail) {
        LOG.I(TAG, "third platform login " + platform + " from " + loginSource + "/" + sourceDetail);
        AuthorLoginTask task = new AuthorLoginTask(activity);
        task.setCallback((vendor, resultCode, authInfo, errorMsg) -> {
            if (resultCode == AuthorLoginTask.RESULT_SUCCESS) {
                loginByPlatform(platform, authInfo);
                return;
            }
            if (progressListener != null) {
                progressListener.hideProgress();
            }
            if (resultCode == AuthorLoginTask.RESULT_FAIL) {
                APP.showToast(errorMsg != null && errorMsg.endsWith("not installed") ? "未安装" + platform + "，请使用手机号登录"
                        : APP.getString(R.string.authorize_failure));
                if (accountListener != null) {
                    accountListener.onLoginSuccess(LoginType.Phone, true);
                }
            }
        });
        task.start(activity, null, platform);
    }

    /** Signs in at the account server with the vendor's user id and token (WeChat hands a code, the others an access token). */
    private void loginByPlatform(String platform, AuthorAuthInfo authInfo) {
        PlatformLoginManager manager = new PlatformLoginManager();
        manager.setCallback(new PlatformLoginCallback() {
            @Override
            public void onStart() {
                if (progressListener != null) {
                    progressListener.showProgressBar();
                }
            }

            @Override
            public void onFailure() {
                onResult(false, -1, null);
            }

            @Override
            public void onResult(boolean success, int code, String msg) {
                handler.post(() -> {
                    if (progressListener != null) {
                        progressListener.hideProgress();
                    }
                    if (!success) {
                        onRequestFailed(code, msg, null);
                    } else if (loginListener != null) {
                        loginListener.onLoginComplete(true);
                    }
                });
            }
        });
        manager.login(platform, "weixin".equals(platform) ? AUTH_MODE_CODE : AUTH_MODE_TOKEN, authInfo.uid, authInfo.code, "");
    }

    /** Stops the login request in progress; its answer, if one still comes, is dropped. */
    public void cancelLogin() {
        channel = null;
        if (progressListener != null) {
            progressListener.hideProgress();
        }
    }

    private void saveAccount(JSONObject body) {
        userName = body.optString("userName", loginNameOr(body));
        Account.getInstance().setAccountInfo(body.optString("nickName"), body.optString("avatarUrl"), null, userName,
                body.optString("regType"), body.optString("sessionId"), body.optString("token"), body.optString("zyeId"));
    }

    private static String loginNameOr(JSONObject body) {
        return body.optString("phone", "");
    }

    private void onRequestFailed(int code, String msg, String response) {
        if (loginListener != null) {
            loginListener.onRequestError(code, msg, response);
        }
    }

    private void startCountdown() {
        countdown = CODE_INTERVAL;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (verifyListener == null) {
                    return;
                }
                if (countdown <= 0) {
                    verifyListener.onCountdownChanged(0);
                    return;
                }
                verifyListener.onPcodeState(true, false, countdown + "s");
                countdown--;
                handler.postDelayed(this, 1000);
            }
        });
    }

    private interface ResponseHandler {
        void onResponse(int code, String msg, JSONObject body, String response);
    }

    private void post(String url, Map<String, String> params, final ResponseHandler handlerFor) {
        final HttpsChannel[] self = new HttpsChannel[1];
        self[0] = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object result) {
                if (channel != self[0]) {
                    return;  // cancelled
                }
                if (what == 0) {
                    handler.post(() -> handlerFor.onResponse(-1, "网络错误，请稍后重试", null, null));
                } else if (what == 5) {
                    String response = String.valueOf(result);
                    int code = -1;
                    String msg = null;
                    JSONObject body = null;
                    try {
                        JSONObject json = new JSONObject(response);
                        code = json.optInt("code", -1);
                        msg = json.optString("msg");
                        body = json.optJSONObject("body");
                    } catch (Exception e) {
                        LOG.e(e);
                    }
                    final int c = code;
                    final String m = msg;
                    final JSONObject b = body;
                    handler.post(() -> handlerFor.onResponse(c, m, b, response));
                }
            }
        });
        channel = self[0];
        channel.onPost(url, params);
    }

    /** Whether the user has to tick the agreement before a phone login: until the privacy agreement was accepted once. */
    public static boolean isAgreementCheckRequired() {
        return !com.torbedor.iReader.DB.SPHelper.getInstance().getBoolean("login_agreement_accepted", false);
    }

    public static void onLoginPageShow(int page) {
        BEvent.event("login_page_show", page);
    }

    public static void reportActionSuccess(int actionType) {
        BEvent.event("login_action_success", actionType);
    }

    public static void reportAgreementDialogCancel() {
        BEvent.event("login_agreement_dialog", "cancel");
    }

    public static void reportAgreementDialogConfirm() {
        com.torbedor.iReader.DB.SPHelper.getInstance().setBoolean("login_agreement_accepted", true);
        BEvent.event("login_agreement_dialog", "confirm");
    }

    /** 1 the agreement was ticked, 0 not. */
    public static void reportAgreementState(int state) {
        if (state == 1) {
            com.torbedor.iReader.DB.SPHelper.getInstance().setBoolean("login_agreement_accepted", true);
        }
        BEvent.event("login_agreement_state", state);
    }

    public static void reportForgetPwdClick() {
        BEvent.event("login_forget_pwd");
    }

    public static void reportGetCodeClick() {
        BEvent.event("login_get_code");
    }

    /** "0" the phone code login, "1" the password login. */
    public static void reportLoginClick(String way) {
        BEvent.event("login_click", way);
    }

    /** Whether the privacy policy and user agreement are offered (their pages on the account server are named). */
    public static boolean shouldShowAgreement() {
        return !android.text.TextUtils.isEmpty(com.torbedor.iReader.app.URL.URL_PRIVACY_AGREEMENT)
                && !android.text.TextUtils.isEmpty(com.torbedor.iReader.app.URL.URL_USE_PROTOCOL);
    }
}
