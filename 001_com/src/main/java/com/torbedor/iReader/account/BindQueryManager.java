/*
 * Handles binding a user name to an account: it builds a signed request map holding the user name,
 * and parses the server's JSON reply. When the reply code is 0 and the body carries a non-empty
 * zyeid, that id is stored on the shared Account instance.
 */
package com.torbedor.iReader.account;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import com.torbedor.net.HttpsChannel;

import java.util.Map;

import org.json.JSONObject;

public class BindQueryManager {
    private static final int TIMEOUT_MS = 120000;
    private BindCallback callback;
    private int code;
    private HttpsChannel channel;
    private static long lastCheckTime;

    class UserNameKeys {
        static final String USER_NAME = "user_name";
    }

    class ResponseKeys {
        static final String CODE  = "code";
        static final String BODY  = "body";
        static final String ZYE_ID = "zyeid";
    }

    /**
     * Puts the single user_name entry into the map, then passes the map to AccountSigner.sign
     * before returning it.
     */
    private Map<String, String> buildParams(String userName) {
        Map<String, String> params = new ArrayMap<>();
        params.put(UserNameKeys.USER_NAME, userName);
        AccountSigner.sign(params);
        return params;
    }

    /**
     * Returns true only when "code" is 0 and body.zyeid is non-empty. The code is kept in the
     * field so callers can read the failure reason. A reply without a "code" key leaves the field
     * at its earlier value; any JSON error gives false.
     */
    private boolean parseBindResponse(String data) {
        try {
            JSONObject json = new JSONObject(data);
            code = json.getInt(ResponseKeys.CODE);
            if (code != 0) {
                return false;
            }
            String zyeId = json.getJSONObject(ResponseKeys.BODY).getString(ResponseKeys.ZYE_ID);
            if (!TextUtils.isEmpty(zyeId)) {
                Account.getInstance().setZyeId(zyeId);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public void onResponse(String data) {
    }
}
