package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

import com.umeng.message.PushAgent;
import com.torbedor.iReader.adThird.UmengHelper;
import com.torbedor.iReader.app.DeviceInfor;
import com.torbedor.iReader.message.data.ActionCallback;

/**
 * The Umeng channel, the agent the others fall back to: it works on any device, so nothing falls back from it.
 */
public class PushAgentFallback extends PushAgent2 {
    private boolean registered;

    private boolean enableRequested;

    private boolean disableRequested;

    @Override
    public String getPlatformName() {
        return "youmeng";
    }

    @Override
    public int getPlatformId() {
        return 1;
    }

    @Override
    public String getAppKey() {
        return PushMetaData.getValue("UMENG_APPKEY");
    }

    @Override
    public void register(Context context) {
        if (registered) {
            return;
        }
        UmengHelper.registerPush(context);
        registered = true;
        if (disableRequested) {
            disablePush(context);
        } else if (enableRequested) {
            enablePush(context);
        }
        MultiPushAgent.getInstance().onRegisterSuccess();
        PushManager.getInstance().reportPushPlatform();
    }

    /** Umeng addresses the device, so its id stands as the token. */
    @Override
    public void bindAccount(Context context, String account) {
        if (!registered) {
            return;
        }
        PushManager.getInstance().bindPushToken(getAppKey(), DeviceInfor.getDeviceId(), getPlatformName(), new ActionCallback<Object>() {
            @Override
            public void onActionSuccess(Object value) {
                MultiPushAgent.getInstance().setAgentBlocked(PushAgentFallback.this, true);
            }

            @Override
            public void onActionFailed(Object value) {
                MultiPushAgent.getInstance().setAgentBlocked(PushAgentFallback.this, false);
            }
        });
    }

    @Override
    public void enablePush(Context context) {
        if (!registered) {
            enableRequested = true;
            return;
        }
        enableRequested = false;
        PushAgent.getInstance(context).enable();
    }

    @Override
    public void disablePush(Context context) {
        if (!registered) {
            disableRequested = true;
            return;
        }
        disableRequested = false;
        PushAgent.getInstance(context).disable();
    }
}
