/*
 * Fetches an authorization code for an app id from the account service and returns it to the
 * caller synchronously. requestAuthCode builds a parameter map signed through the Account
 * singleton and posts it over an HttpsChannel. It then waits on a lock until the channel's
 * callback reports a connection error or a finished reply. On a finished reply parseCodeResponse
 * stores the code in a field before notifyDone sets the received flag and wakes the caller, so the
 * method returns whatever authCode holds at that point.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.tools.Util;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;

import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

import org.json.JSONObject;

public class AuthCodeRequest {

    /**
     * Names of the form fields sent in the signed post.
     */
    class CodeParamKeys {
        static final String USER_NAME = "user_name";
        static final String SESSION_ID = "session_id";
        static final String TIMESTAMP = "timestamp";
        static final String APP_ID = "app_id";
        static final String PACKAGE_NAME = "package_name";
        static final String PACKAGE_HASH = "package_hash";
        static final String SIGN = "sign";
    }

    /**
     * Field names read from the JSON reply; the authorization code sits inside BODY.
     */
    class CodeResponseKeys {
        static final String CODE = "code";
        static final String MSG = "msg";
        static final String BODY = "body";
        static final String AUTHORIZATION_CODE = "authorization_code";
    }

    /**
     * Code from the last parsed reply; parseCodeResponse treats 0 as success.
     */
    int responseCode;

    /**
     * Written only when a reply with code 0 carries an authorization code; requestAuthCode returns
     * it.
     */
    String authCode;

    HttpsChannel httpRequest;
    AuthTokenCallback listener;
    /**
     * Set under lock, so a callback that fires before the caller reaches wait() still ends the
     * wait, because the caller checks this flag under the same lock.
     */
    boolean responseReceived;
    Object lock = new Object();

    /**
     * Runs from the HTTP callback on both error and finish; the flag is set before notifyAll, so a
     * caller that arrives later sees it and skips waiting.
     */
    private void notifyDone() {
        synchronized (lock) {
            responseReceived = true;
            lock.notifyAll();
        }
    }

    protected Map<String, String> buildSignedParams(String appId) {

        // A TreeMap keeps keys in alphabetical order, so the string built for signing lists the
        // parameters in a fixed order.
        SortedMap<String, String> params = new TreeMap<String, String>();

        params.put(CodeParamKeys.USER_NAME, Account.getInstance().getUserName());
        params.put(CodeParamKeys.SESSION_ID, Account.getInstance().getSessionId());
        params.put(CodeParamKeys.TIMESTAMP, String.valueOf(System.currentTimeMillis()));
        params.put(CodeParamKeys.APP_ID, appId);

        // signature
        String signString = Util.getSortedParamStr(params);
        String sign = Account.getInstance().signParams(signString);

        // SIGN is added only after signing, so the signature does not cover itself.
        params.put(CodeParamKeys.SIGN, sign);

        return params;
    }

    public String requestAuthCode(String appId, String packageName, String packageHashCode) {

        Map<String, String> params = buildSignedParams(appId);

        OnHttpsEventListener httpCB = new OnHttpsEventListener() {

            @Override
            public void onHttpEvent(int event, Object obj) {

                switch (event) {
                    // connection error
                    case 0:
                        // On a connection error authCode is left as it was, and the caller gets
                        // that value.
                        notifyDone();

                        break;
                    // finished
                    case 5:
                        // Parse before notifying so authCode is written before the waiting caller
                        // resumes; the lock release in notifyDone orders that write before the
                        // caller's read.
                        parseCodeResponse((String) obj);

                        notifyDone();

                        break;
                    default:

                        break;
                }

            }
        };

        // The signature travels in params rather than in the URL.
        String req = URL.appendURLParamNoSign(URL.URL_ACCOUNT_AUTHOPEN_CODE);
        new HttpsChannel(httpCB).onPost(req, params);

        // block until the request finished or failed
        synchronized (lock) {
            // Checking the flag under the lock covers a callback that already ran before this
            // block was entered.
            if (!responseReceived){
                try {
                    // If the thread is interrupted, the stack trace is printed and the method
                    // returns the current authCode.
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }

        return authCode;
    }

    protected boolean parseCodeResponse(String resonse) {

        try {
            JSONObject json = new JSONObject(resonse);

            // getInt throws when code is missing, and the catch turns that into false.
            responseCode = json.getInt(CodeResponseKeys.CODE);

            // Only code 0 reads body.authorization_code; any other code returns false with
            // authCode unchanged.
            if (responseCode == 0) {
                JSONObject body = json.getJSONObject(CodeResponseKeys.BODY);

                authCode = body.getString(CodeResponseKeys.AUTHORIZATION_CODE);

                return true;
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }
}
