/*
 * Requests an access token for another app on behalf of the signed-in account. The request carries
 * the account's user name and session, the target app's id, package and package hash, and a
 * signature over all of them. The HTTP listener translates channel events into one
 * AuthTokenCallback.onResult call. HTTP event 0 counts as failure. For event 5, the response text
 * is parsed into the shared AuthToken and decides success.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class AuthTokenClient {


    /**
     * Replaced on every requestAuthToken call. A response to an earlier request is therefore
     * delivered to the latest callback.
     */
    AuthTokenCallback callback;

    HttpsChannel bookdhChannel;

    /**
     * Server status code from the last parsed response. It is -1 after a receive timeout and 0
     * before any response. It is not reset between requests.
     */
    int code;

    /**
     * One token object reused across requests. Fields from an earlier success stay set when a
     * later parse fails.
     */
    AuthToken mAuthToken = new AuthToken();

    class RequestKeys {

        /**
         * 应用id
         */
        static final String APP_ID = "app_id";

        static final String USER_NAME = "user_name";

        static final String SESSION_ID = "session_id";

        static final String TIMESTAMP = "timestamp";

        static final String PACKAGE_NAME = "package_name";

        static final String PACKAGE_HASH = "package_hash";

        static final String SIGN = "sign";
    }

    class ResponseKeys {
        /**
         * 应答：接口状态吗
         */
        static final String CODE = "code";
        static final String MSG = "msg";
        static final String BODY = "body";
        static final String OPEN_UID = "open_uid";
        static final String ACCESS_TOKEN = "access_token";
        static final String EXPIRES_IN = "expires_in";
    }

    protected Map<String, String> buildSignedParams(String appId, String appPkg, String packageHash) {
        // A TreeMap iterates in key order, so the string that gets signed lists keys as app_id,
        // package_hash, package_name, session_id, timestamp, user_name, whatever order they are
        // put in.
        SortedMap<String, String> params = new TreeMap<String, String>();
        String sortedParamStr = null;

        params.put(RequestKeys.USER_NAME, Account.getInstance().getUserName());
        params.put(RequestKeys.SESSION_ID, Account.getInstance().getSessionId());
        params.put(RequestKeys.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        params.put(RequestKeys.APP_ID, appId);
        params.put(RequestKeys.PACKAGE_NAME, appPkg);
        params.put(RequestKeys.PACKAGE_HASH, packageHash);

        // The signature covers only the six keys above. SIGN is added afterwards, so it is
        // excluded from its own input.
        sortedParamStr = Util.getSortedParamStr(params);
        String signStr = Account.getInstance().getSign(sortedParamStr);
        params.put(RequestKeys.SIGN, signStr);
        return params;
    }

    public void requestAuthToken(String appId, String appPkg, String pkgHash, AuthTokenCallback callback) {
        this.callback = callback;
        Map<String, String> params = buildSignedParams(appId, appPkg, pkgHash);
        HttpsChannel httpsChannel = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int what, Object msg) {
                switch (what) {
                    case 0:
                        // Only the exact message "recv timeout" sets code to -1. Any other failure
                        // reports the code left over from the previous response, which is 0 on a
                        // fresh client.
                        if (msg != null && msg instanceof String && "recv timeout".equals(msg)) {
                            code = -1;
                        }
                        mAuthToken.setCode(code);
                        if (AuthTokenClient.this.callback != null) {
                            AuthTokenClient.this.callback.onResult(false, code, mAuthToken, null);
                        }
                        break;
                    case 5:
                        // The cast assumes event 5 always carries the response body as a String.
                        boolean isSuccess = parseAuthResponse((String) msg);
                        mAuthToken.setCode(code);
                        if (!isSuccess && AuthTokenClient.this.callback != null) {
                            AuthTokenClient.this.callback.onResult(false, code, mAuthToken, null);
                        }

                        if (isSuccess && AuthTokenClient.this.callback != null) {
                            AuthTokenClient.this.callback.onResult(true, code, mAuthToken, null);
                        }
                        break;
                }
            }
        });

        String url = URL.appendURLParamNoSign(URL.URL_ACCOUNT_AUTHOPEN_TOKEN);

        httpsChannel.onPost(url, params);
    }

    protected boolean parseAuthResponse(String resultStr) {
        try {
            JSONObject jsonObject = new JSONObject(resultStr);
            // code is stored before the body is checked. A response with code 0 but a missing
            // open_uid therefore throws, is caught, and reports failure with code 0.
            this.code = jsonObject.getInt(ResponseKeys.CODE);
            if (this.code == 0) {
                JSONObject body = jsonObject.getJSONObject(ResponseKeys.BODY);

                String uId = body.getString(ResponseKeys.OPEN_UID);
                String token = body.getString(ResponseKeys.ACCESS_TOKEN);
                long expires = body.getLong(ResponseKeys.EXPIRES_IN);

                // Token fields are written only when both the uid and the token are non-empty. An
                // empty value returns false without touching mAuthToken.
                if (!TextUtils.isEmpty(uId) && !TextUtils.isEmpty(token)) {
                    mAuthToken.setOpenUid(uId);
                    mAuthToken.setAccessToken(token);
                    mAuthToken.setExpiresIn(expires);

                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
