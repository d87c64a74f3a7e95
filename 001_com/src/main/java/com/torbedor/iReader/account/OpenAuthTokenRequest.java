/*
 * Requests an access token for an app id, package name and package hash, and reports the outcome
 * asynchronously through an AuthTokenCallback. requestToken stores the callback, builds a map
 * signed through the Account singleton, and posts it over an HttpsChannel. The channel's callback
 * handles a connection error or a finished reply, and for a finished reply parseTokenResponse
 * fills the shared AuthToken and responseCode fields. In both cases the code is copied into the
 * token and the callback receives a success flag, the code and the token.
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

public class OpenAuthTokenRequest {

    /**
     * Names of the form fields sent in the signed post.
     */
    class TokenParamKeys {
        static final String USER_NAME = "user_name";
        static final String SESSION_ID = "session_id";
        static final String TIMESTAMP = "timestamp";
        static final String APP_ID = "app_id";
        static final String PACKAGE_NAME = "package_name";
        static final String PACKAGE_HASH = "package_hash";
        static final String SIGN = "sign";
    }

    /**
     * Field names read from the JSON reply; the token fields sit under BODY.
     */
    class TokenResponseKeys {
        static final String CODE = "code";
        static final String MSG = "msg";
        static final String BODY = "body";
        static final String ACCESS_TOKEN = "access_token";
        static final String OPEN_UID = "open_uid";
        static final String EXPIRES_IN = "expires_in";
    }

    /**
     * Set to -1 on a receive timeout and to the reply's code after parsing; on any other error it
     * keeps its previous value, 0 on a fresh instance.
     */
    int responseCode;
    /**
     * A single token per request instance, filled in place; the same object reaches the callback
     * on both success and failure.
     */
    AuthToken authToken;

    HttpsChannel httpRequest;

    AuthTokenCallback listener;

    public OpenAuthTokenRequest() {
        // Created here so the callback is never handed a null token.
        authToken = new AuthToken();
    }


    protected Map<String, String> buildSignedParams(String appId, String packageName, String packageHashCode) {

        SortedMap<String, String> params = new TreeMap<String, String>();

        // Every parameter goes into the sorted map before signing, so all of them are covered by
        // the signature.
        params.put(TokenParamKeys.USER_NAME, Account.getInstance().getUserName());
        params.put(TokenParamKeys.SESSION_ID, Account.getInstance().getSessionId());
        params.put(TokenParamKeys.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        params.put(TokenParamKeys.APP_ID, appId);
        params.put(TokenParamKeys.PACKAGE_NAME, packageName);
        params.put(TokenParamKeys.PACKAGE_HASH, packageHashCode);

        // signature
        String signString = Util.getSortedParamStr(params);
        String sign = Account.getInstance().signParams(signString);

        // SIGN is added after signing so the signature does not cover itself.
        params.put(TokenParamKeys.SIGN, sign);

        return params;
    }

    public void requestToken(String appId, String packageName, String packageHashCode, AuthTokenCallback listener) {

        // Kept in a field and read back when the event arrives, so a later requestToken on the
        // same instance replaces the callback that a pending reply reports to.
        this.listener = listener;

        Map<String, String> params = buildSignedParams(appId, packageName, packageHashCode);

        OnHttpsEventListener httpCB = new OnHttpsEventListener() {

            @Override
            public void onHttpEvent(int event, Object obj) {

                AuthTokenCallback callback = OpenAuthTokenRequest.this.listener;

                switch (event) {
                    // connection error
                    case 0:
                        // Only the exact message "recv timeout" maps to -1; the instanceof check
                        // also rejects null.
                        if (obj != null && obj instanceof String) {
                            if ("recv timeout".equals((String) obj)) {
                                responseCode = -1;
                            }
                        }

                        // The token carries the code as well, so callers can read it from either
                        // argument.
                        authToken.setCode(responseCode);

                        if (callback != null) {
                            callback.onResult(false, responseCode, authToken, null);
                        }
                        break;
                    // finished
                    case 5:
                        boolean parseResult = parseTokenResponse((String) obj);

                        authToken.setCode(responseCode);

                        // Each finished event makes exactly one onResult call, false when parsing
                        // failed and true when it succeeded; the fourth argument is always null
                        // here.
                        if (!parseResult && callback != null) {
                            callback.onResult(false, responseCode, authToken, null);
                        }

                        if (parseResult && callback != null) {
                            callback.onResult(true, responseCode, authToken, null);
                        }

                        break;
                    default:

                        break;
                }

            }
        };

        String req = URL.appendURLParamNoSign(URL.URL_ACCOUNT_AUTHOPEN_TOKEN);
        new HttpsChannel(httpCB).onPost(req, params);
    }

    protected boolean parseTokenResponse(String resonse) {

        try {
            JSONObject json = new JSONObject(resonse);

            // A missing or non-integer code throws, and the catch returns false.
            responseCode = json.getInt(TokenResponseKeys.CODE);

            if (responseCode == 0) {
                JSONObject body = json.getJSONObject(TokenResponseKeys.BODY);

                String openUid = body.getString(TokenResponseKeys.OPEN_UID);
                String accessToken = body.getString(TokenResponseKeys.ACCESS_TOKEN);
                // All three reads run before any setter, so a missing field throws and leaves the
                // token untouched.
                long expireIn = body.getLong(TokenResponseKeys.EXPIRES_IN);

                // Both strings must be non-empty; otherwise the method returns false without
                // setting anything, even when the code is 0.
                if (!TextUtils.isEmpty(openUid) && !TextUtils.isEmpty(accessToken)) {
                    authToken.setOpenUid(openUid);
                    authToken.setAccessToken(accessToken);
                    authToken.setExpiresIn(expireIn);

                    return true;
                }
            }

            return false;

        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
