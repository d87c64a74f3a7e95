package com.torbedor.iReader.thirdplatform.push;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.account.Account;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.URL;
import com.torbedor.iReader.message.data.ActionCallback;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.net.AbsHttpChannel;
import com.torbedor.net.HttpChannel;
import com.torbedor.net.OnHttpEventListener;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Tells the app's server which push platform delivers to this device and binds the platform's token to the account.
 */
public class PushManager {
    private static final String TAG = "push_PushManager";
    private static final String KEY_PLATFORM = "push_platform";

    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    /** The platform last reported, which the platform handlers check a message against. */
    public String getPushPlatform() {
        return SPHelper.getInstance().getString(KEY_PLATFORM, "");
    }

    /** The active agent registered: keeps its platform and binds its token to the current account. */
    public void reportPushPlatform() {
        MultiPushAgent agent = MultiPushAgent.getInstance();
        SPHelper.getInstance().setString(KEY_PLATFORM, agent.getPlatformName());
        agent.bindAccount(APP.getAppContext(), Account.getInstance().getUserName());
    }

    /** Sends the token; the callback hears whether the server (code 0) took it. */
    public void bindPushToken(String appKey, String token, String platform, final ActionCallback<Object> callback) {
        HttpChannel channel = new HttpChannel();
        channel.setOnHttpEventListener(new OnHttpEventListener() {
            @Override
            public void onHttpEvent(AbsHttpChannel channel, int what, Object result) {
                if (what == AbsHttpChannel.EVENT_ERROR) {
                    LOG.E(TAG, "bind push token failed: " + result);
                    callback.onActionFailed(result);
                } else if (what == AbsHttpChannel.EVENT_STRING) {
                    try {
                        JSONObject json = new JSONObject(String.valueOf(result));
                        if (json.optInt("code", -1) == 0) {
                            callback.onActionSuccess(result);
                        } else {
                            callback.onActionFailed(json.optString("msg"));
                        }
                    } catch (Exception e) {
                        callback.onActionFailed(e);
                    }
                }
            }
        });
        Map<String, String> params = new HashMap<String, String>();
        params.put("appkey", appKey == null ? "" : appKey);
        params.put("token", token == null ? "" : token);
        params.put("platform", platform);
        channel.getUrlString(URL.appendURLParam(URL.URL_BIND_PUSH_TOKEN), params);
    }

    /** Push off: the active platform stops delivering. */
    public void stop() {
        MultiPushAgent.getInstance().disablePush(APP.getAppContext());
    }
}
