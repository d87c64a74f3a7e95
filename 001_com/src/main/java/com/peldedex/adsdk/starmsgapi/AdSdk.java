/*
 * Public entry point that starts SDK initialization on a background executor and routes start
 * callbacks according to the shared SdkState. init checks its arguments and then locks
 * SdkState.class. It submits an InitTask only when SdkState.state is 0 or 3, and it sets the state
 * to 1 first, so a repeat call made in any other state does nothing. start chooses one of three
 * tasks, depending on whether the state is 0 and whether SdkState.initResult is already set.
 * getAdManager returns whatever AdManagerProvider.manager holds when it is called.
 */
package com.peldedex.adsdk.starmsgapi;

import android.content.Context;
import android.text.TextUtils;

import com.peldedex.adsdk.AdManagerProvider;
import com.peldedex.adsdk.InitHelper;
import com.peldedex.adsdk.InitTask;
import com.peldedex.adsdk.PendingStartTask;
import com.peldedex.adsdk.SdkLock;
import com.peldedex.adsdk.SdkState;
import com.peldedex.adsdk.StartCallbackTask;
import com.peldedex.adsdk.StartTask;
import com.peldedex.adsdk.TaskExecutor;
import com.peldedex.adsdk.model.PeldedexConfig;

public class AdSdk {
    public static void init(Context context, final PeldedexConfig config) {
        final InitHelper initHelper = new InitHelper(context);
        synchronized (SdkState.class) {
            try {
                if (context == null) {
                    throw new RuntimeException("context不能为空");
                }
                if (config == null) {
                    throw new RuntimeException("初始化参数不能为空");
                }
                if (TextUtils.isEmpty(config.getAppId())) {
                    throw new RuntimeException("appId不能为空");
                }
            } catch (Throwable e) {
                // A null context, a null config or an empty appId is only printed as a stack
                // trace; the method returns without touching SdkState, and the caller gets no
                // exception.
                e.printStackTrace();
                return;
            }

            // 状态为0或3时提交初始化任务
            if (SdkState.state == 0 || SdkState.state == 3) {
                // The state changes to 1 inside the same synchronized block that checks it, so a
                // second init call cannot submit another InitTask.
                SdkState.state = 1;
                SdkState.future = TaskExecutor.executor.submit(new InitTask(initHelper, context, config));
            }
        }
    }

    /**
     * 开启sdk
     */
    public static void start(Callback callback) {
        synchronized (SdkLock.class) {
            if (SdkState.state == 0) {
                TaskExecutor.post(new PendingStartTask(callback));
            } else {
                // Once initResult is set, the callback task is posted directly; until then
                // StartTask runs on the executor pool.
                if (SdkState.initResult != null) {
                    TaskExecutor.post(new StartCallbackTask(callback));
                } else {
                    TaskExecutor.executor.execute(new StartTask(callback));
                }
            }
        }
    }

    public interface Callback {
        void onSuccess();

        void onFail(int errorCode, String msg);
    }

    public static AdManager getAdManager() {
        return AdManagerProvider.manager;
    }
}
