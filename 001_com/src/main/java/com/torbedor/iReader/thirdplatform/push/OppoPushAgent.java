/*
 * Push agent backed by the Heytap push SDK. register initialises HeytapPushManager and falls back
 * via activate() to HonorPushAgent when push is unsupported or registration returns a nonzero
 * code. On code 0 it stores the token, replays a queued enable or disable, and reports success. It
 * also owns a once-per-process notification permission request that enablePush triggers.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.message.data.ActionCallback;
import permission.PermissionChecker;

/**
 * OPPO/Heytap agent, the first choice in MultiPushAgent; it falls back to HonorPushAgent.
 */
public class OppoPushAgent extends PushAgent2 {
    private static final String LOG_TAG = "push_OPPOPushAgent";

    private static final String APP_KEY = "YOUR_OPPO_APP_KEY";

    private static final String APP_SECRET = "YOUR_OPPO_APP_SECRET";

    private String token;

    private boolean registered = false;

    private boolean enableRequested = false;

    private boolean disableRequested = false;

    private static boolean permissionRequested;

    /**
     * Static, so the permission request goes out at most once per process across all agent
     * instances.
     */
    private static boolean permissionRequestSent;

    /**
     * Public and static, so it is set from outside; while it is false, requestPermissionIfNeeded
     * does nothing.
     */
    public static boolean notificationPermissionEnabled;

    /**
     * Sends the Heytap notification permission request only when no PermissionChecker request is
     * pending, none has been sent yet and notificationPermissionEnabled is true. The sent flag is
     * set after the call.
     */
    public static void requestPermissionIfNeeded() {
        // 已有待处理的请求时跳过
        if (PermissionChecker.activeRequest != null) {
            return;
        }
        if (permissionRequestSent) {
            return;
        }
        if (!notificationPermissionEnabled) {
            return;
        }

        HeytapPushManager.requestNotificationPermission();
        permissionRequestSent = true;
    }

    public OppoPushAgent() {
    }

    @Override
    public PushAgent2 createAgent() {
        return new HonorPushAgent();
    }

    @Override
    public String getPlatformName() {
        return "oppo";
    }

    @Override
    public int getPlatformId() {
        return 10;
    }

    @Override
    public String getAppKey() {
        return APP_KEY;
    }

    @Override
    public void register(final Context context) {
        if (registered) {
            return;
        }
        if (!APP.isMainProcess()) {
            return;
        }

        // init must come before isSupportPush and register; unsupported devices switch agents
        // without registering.
        HeytapPushManager.init(context, false);
        if(!HeytapPushManager.isSupportPush()){
            activate();
            return;
        }

        HeytapPushManager.register(context.getApplicationContext(), APP_KEY, APP_SECRET, new ICallBackResultService() {
            @Override
            public void onRegister(int code, String token) {
                // A repeated onRegister after success is ignored, so storing the token and
                // replaying requests happen only once.
                if(registered){
                    return;
                }

                if (code == 0) {// SUCCESS
                    OppoPushAgent.this.token = token;
                    registered = true;
                    // disableRequested is checked before enableRequested, so a queued disable
                    // wins.
                    if (disableRequested) {
                        disablePush(context);
                    } else if (enableRequested) {
                        enablePush(context);
                    } else {
                        HeytapPushManager.getPushStatus();
                    }
                    MultiPushAgent.getInstance().onRegisterSuccess();
                    PushManager.getInstance().reportPushPlatform();
                } else {
                    activate();
                }
            }

            @Override
            public void onUnRegister(int i) {

            }

            @Override
            public void onSetPushTime(int i, String s) {

            }

            @Override
            public void onGetPushStatus(int code, int status) {

            }

            @Override
            public void onGetNotificationStatus(int code, int status) {

            }

        });
    }

    @Override
    public void bindAccount(Context context, final String account) {
        if (!registered) {
            return;
        }
        // Sends the Heytap token with the app key and platform name. Success blocks further
        // bindAccount calls through MultiPushAgent, and failure unblocks them.
        PushManager.getInstance().bindPushToken(getAppKey(), token, getPlatformName(), new ActionCallback<Object>() {
            @Override
            public void onActionFailed(Object obj) {
                MultiPushAgent.getInstance().setAgentBlocked(OppoPushAgent.this, false);
            }

            @Override
            public void onActionSuccess(Object obj) {
                MultiPushAgent.getInstance().setAgentBlocked(OppoPushAgent.this, true);
            }
        });
    }

    @Override
    public void enablePush(Context context) {
        if (!registered) {
            enableRequested = true;
            return;
        }
        // Cleared so the request is not replayed. resumePush is followed by getPushStatus, and
        // then the permission request is tried.
        enableRequested = false;
        HeytapPushManager.resumePush();
        HeytapPushManager.getPushStatus();
        permissionRequested = true;
        requestPermissionIfNeeded();
    }

    @Override
    public void disablePush(Context context) {
        if (!registered) {
            disableRequested = true;
            return;
        }
        // Cleared so the request is not replayed; pausePush is followed by the same status query
        // as in enablePush.
        disableRequested = false;
        HeytapPushManager.pausePush();
        HeytapPushManager.getPushStatus();
    }

}
