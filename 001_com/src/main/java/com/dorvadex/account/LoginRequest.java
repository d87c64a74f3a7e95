/*
 * Builds and sends the account request behind several login, phone-binding and password flows,
 * then reports the server reply to a listener. login() checks its inputs, calls reset(), records
 * loginType and picks the endpoint URL; buildParams() then assembles one flat form map, encrypting
 * the phone number and code for phone-based types, and a CallbackHttpRequest sends it with
 * httpListener as the callback. httpListener reports transport failures directly and hands reply
 * text to parseResponse(), which checks the server code, stores account info for bind types, or
 * passes the body to an AccountParser whose callback gives the final outcome. The listener, extra
 * params and login source are read when login() runs, so set them before calling it.
 */
package com.dorvadex.account;

import androidx.collection.ArrayMap;
import android.text.TextUtils;

import com.ta.utdid2.device.UTDevice;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.DESUtil;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RSAUtil;
import com.torbedor.net.CallbackHttpRequest;
import com.torbedor.net.HttpCallback;

import java.security.SecureRandom;
import java.util.Map;

import org.json.JSONObject;

/**
 * Fields and methods used here but not declared, such as account, loginType, code, msg, extra,
 * extraCode, extraFlag, verifyCode, reset(), isActive() and addCommonParams(), come from
 * BaseRequest.
 */
public class LoginRequest extends BaseRequest {

    /**
     * Gets onStart just before the request is sent, then onResult; every call site checks for
     * null, so with no listener the results are dropped.
     */
    private LoginListener listener;

    private boolean            autoLogin;
    /**
     * Merged after the type-specific keys, so an entry here replaces a same-named key from the
     * switch, but addCommonParams, utdId and bodyParams are put later and can replace it in turn.
     */
    private Map<String,String> extraParams;
    /**
     * Sent under "loginSource" only when not null or empty.
     */
    private String             loginSource;

    private Map<String, String> headers;
    private boolean             forgetPwdFlow;

    /**
     * Event 0 is a failed request and event 5 carries the reply text; other events are ignored,
     * and both handled cases do nothing once isActive() is false.
     */
    private HttpCallback        httpListener = new HttpCallback() {

        @Override
        public void onHttpEvent(int event, Object data) {
            switch (event) {
                // 0：请求失败
                case 0:
                    if (!isActive()) {
                        return;
                    }
                    if (listener != null) {
                        // A transport failure has no reply text, so it is reported with code -1
                        // and whatever msg currently holds.
                        listener.onResult(false, null, -1, msg, null, false, false);
                    }
                    break;
                // 5：收到返回数据
                case 5:
                    if (!isActive()) {
                        return;
                    }
                    // For event 5 the data object is cast to String, so a non-String payload
                    // throws here, before parseResponse and outside its catch.
                    String response = (String) data;
                    parseResponse(response);
                    break;
            }
        }

    };

