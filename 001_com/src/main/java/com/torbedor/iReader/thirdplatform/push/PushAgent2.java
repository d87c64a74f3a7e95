/*
 * Base type for push platform agents. Subclasses supply the platform name, id, app key, account
 * binding and enable or disable, while activate() hands the agent from createAgent to the
 * MultiPushAgent singleton. The default createAgent returns null, which switchAgent ignores.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

public abstract class PushAgent2 {

    public void onInit(Context context) {
    }

    public abstract String getPlatformName();

    public abstract int getPlatformId();

    public abstract String getAppKey();

    public void register(Context context) {
    }

    public void onRegisterSuccess() {
    }

    public void onPushMessage(Context context, String message) {
    }

    public abstract void bindAccount(Context context, String account);

    public abstract void enablePush(Context context);

    public void onAppForeground(Context context) {
    }

    public abstract void disablePush(Context context);

    public void activate() {
        MultiPushAgent.getInstance().switchAgent(createAgent());
    }

    public PushAgent2 createAgent() {
        return null;
    }
}
