/*
 * Fetches an authorization code over HTTP and turns the asynchronous reply into a blocking call.
 * buildParams builds a signed, key-sorted parameter map. fetchAuthCode posts that map and then
 * waits on waitLock. The HTTP callback either parses the body with parseResponse or gives up, and
 * then calls signalDone to release the waiting caller, which returns authorizationCode.
 */
package com.dorvadex.account;

import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.CallbackHttpRequest;
import com.torbedor.net.HttpCallback;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class AuthCodeRequest {

    /**
     * Guards responseReceived, which records that the callback already ran, so a reply that
     * arrives before the caller reaches its wait is not missed.
     */
    Object waitLock = new Object();
    AuthCallback callback;
    String authorizationCode;
    int responseCode;
    boolean responseReceived;
    CallbackHttpRequest httpRequest;

    /**
     * Sets the flag and notifies while holding the same lock the waiter uses to check the flag, so
     * the signal cannot land between that check and the wait.
     */
    private void signalDone() {
        synchronized (waitLock) {
            responseReceived = true;
            waitLock.notifyAll();
        }
    }

    /**
     * TreeMap keeps keys in natural order, so the signed string lists app_id, session_id,
     * timestamp, user_name in that order. The sign is computed over those four and only then
     * added, so it is not part of its own input.
     */
    protected Map<String, String> buildParams(String appId) {
        SortedMap<String, String> parameters = new TreeMap<String, String>();
        parameters.put(SignParams.KEY_USER_NAME, Account.getInstance().getUserName());
        parameters.put(SignParams.KEY_SESSION_ID, Account.getInstance().getSessionId());
        parameters.put(SignParams.KEY_TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        parameters.put(SignParams.KEY_APP_ID, appId);

        String rawStr = Util.getSortedParamStr(parameters);
        String sign = Account.getInstance().getSign(rawStr);
        parameters.put(SignParams.KEY_SIGN, sign);

        return parameters;
    }

    /**
     * Blocks the calling thread until the callback fires. It returns the parsed code, or whatever
     * authorizationCode already held on error or on a nonzero server code.
     */
    public String fetchAuthCode(String appId, String userName, String sessionId) {
        Map<String, String> params = buildParams(appId);
        new CallbackHttpRequest(new HttpCallback() {

            @Override
            public void onHttpEvent(int type, Object o) {
                switch (type) {
                    // EVENT_ERROR ends the wait without data, so the caller receives whatever
                    // authorizationCode already holds, null on a first call.
                    case AbsHttpChannel.EVENT_ERROR:
                        signalDone();
                        break;
                    // EVENT_STRING delivers the response body, which is parsed before waking the
                    // waiter.
                    case AbsHttpChannel.EVENT_STRING:
                        parseResponse((String) o);
                        signalDone();
                        break;
                }
            }
        }).post(URL.appendURLParamNoSign(URL.URL_ACCOUNT_AUTHOPEN_CODE), params);

        // Block until the HTTP callback reports a result.
        synchronized (waitLock) {
            if (!responseReceived) {
                try {
                    waitLock.wait();
                } catch (InterruptedException e) {
                    // Catching InterruptedException clears the thread's interrupt status, and
                    // execution falls through to return the current authorizationCode.
                    e.printStackTrace();
                }
            }
        }
        return authorizationCode;
    }

    /**
     * Returns true only when code is 0 and body holds authorization_code. responseCode is stored
     * before the body is read, so it keeps the server value even if the body is missing. Malformed
     * JSON or missing keys are caught and give false.
     */
    protected boolean parseResponse(String response) {
        try {
            JSONObject res = new JSONObject(response);
            responseCode = res.getInt(ResponseKeys.KEY_CODE);
            if (responseCode == 0) {
                JSONObject body = res.getJSONObject(ResponseKeys.KEY_BODY);
                authorizationCode = body.getString(ResponseKeys.KEY_AUTH_CODE);
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    class SignParams {
        static final String KEY_APP_ID = "app_id";
        static final String KEY_USER_NAME = "user_name";
        static final String KEY_SESSION_ID = "session_id";
        static final String KEY_PACKAGE_NAME = "package_name";
        static final String KEY_TIMESTAMP = "timestamp";
        static final String KEY_PACKAGE_HASH = "package_hash";
        static final String KEY_SIGN = "sign";
    }

    /**
     * Field names of the expected reply, shaped like
     * {"code":0,"body":{"authorization_code":"..."}}.
     */
    class ResponseKeys {
        static final String KEY_CODE = "code";
        static final String KEY_MSG = "msg";
        static final String KEY_BODY = "body";
        static final String KEY_AUTH_CODE = "authorization_code";
    }
}