    /**
     * Builds the map in a fixed order: type-specific keys, extraParams, common params, utdId, then
     * bodyParams. Because later puts replace earlier ones, a bodyParams key wins over any earlier
     * key with the same name. The code argument is not read.
     */
    private Map<String, String> buildParams(LoginType type, String account, String password, String code) {

        Map<String, String> params = new ArrayMap<String, String>();

        Map<String, String> bodyParams = new ArrayMap<String, String>();

        //手机号相关的登录方式：手机号和验证码用随机 DES 密钥加密后放入 pInfo，密钥本身用 RSA 加密
        if (type == LoginType.Phone || type == LoginType.Forget || type == LoginType.ChangePwd || type == LoginType.NeedBindPhone || type == LoginType.NeedVerify || type == LoginType.ChangePhoneNew || type == LoginType.BundPhone) {
            // Stays null if any encryption or JSON step below throws; the exception is swallowed
            // and the request goes out without pInfo.
            JSONObject pInfo = null;
            try {
                String publicKey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDFxo8kt6ftwFZ5QSXuVUOrQvYp4fLVQb3uK/sgYwuR0A+rYdp97UsrjVWGjUQBUhKvjhDcJ8MIY22FJ4y1m/qmbHAeNytfuP1pSnb34MEFV5tGUNvozAX/teuVARBLrlk9lql3ipJFKj0LWuZa7eHhX26OdyXDjuA+Xw0hkEuW2QIDAQAB";
                // nextInt(89999999) yields 0..89999998, so the key ranges from 10000000 to
                // 99999998 and is always an eight-digit decimal string; for example, a draw of 0
                // gives "10000000".
                String desKey = String.valueOf(new SecureRandom().nextInt(89999999) + 10000000);
                // The random DES key is RSA-encrypted under the embedded public key and sent next
                // to the data it encrypts, so each request uses a fresh key.
                String desKey_encrypt = RSAUtil.encrypt(desKey, publicKey);

                JSONObject tempJSON = new JSONObject();
                tempJSON.put(PhoneLoginKeys.KEY_PHONE, account);
                tempJSON.put(PhoneLoginKeys.KEY_P_CODE, password);
                // The phone and code go into JSON, which is turned into UTF-8 bytes, DES-encrypted
                // with desKey and then Base64-encoded.
                String body = BASE64.encode(DESUtil.encrypt(tempJSON.toString().getBytes("utf-8"), desKey));

                pInfo = new JSONObject();
                pInfo.put(PhoneLoginKeys.KEY_DES_KEY, desKey_encrypt);
                pInfo.put(PhoneLoginKeys.KEY_DATA, body);

            } catch (Exception e) {
            }

            //手机号使用 RSA 公钥加密
            account = RSAUtil.encrypt(account, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDFxo8kt6ftwFZ5QSXuVUOrQvYp4fLVQb3uK/sgYwuR0A+rYdp97UsrjVWGjUQBUhKvjhDcJ8MIY22FJ4y1m/qmbHAeNytfuP1pSnb34MEFV5tGUNvozAX/teuVARBLrlk9lql3ipJFKj0LWuZa7eHhX26OdyXDjuA+Xw0hkEuW2QIDAQAB");
            // By this point account holds the RSA ciphertext of the phone number, so the switch
            // below sends the encrypted form under the phone key, not the plain number.
            if (pInfo != null) {
                bodyParams.put(PhoneLoginKeys.KEY_P_INFO, pInfo.toString());
            }
        }


        // The type-specific keys differ between flows: password and auth-code flows use the
        // snake_case names, while phone and one-tap flows use the camelCase ones.
        switch (type) {
            case Phone:
                params.put(PhoneLoginKeys.KEY_PHONE, account);
                params.put(PhoneLoginKeys.KEY_CHANNEL_ID, Device.OooO00o);
                params.put(PhoneLoginKeys.KEY_VERSION_ID, Device.APP_UPDATE_VERSION);

                params.put(PhoneLoginKeys.KEY_DEVICE, DeviceInfor.urlEncode(DeviceInfor.mModelNumber));
                params.put(PhoneLoginKeys.KEY_IMEI, DeviceInfor.getIMEI());

                // This user name goes into bodyParams, so it is put after the common params and
                // replaces any same-named key they set.
                bodyParams.put(PhoneLoginKeys.KEY_USER_NAME, AccountManager.getInstance().getUserName());
                break;
            case TorbedorId:
                params.put(PwdLoginKeys.KEY_USER_NAME, account);
                params.put(PwdLoginKeys.KEY_PASSWORD, password);
                params.put(PwdLoginKeys.KEY_IMEI, DeviceInfor.getIMEI());
                params.put(PwdLoginKeys.KEY_CHANNEL_ID, Device.OooO00o);
                params.put(PwdLoginKeys.KEY_VERSION_ID, Device.APP_UPDATE_VERSION);
                params.put(PwdLoginKeys.KEY_DEVICE, DeviceInfor.mModelNumber);
                break;
            case AuthCode:
                params.put(AuthCodeLoginKeys.KEY_USER_NAME, account);
                params.put(AuthCodeLoginKeys.KEY_AUTH_CODE, password);
                params.put(AuthCodeLoginKeys.KEY_IMEI, DeviceInfor.getIMEI());
                params.put(AuthCodeLoginKeys.KEY_CHANNEL_ID, Device.OooO00o);
                params.put(AuthCodeLoginKeys.KEY_VERSION_ID, Device.APP_UPDATE_VERSION);
                // The auth-code flow always sends this flag as "0".
                params.put(AuthCodeLoginKeys.KEY_REFRESH_MYTOKEN, "0");
                params.put(AuthCodeLoginKeys.KEY_P1, AccountManager.getInstance().getP1());
                break;
            case Forget:
            case ChangePwd:
            case BundPhone:
            case NeedBindPhone:
            case NeedVerify:
            case ChangePhoneNew:
                params.put(PhoneLoginKeys.KEY_PHONE, account);
                params.put(PhoneLoginKeys.KEY_CHANNEL_ID, Device.OooO00o);
                params.put(PhoneLoginKeys.KEY_VERSION_ID, Device.APP_UPDATE_VERSION);
                params.put(PhoneLoginKeys.KEY_IMEI, DeviceInfor.getIMEI());
                params.put(PhoneLoginKeys.KEY_DEVICE, DeviceInfor.urlEncode(DeviceInfor.mModelNumber));

                // Only binding and changing to a new phone add the bind user name and the current
                // token, which tie the phone to the account that is already logged in.
                if (type == LoginType.BundPhone || type == LoginType.ChangePhoneNew) {
                    params.put(PhoneLoginKeys.KEY_USER_NAME, AccountManager.getInstance().getUserNameForBind());
                    params.put(PhoneLoginKeys.KEY_TOKEN, AccountManager.getInstance().getToken());
                }

                if (type != LoginType.NeedBindPhone) {

                }
                break;
            // In this flow account carries the access token, and password is not used.
            case UMVerifyLogin:
                params.put(UmVerifyLoginKeys.KEY_CHANNEL_ID, Device.OooO00o);
                params.put(UmVerifyLoginKeys.KEY_VERSION_ID, Device.APP_UPDATE_VERSION);
                params.put(UmVerifyLoginKeys.KEY_DEVICE, DeviceInfor.urlEncode(DeviceInfor.mModelNumber));
                params.put(UmVerifyLoginKeys.KEY_IMEI, DeviceInfor.getIMEI());
                bodyParams.put(UmVerifyLoginKeys.KEY_USER_NAME, AccountManager.getInstance().getUserName());
                bodyParams.put(UmVerifyLoginKeys.KEY_ACCESS_TOKEN, account);
                bodyParams.put(UmVerifyLoginKeys.KEY_NEW_P4, "501656");
                bodyParams.put(UmVerifyLoginKeys.KEY_P1, AccountManager.getInstance().getP1());
                break;
        }

        // Skipped when the map is null or empty; otherwise every entry is copied, replacing
        // same-named keys.
        if (extraParams != null && !extraParams.isEmpty()) {
            params.putAll(extraParams);
        }

        // Runs after the extras, so a common param with the same name replaces an extra param.
        addCommonParams(params);

        if (!TextUtils.isEmpty(loginSource)) {
            bodyParams.put("loginSource", loginSource);
        }

        // Every request carries the device id that UTDevice reports for the app context.
        params.put("utdId", UTDevice.getUtdid(APP.getAppContext()));

        // bodyParams go last, so pInfo, userName and the one-tap keys replace any earlier value
        // under the same name.
        if (!bodyParams.isEmpty()) {
            params.putAll(bodyParams);
        }

        return params;
    }

    private CallbackHttpRequest httpRequest;

    /**
     * Returns true only when the reply was accepted and handed on; the login result itself reaches
     * the listener through onResult, from this method or from the parser callback.
     */
    @Override
    protected boolean parseResponse(final String response) {

        try {
            JSONObject json = new JSONObject(response);
            // A missing or non-integer "code" throws into the catch, so the failure is reported
            // with code as it stood before this reply.
            code = json.getInt("code");
            msg = json.getString("msg");
            // Any non-zero code is a server-side failure; the raw reply goes to the listener so
            // callers can read more fields from it.
            if (code != 0) {
                if (listener != null) {
                    listener.onResult(false, response, code, msg, extra, extraCode, extraFlag);
                }
                return false;
            }

            // Binding and changing the phone skip AccountParser: the optional body is saved as
            // account info, and success is reported straight away.
            if (loginType == LoginType.ChangePhoneNew || loginType == LoginType.BundPhone) {
                // 绑定手机号和修改绑定手机号
                if (listener != null) {
                    JSONObject jsonObject = json.optJSONObject("body");
                    if (jsonObject != null) {
                        AccountManager.getInstance().saveAccountInfo(jsonObject.toString());
                    }
                    listener.onResult(true, response, code, msg, extra, extraCode, extraFlag);
                }
                return true;
            }

            // Every other type needs a "body" object; if it is missing, this throws and the catch
            // reports failure with the code already parsed as 0.
            JSONObject body = json.getJSONObject("body");

            // The parser's callback gives the final outcome. onResult passes on the parser's own
            // code and msg, onError clears parser.accountInfo and reports this request's code, and
            // onCancel tells the listener nothing.
            final AccountParser parser = new AccountParser();
            parser.setCallback(new LoginCallback() {

                @Override
                public void onResult(boolean result, int code, String msg) {
                    if (listener != null) {
                        listener.onResult(result, response, code, msg, extra, extraCode, extraFlag);
                    }
                }

                @Override
                public void onError() {
                    parser.accountInfo = null;
                    if (listener != null) {
                        listener.onResult(false, response, LoginRequest.this.code, msg, extra, extraCode, extraFlag);
                    }
                }

                @Override
                public void onCancel() {
                }

            });
            parser.parse(body);

            // True here only means the body was handed to the parser; failure can still arrive
            // later through onError.
            return true;
        } catch (Throwable e) {
            if (listener != null) {
                listener.onResult(false, response, code, msg, extra, extraCode, extraFlag);
            }

            LOG.e(e);
            return false;
        }
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    /**
     * Returns without any callback, not even onStart, when account or pwd is null or empty; a call
     * with pwd "" sends nothing. For NeedBindPhone, bindZhangyueid is stored as verifyCode.
     */
    public void login(LoginType type, String account, String pwd, String bindZhangyueid) {
        if (TextUtils.isEmpty(account)) {
            return;
        }

        if (TextUtils.isEmpty(pwd)) {
            return;
        }

        // Runs before loginType and account are set, so this request's values are not wiped by it.
        reset();

        String url = null;
        // Phone, Forget, ChangePwd, NeedBindPhone and NeedVerify share one endpoint, while
        // binding, changing phone and one-tap login each have their own. AuthCode is the one case
        // that leaves this.account unset.
        switch (type) {
            case Phone:
                this.account = account;
                loginType = LoginType.Phone;
                url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_K12_PHONENUM_LOGIN);
                break;
            case TorbedorId:
                this.account = account;
                loginType = LoginType.TorbedorId;
                String urlString = URL.URL_ACCOUNT_PWD_LOGIN;
                url = URL.appendURLParamNoSign(urlString);
                break;
            case AuthCode:
                loginType = LoginType.AuthCode;
                url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_AUTHCODE_LOGIN);
                break;
            case Forget:
                this.account = account;
                forgetPwdFlow = true;
                loginType = LoginType.Forget;
                url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_K12_PHONENUM_LOGIN);
                break;
            case ChangePwd:
                this.account = account;
                loginType = LoginType.ChangePwd;
                url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_K12_PHONENUM_LOGIN);
                break;
            case BundPhone:
                this.account = account;
                loginType = LoginType.BundPhone;
                url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_K12_BINDPHONE);
                break;
            case NeedBindPhone:
                this.account = account;
                verifyCode = bindZhangyueid;
                loginType = LoginType.NeedBindPhone;
                url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_K12_PHONENUM_LOGIN);
                break;
            case NeedVerify:
                this.account = account;
                loginType = LoginType.NeedVerify;
                url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_K12_PHONENUM_LOGIN);
                break;
            case ChangePhoneNew:
                this.account = account;
                loginType = LoginType.ChangePhoneNew;
                url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_K12_CHANGE_PHONE_NEW);
                break;
            case UMVerifyLogin:
                this.account = account;
                loginType = LoginType.UMVerifyLogin;
                url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_LOGIN_UM_VERIFY);
                break;
        }

        // buildParams switches on the type argument, which equals the loginType just set, and it
        // may RSA-encrypt its own copy of account, not this.account.
        Map<String, String> params = buildParams(type, account, pwd, bindZhangyueid);

        // Each call creates a new request object, replacing the reference to any earlier one.
        httpRequest = new CallbackHttpRequest(httpListener);

        // onStart fires after the params are built and before the network call, so a listener sees
        // it only for requests that are actually sent.
        if (listener != null) {
            listener.onStart();
        }

        httpRequest.request(url, params);
    }

    public void setLoginSource(String loginSource) {
        this.loginSource = loginSource;
    }

    public void setListener(LoginListener listener) {
        this.listener = listener;
    }

    public void setAutoLogin(boolean autoLogin) {
        this.autoLogin = autoLogin;
    }

    /**
     * The map reference is stored and read when login() builds params, so it must be set before
     * login().
     */
    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    /**
     * Keys for the auth-code login form; this flow also sends p1 and a refresh flag.
     */
    class AuthCodeLoginKeys {
        static final String KEY_USER_NAME  = "user_name";
        static final String KEY_AUTH_CODE  = "auth_code";
        static final String KEY_IMEI       = "imei";
        static final String KEY_CHANNEL_ID = "channel_id";
        static final String KEY_VERSION_ID = "version_id";
        static final String KEY_REFRESH_MYTOKEN = "refresh_mytoken";
        static final String KEY_P1 = "p1";
        static final String KEY_VER = "ver";
        static final String KEY_DEVICE = "device";
        static final String KEY_IS_MERGEME = "is_mergeme";
    }

    /**
     * Keys for the user-name and password login form.
     */
    class PwdLoginKeys {
        static final String KEY_USER_NAME  = "user_name";
        static final String KEY_PASSWORD   = "password";
        static final String KEY_IMEI       = "imei";
        static final String KEY_CHANNEL_ID = "channel_id";
        static final String KEY_VERSION_ID = "version_id";
        static final String KEY_VER = "ver";
        static final String KEY_DEVICE = "device";
        static final String KEY_IS_MERGEME = "is_mergeme";
    }

    /**
     * Keys for all phone-based flows: phone and pCode name the fields inside the encrypted JSON,
     * while DesKey, Data and pInfo name the wrapper around it.
     */
    class PhoneLoginKeys {
        static final String KEY_PHONE      = "phone";
        static final String KEY_P_CODE     = "pCode";
        static final String KEY_IMEI       = "imei";
        static final String KEY_CHANNEL_ID = "channelId";
        static final String KEY_VERSION_ID = "versionId";
        static final String KEY_USER_NAME  = "userName";
        static final String KEY_IS_BIND_ME = "isBindMe";
        static final String KEY_VERIFY_LOGIN = "verifyLogin";
        static final String KEY_P1 = "p1";
        static final String KEY_VER = "ver";
        static final String KEY_IS_MERGE_ME = "isMergeMe";
        static final String KEY_DEVICE     = "device";
        static final String KEY_DES_KEY = "DesKey";
        static final String KEY_DATA = "Data";
        static final String KEY_P_INFO = "pInfo";
        static final String KEY_TOKEN = "token";
    }

    /**
     * Keys for the one-tap verify login, where the access token goes under accessToken.
     */
    class UmVerifyLoginKeys {
        static final String KEY_USER_NAME  = "userName";
        static final String KEY_ACCESS_TOKEN = "accessToken";
        static final String KEY_P1 = "p1";
        static final String KEY_NEW_P4 = "newP4";
        static final String KEY_IMEI = "imei";
        static final String KEY_DEVICE = "device";
        static final String KEY_CHANNEL_ID = "channelId";
        static final String KEY_VERSION_ID = "versionId";
    }
}
