/*
 * Logs in through a third-party platform. doLogin checks the required arguments and builds a
 * request: the login fields go into JSON, which is DES-encrypted with a random 8-digit key. That
 * key is RSA-encrypted and sent alongside the JSON as bindinfo, together with device fields, and
 * the whole map is signed and posted. The HTTPS listener passes replies to the inherited
 * parseResponse and reports to the callback. onLoginResponse accepts an already parsed reply and
 * runs handleLoginResult, which may reject the login or save the account. Nick, avatar and merge
 * settings are read when the request is built, so their setters must be called before doLogin.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.BASE64;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.RsaCrypt;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;

import java.security.SecureRandom;
import java.util.Map;

import login.LoginResponseHandler;

import org.json.JSONObject;

public class PlatformLoginManager extends LoginManagerBase {
    /**
     * Optional nick and avatar; each enters the payload only when non-empty.
     */
    private String nick;
    private String avatar;
    /**
     * When true, the request adds is_mergeme=1.
     */
    private boolean mergeMe;
    private HttpsChannel channel;
    public PlatformLoginCallback callback;

    /**
     * Keys of the encrypted payload JSON, plus the Data and DesKey names of the wrapper that
     * carries it.
     */
    class LoginParamKeys {
        static final String data         = "Data";
        static final String desKey      = "DesKey";
        static final String uid         = "uid";
        static final String pkgName     = "pkg_name";
        static final String platform    = "platform";
        static final String authMode    = "auth_mode";
        static final String authToken   = "auth_token";
        static final String expiresIn   = "expires_in";
        static final String refreshToken        = "refresh_token";
        static final String refreshExpiresIn    = "refresh_expires_in";
        static final String nickKey     = "nick";
        static final String avatarKey   = "avatar";
    }

    /**
     * Keys of the top-level form fields that are posted.
     */
    class BindParamKeys {
        static final String bindInfo    = "bindinfo";
        static final String imei        = "imei";
        static final String device      = "device";
        static final String channelId   = "channel_id";
        static final String versionId   = "version_id";
        static final String ver         = "ver";
        static final String userName    = "user_name";
        static final String isBindMe    = "is_bindme";
        static final String isMergeMe   = "is_mergeme";
    }

    public void setNick(String nick) {
        this.nick = nick;
    }

    /**
     * Passes null refresh values, so the refresh keys are left out of the payload.
     */
    public void login(String platform, int authMode, String uid, String authToken, String expiresIn) {
        doLogin(platform, authMode, uid, authToken, expiresIn, null, null);
    }

    /**
     * Returns null if any step throws, including encryption or UTF-8 encoding.
     */
    private Map<String, String> buildParams(String platform, int authMode, String uid, String authToken,
                                             String expiresIn, String refreshToken, String refreshExpiresIn) {
        Map<String, String> params = new ArrayMap<>();
        try {
            SecureRandom random = new SecureRandom();
            JSONObject json = new JSONObject();
            json.put(LoginParamKeys.pkgName, DeviceInfor.getApkPackageName());
            json.put(LoginParamKeys.platform, platform);
            json.put(LoginParamKeys.authMode, authMode);
            json.put(LoginParamKeys.uid, uid);
            json.put(LoginParamKeys.authToken, authToken);
            json.put(LoginParamKeys.expiresIn, expiresIn);
            if (!TextUtils.isEmpty(nick)) {
                json.put(LoginParamKeys.nickKey, nick);
            }
            if (!TextUtils.isEmpty(avatar)) {
                json.put(LoginParamKeys.avatarKey, avatar);
            }
            if (!TextUtils.isEmpty(refreshToken)) {
                json.put(LoginParamKeys.refreshToken, refreshToken);
            }
            if (!TextUtils.isEmpty(refreshExpiresIn)) {
                json.put(LoginParamKeys.refreshExpiresIn, refreshExpiresIn);
            }
            String data = json.toString();
            // random 8-digit session key: sent RSA-encrypted, used to encrypt the payload
            String key = String.valueOf(random.nextInt(89999999) + 10000000);
            // The plain key is encrypted with RsaCrypt using the embedded key string and sent as
            // DesKey.
            String encryptKey = RsaCrypt.encrypt(key, "MIGfMA0GCSsYWKv2FZVRWAQCI5FDEMCLoRBIiDKKai2jk2umaLV3KNImPHTgQrSe1kXRGd2hG/aoZuuR5Z+gMzf70NsbiBZZrTUZReTgvkWyH2ILP04DE7t3u/kecCBtMikeoC2gOsg64KBMF9qYLZfylVW/wxmYZCTBmfv5nlh4glHUVe4VGeKh8eSnP43BrzOAvuS+Wi9ejReB2JZWHBYD");
            JSONObject bindinfoJson = new JSONObject();
            bindinfoJson.put(LoginParamKeys.desKey, encryptKey);
            // The payload is DES-encrypted with the plain 8-digit key, then Base64-encoded into
            // Data.
            bindinfoJson.put(LoginParamKeys.data, BASE64.encode(Util.desEncrypt(data.getBytes("UTF-8"), key)));
            params.put(BindParamKeys.bindInfo, bindinfoJson.toString());
            params.put(BindParamKeys.imei, DeviceInfor.getIMEI());
            params.put(BindParamKeys.ver, "1.0");
            params.put(BindParamKeys.channelId, Device.CHANNEL_ID);
            params.put(BindParamKeys.versionId, Device.APP_UPDATE_VERSION);
            params.put(BindParamKeys.device, DeviceInfor.mModelNumber);
            params.put(BindParamKeys.userName, Account.getInstance().getUserName());
            // Every request sets is_bindme to 1.
            params.put(BindParamKeys.isBindMe, "1");
            if (mergeMe) {
                params.put(BindParamKeys.isMergeMe, "1");
            }
            // Signing runs only after every field, including the optional is_mergeme, is in the
            // map.
            AccountSigner.sign(params);
            return params;
        } catch (Exception ignored) {
            return null;
        }
    }

    /**
     * An empty platform, uid or auth token calls onFailure with no request sent. Otherwise the
     * inherited reset() runs, and onStart is called before the post.
     */
    public void doLogin(String platform, int authMode, String uid, String authToken,
                         String expiresIn, String refreshToken, String refreshExpiresIn) {
        if (TextUtils.isEmpty(platform) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(authToken)) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        reset();
        Map<String, String> params = buildParams(platform, authMode, uid, authToken, expiresIn, refreshToken, refreshExpiresIn);
        channel = new HttpsChannel(httpListener);
        if (callback != null) {
            callback.onStart();
        }
        channel.onPost(URL.appendURLParamNoSign(URL.URL_ACCOUNT_K12_PLATFORM_LOGIN), params);
    }

    /**
     * Either event calls onFailure when the inherited isValid() check fails. A valid event 0
     * reports failure with error -1 and an empty message. A valid event 5 reports parseResponse's
     * result with the errorNo and errorMsg it left.
     */
    private OnHttpsEventListener httpListener = new OnHttpsEventListener() {
        @Override
        public void onHttpEvent(int event, Object obj) {
            switch (event) {
                case 0:
                    LOG.I("LOG", "---HTTP.EVENT_ON_ERROR---");
                    if (!isValid()) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                    if (callback != null) {
                        callback.onResult(false, -1, "");
                    }
                    break;
                case 5:
                    if (!isValid()) {
                        if (callback != null) {
                            callback.onFailure();
                        }
                        return;
                    }
                    boolean success = parseResponse((String) obj);
                    LOG.I("LOG", "Ret:" + success + " mErrorno:" + errorNo);
                    if (callback != null) {
                        callback.onResult(success, errorNo, errorMsg);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * A null reply calls onFailure; any other reply is reported with the result of
     * handleLoginResult.
     */
    public void onLoginResponse(JSONObject resp) {
        if (resp == null) {
            if (callback != null) {
                callback.onFailure();
            }
            return;
        }
        boolean success = handleLoginResult(resp);
        if (callback != null) {
            callback.onResult(success, errorNo, errorMsg);
        }
    }

    /**
     * Builds a UserInfo from the usrMsg string and the token. The login is refused when not
     * binding and the user name is already taken, which sets errorNo to -2. It is also refused
     * when binding and the listener vetoes the account change, which leaves errorNo as it was.
     * Nothing is saved for LoginType.Forget or when skipSave is set. Any exception gives false.
     */
    protected boolean handleLoginResult(JSONObject resp) {
        try {
            String userName = resp.optString("userName");
            String token = resp.optString("token");
            String zyeId = resp.optString("zyeId");
            String regType = resp.optString("regType");
            LoginResponseHandler.handle(resp);
            UserInfo userInfo = new UserInfo();
            UserInfo.parseUserInfo(resp.optString("usrMsg"), userInfo);
            userInfo.token = token;
            if (!isBinding() && isNameTaken(userName)) {
                errorNo = -2;
                return false;
            }
            if (listener != null && isBinding() && !listener.onBeforeAccountChange(Account.getInstance().getUserName(), userName)) {
                return false;
            }
            if (loginType != LoginType.Forget && !skipSave) {
                Account account = Account.getInstance();
                // Nickname and avatar come from the parsed usrMsg, not from the nick and avatar
                // set on this manager.
                account.saveAccount(userInfo, userName, regType, userInfo.nickname, userInfo.avatarUrl, "");
                Account.getInstance().setZyeId(zyeId);
                account.saveLoginType(userId, loginType);
                AccountSigner.notifyAccountChanged();
            }
            return true;
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Reports success using whatever errorNo and errorMsg currently hold.
     */
    public void notifyLoginSuccess() {
        if (callback != null) {
            callback.onResult(true, errorNo, errorMsg);
        }
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setCallback(PlatformLoginCallback callback) {
        this.callback = callback;
    }

    public void setMergeMe(boolean mergeMe) {
        this.mergeMe = mergeMe;
    }
}
