/*
 * Push agent backed by HMS. register fetches a token from HmsInstanceId on a background thread. On
 * success it stores the token, replays a turn-on or turn-off request queued before registration,
 * and notifies MultiPushAgent and PushManager. On an empty token it calls activate(), so
 * MultiPushAgent switches to the PushAgentFallback made by createAgent. The registered flag gates
 * bindAccount, enablePush and disablePush, which before registration only record the request.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.hmf.tasks.OnCompleteListener;
import com.huawei.hmf.tasks.Task;
import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessaging;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.message.data.ActionCallback;

public class HuaweiPushAgent extends PushAgent2 {
    private static final String LOG_TAG = "push_HMSPushAgent";

    private boolean registered = false;

    private boolean enableRequested = false;

    private boolean disableRequested = false;

    private String token;

    public HuaweiPushAgent() {
    }

    /**
     * Starts as registered with a known token, so register() returns at once and bindAccount can
     * bind immediately.
     */
    public HuaweiPushAgent(String token) {
        this.token = token;
        registered = true;
    }

    /**
     * 如果PUSH失败则重新激活
     */
    @Override
    public PushAgent2 createAgent() {
        return new PushAgentFallback();
    }

    @Override
    public String getPlatformName() {
        return "huawei";
    }

    @Override
    public int getPlatformId() {
        return 9;
    }

    @Override
    public String getAppKey() {
        // Reads client/api_key from the AGConnect configuration of the application context; the
        // same key is sent with the token in bindAccount.
        return AGConnectServicesConfig.fromContext(APP.getAppContext()).getString("client/api_key");
    }

    @Override
    public void register(final Context context) {
        if (registered) {
            return;
        }
        if (!APP.isMainProcess()) {
            return;
        }
        // Runs off the caller's thread because getToken returns only after HMS answers.
        new Thread(new Runnable() {
            @Override
            public void run() {
                String token = null;
                try {
                    String appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id");
                    token = HmsInstanceId.getInstance(context).getToken(appId, "HCM");
                } catch (ApiException e) {
                }

                // An ApiException leaves token null, so a failed fetch and an empty token both
                // fall back through activate().
                if (TextUtils.isEmpty(token)) {
                    activate();
                } else {
                    HuaweiPushAgent.this.token = token;
                    registered = true;
                    // A queued disable wins over a queued enable; with neither, the current status
                    // is only queried.
                    if (disableRequested) {
                        disablePush(context);
                    } else if (enableRequested) {
                        enablePush(context);
                    } else {
                        HeytapPushManager.getPushStatus();
                    }
                    MultiPushAgent.getInstance().onRegisterSuccess();
                    PushManager.getInstance().reportPushPlatform();
                }
            }
        }).start();
    }

    @Override
    public void bindAccount(Context context, final String account) {
        if (!registered) {
            return;
        }
        // Sends the HMS token, not the account string, together with the app key and platform
        // name. Success marks this agent blocked in MultiPushAgent, so later bindAccount calls are
        // skipped until the alias state is reset; failure clears the flag.
        PushManager.getInstance().bindPushToken(getAppKey(), token, getPlatformName(), new ActionCallback<Object>() {
            @Override
            public void onActionFailed(Object obj) {
                MultiPushAgent.getInstance().setAgentBlocked(HuaweiPushAgent.this, false);
            }

            @Override
            public void onActionSuccess(Object obj) {
                MultiPushAgent.getInstance().setAgentBlocked(HuaweiPushAgent.this, true);
            }
        });
    }

    @Override
    public void enablePush(Context context) {
        if (!registered) {
            // Replayed by register once a token arrives.
            enableRequested = true;
            return;
        }
        HmsMessaging
                .getInstance(context.getApplicationContext())
                .turnOnPush()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
    }

    @Override
    public void disablePush(Context context) {
        if (!registered) {
            disableRequested = true;
            return;
        }
        HmsMessaging
                .getInstance(context.getApplicationContext())
                .turnOffPush()
                .addOnCompleteListener(new OnCompleteListener<Void>() {
                    @Override
                    public void onComplete(Task<Void> task) {

                    }
                });
    }
}
