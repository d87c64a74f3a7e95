/*
 * Fetches the signed-in user's profile from one of two endpoints. One is a K12 endpoint that sends
 * device and K12 credentials plus signing parameters from AccountSigner. The other sends user name
 * and session signed through Account.getSign. Both share one response handler, which checks the
 * JSON status code, stores the raw body through Account.saveUserInfo, and reports a Bundle to the
 * UserInfoCallback. A failed request yields errno -1. The setCallback call must come before a
 * request for onStart and onResult to be delivered.
 */
package com.torbedor.iReader.account;

import android.os.Bundle;

import androidx.collection.ArrayMap;

import com.torbedor.iReader.app.Device;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpsChannel;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 请求更新用户信息
 *
 */
public class UserInfoClient {

    class UserInfoRequestKeys {

        static final String USER_NAME = "user_name";
        static final String SESSION_ID = "session_id";
        static final String TIMESTAMP = "timestamp";
        static final String SIGN = "sign";
    }

    class UserInfoResponeKeys {

        static final String CODE = "code";
        static final String MSG = "msg";
        static final String BODY = "body";
        static final String PHONE = "phone";
        static final String SEX = "SEX";
        static final String NICK = "nick";
        static final String AVATAR = "avatar";
    }

    private HttpsChannel mHttpChannel;
    private UserInfoCallback callback;

    /**
     * Key-ordered map, so the signed string lists session_id, timestamp, user_name. The sign key
     * is added only after the signature is computed.
     */
    protected Map<String, String> buildSignedParams() {
        SortedMap<String, String> params = new TreeMap<String, String>();
        String sortedParamStr = null;

        params.put(UserInfoRequestKeys.USER_NAME, Account.getInstance().getUserName());
        params.put(UserInfoRequestKeys.SESSION_ID, Account.getInstance().getSessionId());
        params.put(UserInfoRequestKeys.TIMESTAMP, String.valueOf(System.currentTimeMillis()));

        sortedParamStr = Util.getSortedParamStr(params);
        String signStr = Account.getInstance().getSign(sortedParamStr);
        params.put(UserInfoRequestKeys.SIGN, signStr);
        return params;
    }

    /**
     * K12用户信息
     */
    public void requestK12UserInfo() {
        ArrayMap<String, String> paramsMap = new ArrayMap<String, String>();
        paramsMap.put("device", DeviceInfor.mModelNumber);
        paramsMap.put("userName", Account.getInstance().getK12UserName());
        paramsMap.put("token", Account.getInstance().getK12Token());
        paramsMap.put("imei", DeviceInfor.getIMEI());

        // channelId and versionId are put after addSignParams has already run on the map.
        AccountSigner.addSignParams(paramsMap);
        paramsMap.put("channelId", Device.CHANNEL_ID);
        paramsMap.put("versionId", Device.APP_UPDATE_VERSION);

        AbsHttpsChannel httpChannel = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object msg) {
                switch (what) {
                    case 0:
                        // A failed request gives only errno -1 in the bundle, with no errmsg key.
                        if (callback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("errno", -1);

                            callback.onResult(false, bundle);
                        }
                        break;
                    case 5:
                        handleUserInfoResponse((String) msg);
                        break;
                }
            }
        });

        if(callback != null) {
            // onStart fires before the post, so it always precedes onResult for this request.
            callback.onStart();
        }

        httpChannel.onPost(URL.appendURLParamNoSign(URL.URL_ACCOUNT_K12_USER_INFO), paramsMap);
    }

    public void requestUserInfo() {
        // No callback is set on the request channel; results go to whichever UserInfoCallback is
        // current when the response arrives.
        final Map<String, String> params = buildSignedParams();

        AbsHttpsChannel httpChannel = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object msg) {
                switch (what) {
                    case 0:
                        if (callback != null) {
                            Bundle bundle = new Bundle();
                            bundle.putInt("errno", -1);

                            callback.onResult(false, bundle);
                        }
                        break;
                    case 5:
                        handleUserInfoResponse((String) msg);
                        break;
                }
            }
        });

        if(callback != null) {
            callback.onStart();
        }

        httpChannel.onPost(URL.appendURLParamNoSign(URL.URL_ACCOUNT_USER_INFO), params);
    }

    /**
     * Handles responses from both request methods. Returns true once the body is stored, whether
     * or not a callback is set.
     */
    protected boolean handleUserInfoResponse(String respStr) {
        Bundle bundle = new Bundle();
        int errno = 0;
        String errmsg = "";
        try {
            JSONObject jsonObject = new JSONObject(respStr);
            errno = jsonObject.getInt(UserInfoResponeKeys.CODE);
            // do/while(false) acts as a breakable block: each break skips to the shared failure
            // report below.
            do {
                if (errno != 0) {
                    // optString gives an empty errmsg when the server sends no msg.
                    errmsg = jsonObject.optString(UserInfoResponeKeys.MSG);
                    break;
                }

                JSONObject body = jsonObject.getJSONObject(UserInfoResponeKeys.BODY);
                if (body == null) {
                    break;
                }

                // The profile is saved before the callback check, so it is stored even when no
                // listener is registered.
                Account.getInstance().saveUserInfo(body.toString());

                if (callback != null) {
                    parseUserInfo(body.toString(), bundle);
                    // 通知获取用户信息成功
                    callback.onResult(true, bundle);
                }

                return true;
            } while (false);
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (callback != null) {
            // errno keeps its last value. If the body is missing after code 0, getJSONObject
            // throws and the callback gets failure with errno 0 and an empty errmsg.
            bundle.putInt("errno", errno);
            bundle.putString("errmsg", errmsg);
            callback.onResult(false, bundle);
        }
        return false;
    }

    public void setCallback(UserInfoCallback callback) {
        this.callback = callback;
    }

    private void parseUserInfo(String result, Bundle data) {
        // The body string is parsed again here. Missing keys become empty strings through
        // optString. Any exception leaves the bundle with only the keys put before it.
        try {
            JSONObject jsonObject = new JSONObject(result);
            String nick = jsonObject.optString(UserInfoResponeKeys.NICK);
            String bindPhone = jsonObject.optString("bindPhone");

            data.putString("nick", nick);
            // The avatar value is stored only after Util.convertAvatar converts it; the raw value
            // is not kept.
            data.putString("avatar", Util.convertAvatar(jsonObject.optString(UserInfoResponeKeys.AVATAR)));
            data.putString("bindPhone", bindPhone);
            data.putString("bindWechat", jsonObject.optString("bindWechat"));
            data.putString("bindQQ", jsonObject.optString("bindQQ"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
