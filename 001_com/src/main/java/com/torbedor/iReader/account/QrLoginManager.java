/*
 * Confirms a QR-code login. The caller takes sn and code from the scanned JSON with parseParams
 * and constructs the manager with that map. start adds the current account's user name, token and
 * device fields, signs the map and posts it. Callback codes are 1 for server code 0 (a toast is
 * also shown), 2 for a network error, and 3 for a non-zero code or an unreadable reply. cancel
 * suppresses later callbacks but does not stop the request.
 */
package com.torbedor.iReader.account;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.AppStrings;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.app.URL;
import com.torbedor.net.HttpsChannel;
import com.torbedor.net.OnHttpsEventListener;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class QrLoginManager {
    private HttpsChannel channel;
    private HashMap<String, String> params;
    private QrLoginCallback callback;
    /**
     * Set only by cancel and checked before each callback.
     */
    private boolean cancelled = false;

    private class QrParamKeys {
        static final String USER_NAME = "userName";
        static final String TOKEN     = "token";
        static final String TIMESTAMP = "timestamp";
        static final String SIGN      = "sign";
    }

    public QrLoginManager(HashMap<String, String> params) {
        this.params = params;
    }

    private void notifyResult(int code) {
        if (cancelled) return;
        if (callback != null) {
            callback.onResult(code);
        }
    }

    /**
     * A reply without "code" throws JSONException and is reported as 3, the same as a non-zero
     * code.
     */
    private void handleResponse(String data) {
        if (cancelled) return;
        try {
            JSONObject json = new JSONObject(data);
            int ret = json.getInt("code");
            if (ret == 0) {
                APP.showToast(AppStrings.QR_LOGIN_SUCCESS);
                if (callback != null) {
                    callback.onResult(1);
                }
            } else {
                notifyResult(3);
            }
        } catch (JSONException e) {
            notifyResult(3);
        }
    }

    /**
     * Both "sn" and "code" are required. If either is missing, the result is null rather than an
     * empty map.
     */
    public static final HashMap<String, String> parseParams(JSONObject json) {
        HashMap<String, String> result = new HashMap<>();
        try {
            String sn = json.getString("sn");
            String code = json.getString("code");
            result.put("sn", sn);
            result.put("code", code);
        } catch (JSONException e) {
            e.printStackTrace();
            result = null;
        }
        return result;
    }

    /**
     * The callback is stored before the params check, so null or empty params return silently with
     * no callback.
     */
    public void start(QrLoginCallback cb) {
        this.callback = cb;
        if (params == null || params.isEmpty()) return;
        channel = new HttpsChannel(new OnHttpsEventListener() {
            @Override
            public void onHttpEvent(int event, Object obj) {
                switch (event) {
                    case 5:
                        handleResponse((String) obj);
                        break;
                    case 0:
                        notifyResult(2);
                        break;
                }
            }
        });
        // Writes into the caller's own map, overwriting any existing entries with these keys.
        params.put(QrParamKeys.USER_NAME, Account.getInstance().getCurrentUserName());
        params.put(QrParamKeys.TOKEN, Account.getInstance().getToken());
        params.put("imei", DeviceInfor.getIMEI());
        params.put("device", DeviceInfor.mModelNumber);
        // Signing runs after all added fields are in the map.
        AccountSigner.sign(params);
        channel.onPost(URL.appendURLParam(URL.URL_ACCOUNT_K12_QR_LOGIN), params);
    }

    public void cancel() {
        cancelled = true;
    }
}
