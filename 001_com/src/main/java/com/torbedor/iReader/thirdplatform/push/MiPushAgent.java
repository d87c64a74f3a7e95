/*
 * Push agent backed by MiPush. register installs a callback on SubMIMessageReceiver before calling
 * MiPushClient.registerPush. A result code 0 with a non-empty regId marks the agent registered and
 * replays any queued enable or disable; any other result calls activate() to switch MultiPushAgent
 * to PushAgentFallback. bindAccount needs two asynchronous confirmations, the alias callback and
 * the server bind, and reports the agent blocked to MultiPushAgent only when both succeed.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;
import android.text.TextUtils;

import com.heytap.msp.push.HeytapPushManager;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.message.data.ActionCallback;
import com.torbedor.iReader.threadpool.ThreadPoolHelper;
import com.torbedor.iReader.thirdplatform.push.service.SubMIMessageReceiver;

import java.util.List;

public class MiPushAgent extends PushAgent2 {
    private static final String LOG_TAG = "push_MIPushAgent";

    private static final String APP_ID = "YOUR_MI_APP_ID";

    private static final String APP_KEY = "YOUR_MI_APP_KEY";

    private String regId;

    private boolean registered = false;

    private boolean enableRequested = false;

    private boolean disableRequested = false;

    /**
     * Together with serverCallbackDone, records which of the two bind confirmations arrived first;
     * bindAccount resets both to false.
     */
    private boolean aliasCallbackDone;

    private boolean serverCallbackDone;

    @Override
    public PushAgent2 createAgent() {
        return new PushAgentFallback();
    }

    @Override
    public String getPlatformName() {
        return "xiaomi";
    }

    @Override
    public int getPlatformId() {
        return 11;
    }

    @Override
    public String getAppKey() {
        return APP_KEY;
    }

    @Override
    public void register(final Context context) {
        if (!APP.isMainProcess()) {
            return;
        }
        // The listener is set before registerPush so that a registration result delivered through
        // the receiver finds it in place.
        SubMIMessageReceiver.setOnRegisterListener(new SubMIMessageReceiver.OnRegisterListener() {
            @Override
            public void onRegister(long resultCode, String regId) {
                if (resultCode == 0 && !TextUtils.isEmpty(regId)) {
                    MiPushAgent.this.regId = regId;
                    registered = true;
                    // disableRequested is checked first, so a disable queued before registration
                    // overrides a queued enable.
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
                    MiPushAgent.this.activate();
                }
            }
        });
        MiPushClient.registerPush(context, APP_ID, APP_KEY);
        // 关闭LOG
        Logger.setLogger(context, new LoggerInterface() {

            @Override
            public void setTag(String tag) {
                // ignore
            }

            @Override
            public void log(String content, Throwable t) {
                // ignore
            }

            @Override
            public void log(String content) {
                // ignore
            }
        });
    }

    @Override
    public void bindAccount(final Context context, final String account) {
        if (!registered) {
            return;
        }

        // Cleared on every call so that confirmations from an earlier bind cannot count toward
        // this one.
        aliasCallbackDone = false;
        serverCallbackDone = false;

        // 绑定标签
        SubMIMessageReceiver.setOnSetAliasListener(new SubMIMessageReceiver.OnSetAliasListener() {
            @Override
            public void onSetAlias(long resultCode, String alias) {
                // A nonzero code unblocks at once; on success, whichever confirmation arrives
                // second sets blocked. Example: server success arrives first and sets
                // serverCallbackDone, then alias code 0 finds it true and blocks the agent.
                if (resultCode != 0L) {
                    MultiPushAgent.getInstance().setAgentBlocked(MiPushAgent.this, false);
                    return;
                }
                if (serverCallbackDone) {
                    MultiPushAgent.getInstance().setAgentBlocked(MiPushAgent.this, true);
                } else {
                    aliasCallbackDone = true;
                }
            }
        });

        // Removes every existing alias other than the account, and calls setAlias only when the
        // account is not already among them.
        boolean needSet = true;
        List<String> aliases = MiPushClient.getAllAlias(context);
        for (String alias : aliases) {
            if (alias.equals(account)) {
                needSet = false;
            } else {
                MiPushClient.unsetAlias(context, alias, "iReader");
            }
        }
        if (needSet) {
            MiPushClient.setAlias(context, account, "iReader");
        }

        // Here the account itself goes out as the token argument, unlike the agents that send a
        // platform token.
        PushManager.getInstance().bindPushToken(getAppKey(), account, getPlatformName(), new ActionCallback<Object>() {
            @Override
            public void onActionFailed(Object obj) {
                MultiPushAgent.getInstance().setAgentBlocked(MiPushAgent.this, false);
            }

            @Override
            public void onActionSuccess(Object obj) {
                if (aliasCallbackDone) {
                    MultiPushAgent.getInstance().setAgentBlocked(MiPushAgent.this, true);
                } else {
                    serverCallbackDone = true;
                }
            }
        });
    }

    @Override
    public void enablePush(final Context context) {
        if (!registered) {
            enableRequested = true;
            return;
        }
        // Cleared so that a later registration callback does not replay the enable.
        enableRequested = false;

        // Enabling runs on ThreadPoolHelper's pool, while disablePush calls MiPushClient on the
        // caller's thread.
        ThreadPoolHelper.execute(new Runnable() {
            @Override
            public void run() {
                MiPushClient.enablePush(context);
            }
        });
    }

    @Override
    public void disablePush(Context context) {
        if (!registered) {
            disableRequested = true;
            return;
        }
        MiPushClient.disablePush(context);
    }


}
