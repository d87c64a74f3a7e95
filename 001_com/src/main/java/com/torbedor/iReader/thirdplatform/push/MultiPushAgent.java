/*
 * Process-wide singleton that holds the one active push agent and forwards most PushAgent2 calls
 * to it, returning null or 0 when none is set. register starts with OppoPushAgent, or with
 * PushAgentFallback in the UM process. Agents that fail call activate(), which lands in
 * switchAgent and replaces the current agent with the one their createAgent returns. The blocked
 * flag, set through setAgentBlocked after a successful account bind, makes bindAccount a no-op
 * until a switch resets it.
 */
package com.torbedor.iReader.thirdplatform.push;

import android.content.Context;

import com.vellelor.iReader.ui.activity.ActivityConfigHelper;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.LOG;

public class MultiPushAgent extends PushAgent2 {
    public static final String TAG = "push_MultiPushAgent";

    private PushAgent2 agent;

    private boolean blocked;

    private MultiPushAgent() {
    }

    public static MultiPushAgent getInstance() {
        return INSTANCE;
    }

    public static final MultiPushAgent INSTANCE = new MultiPushAgent();

    @Override
    public String getPlatformName() {
        return agent != null ? agent.getPlatformName() : null;
    }

    @Override
    public int getPlatformId() {
        return agent != null ? agent.getPlatformId() : 0;
    }

    @Override
    public String getAppKey() {
        return agent != null ? agent.getAppKey() : null;
    }

    @Override
    public void onInit(Context context) {
        if (agent != null) {
            agent.onInit(context);
        }
    }

    @Override
    public void register(Context context) {
        // Either privacy acceptance or network permission is enough; without both, nothing is
        // registered and agent stays null.
        if (ActivityConfigHelper.isPrivacyAccepted() || ActivityConfigHelper.isNetworkAllowed()) {
            if (APP.isUMProcess()) {
                agent = new PushAgentFallback();
            } else {
                agent = new OppoPushAgent();
            }
            agent.register(context);
        } else {
            LOG.E(TAG, "用户未授权获取网络权限，重启后可用PUSH");
        }
    }

    @Override
    public void onRegisterSuccess() {
        if (agent != null) {
            LOG.E(TAG, "push注册成功的平台是：" + agent.getPlatformName());
        }
    }

    @Override
    public void onPushMessage(Context context, String message) {
        if (agent != null) {
            agent.onPushMessage(context, message);
        }
    }

    @Override
    public void bindAccount(Context context, String account) {
        if (blocked) {
            return;
        }
        if (agent != null) {
            agent.bindAccount(context, account);
        }
    }

    @Override
    public void enablePush(Context context) {
        if (agent != null) {
            agent.enablePush(context);
        }
    }

    @Override
    public void onAppForeground(Context context) {
        super.onAppForeground(context);
        if (agent != null) {
            agent.onAppForeground(context);
        }
    }

    @Override
    public void disablePush(Context context) {
        if (agent != null) {
            agent.disablePush(context);
        }
    }

    public void switchAgent(PushAgent2 agent) {
        if (agent == null) {
            return;
        }
        if (ActivityConfigHelper.isPrivacyAccepted() || ActivityConfigHelper.isNetworkAllowed()) {
            Context context = APP.getAppContext();

            if (this.agent != null) {
                // Switching to an agent with the same platform name is ignored, so repeated
                // fallbacks to one platform do nothing.
                if (this.agent.getPlatformName().equals(agent.getPlatformName())) {
                    return;
                }
                // The old agent is turned off before the new one registers.
                this.agent.disablePush(context);
                this.agent.onAppForeground(context);
            }

            this.agent = agent;
            // The agents shown register asynchronously, so the enable or disable below is queued
            // by the new agent and replayed once it registers.
            agent.register(context);
            if (ConfigMgr.getInstance().getGeneralConfig().mEnablePushMessage) {
                this.agent.enablePush(context);
            } else {
                this.agent.disablePush(context);
            }

            // 激活新的推送服务后，将别名状态重置
            resetAliasState();
            // 激活新的推送服务后，向服务端更新推送平台
            PushManager.getInstance().reportPushPlatform();
        } else {
            LOG.E(TAG, "用户未授权获取网络权限，重启后可用PUSH");
        }
    }

    public void resetAliasState() {
        setAgentBlocked(agent, false);
    }

    public void setAgentBlocked(PushAgent2 agent, boolean blocked) {
        // Only the current agent may change the flag; a callback from an agent that was already
        // replaced is ignored.
        if (agent == this.agent) {
            this.blocked = blocked;
        }
    }
}
