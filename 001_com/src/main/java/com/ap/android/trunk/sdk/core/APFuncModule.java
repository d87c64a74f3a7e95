/*
 * Drives one module's remote configuration through broadcasts. The constructor registers
 * configReceiver on the APCore context. A token-requested broadcast starts a remote load at once.
 * A load-result broadcast for this module's type then takes one of two paths: if the load failed
 * and no local config exists, it schedules another load after RETRY_DELAY; otherwise it
 * unregisters the receiver and calls stuffAfterConfigFetched. Subclasses supply the config type
 * and the hooks. The static receiverMap keeps at most one receiver per config type, replacing an
 * older instance's receiver when a new one is built.
 */
package com.ap.android.trunk.sdk.core;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.ConfigLoader;

import java.util.HashMap;
import java.util.Map;

public abstract class APFuncModule extends Application {
    private static final String TAG = "APFuncModule";
    /**
     * Delay passed to APCore.scheduleRemoteConfigLoad when a load failed and there is no local
     * config to fall back on.
     */
    private static final int RETRY_DELAY = 15;
    /**
     * Static, so it spans all instances: keyed by getModuleConfigType, it lets a new instance of
     * the same module type unregister the receiver an older instance left registered.
     */
    private static Map<String, BroadcastReceiver> receiverMap = new HashMap<>();
    private ActivityLifecycleCallbacks lifecycleCallbacks;
    private BroadcastReceiver configReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(APCore.getTokenRequestedAction())) {
                LogUtils.v(TAG, String.format("receive token fetched msg, start load %s module config...", getModuleConfigType()));
                // A token arriving starts this module's config load with no delay.
                requestRemoteConfig(0);
            }
            if (intent.getAction().equals(APCore.getConfigLoadResultAction())) {
                String configType = intent.getStringExtra("configType");
                boolean configLoadResult = intent.getBooleanExtra("configResult", false);
                LogUtils.v(TAG, "receive config load result msg, configType:" + configType + ",configLoadResult:" + configLoadResult);
                // Result broadcasts reach every registered module, so only those naming this
                // module's config type are handled here.
                if (configType != null && configType.equals(getModuleConfigType())) {
                    // Retries only when the load failed and ConfigLoader has no non-empty local
                    // config. For example, a false result with an empty local config schedules
                    // another load after RETRY_DELAY, and the receiver stays registered to hear
                    // that retry's result.
                    if (!configLoadResult && !ConfigLoader.getConfig(APCore.getContext(), getModuleConfigType()).isNotEmpty()) {
                        LogUtils.v(TAG, getModuleConfigType() + " config load failed and no local config found, send retry load msg...");
                        requestRemoteConfig(RETRY_DELAY);
                    } else {
                        LogUtils.v(TAG, String.format("%s config load ok or local config exist, config load end.", getModuleConfigType()));
                        // The map holds this receiver, so this unregisters it and drops the entry,
                        // and later broadcasts no longer reach it.
                        unregisterPreviousReceiver();
                        stuffAfterConfigFetched();
                    }
                }
            }
        }
    };

    /**
     * getModuleConfigType and stuffInConstructor run here, before subclass field initializers, so
     * they must not depend on subclass instance state. Unregistering first keeps one receiver per
     * config type. Both actions go on one filter, so the same receiver sees the token and the load
     * results.
     */
    public APFuncModule(Context context, String corePid, String funcPid, boolean isCompared) {
        unregisterPreviousReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(APCore.getConfigLoadResultAction());
        filter.addAction(APCore.getTokenRequestedAction());
        APCore.getContext().registerReceiver(configReceiver, filter);
        receiverMap.put(getModuleConfigType(), configReceiver);
        stuffInConstructor();
    }

    @Keep
    public void destroy() {
        try {
            if (configReceiver != null) {
                // Android throws if the receiver is no longer registered, for example after a
                // successful load unregistered it; the catch absorbs that.
                APCore.getContext().unregisterReceiver(configReceiver);
            }
        } catch (Exception e) {
            CoreUtils.handleExceptions(e);
        }
    }

    private void unregisterPreviousReceiver() {
        if (receiverMap.containsKey(getModuleConfigType())){
            try {
                APCore.getContext().unregisterReceiver(receiverMap.get(getModuleConfigType()));
                LogUtils.i(TAG,"remove previously registered broadcast receiver for module: "+getModuleConfigType());
            } catch (Exception e) {
                LogUtils.i(TAG,"remove previously registered broadcast receiver failed.");
                CoreUtils.handleExceptions(e);
            }
            // The entry is removed even when unregistering threw, so the next call does not try
            // the same receiver again.
            receiverMap.remove(getModuleConfigType());
        }
    }

    @Deprecated
    private void registerLifecycleCallbacks(Context context) {
        // Only an Activity context gets callbacks. Resume, pause and destroy are matched by
        // identity against that activity, so other activities' events are ignored, and its own
        // destroy removes the callbacks.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            lifecycleCallbacks = new ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle bundle) {}

                @Override
                public void onActivityStarted(Activity activity) {}

                @Override
                public void onActivityResumed(Activity activity) {
                    if (activity == context) {
                        activityOnResume(activity);
                    }
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    if (activity == context) {
                        activityOnPause(activity);
                    }
                }

                @Override
                public void onActivityStopped(Activity activity) {}

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {}

                @Override
                public void onActivityDestroyed(Activity activity) {
                    if (activity == context) {
                        unregisterLifecycleCallbacks(activity);
                    }
                }
            };
            activity.getApplication().registerActivityLifecycleCallbacks(lifecycleCallbacks);
        }
    }

    @Deprecated
    private void unregisterLifecycleCallbacks(Activity activity) {
        if (activity != null) {
            activity.getApplication().unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
        }
    }

    private void requestRemoteConfig(int delay) {
        LogUtils.v(TAG, "load  " + getModuleConfigType() + "from remote...");
        // Negative delays are clamped to zero, so -3 becomes 0 while RETRY_DELAY passes through as
        // 15.
        delay = Math.max(0, delay);
        APCore.scheduleRemoteConfigLoad(getModuleConfigType(), delay);
    }

    @Keep
    protected abstract void stuffInConstructor();

    @Keep
    protected abstract String getModuleConfigType();

    @Keep
    protected abstract void stuffAfterConfigFetched();

    @Keep
    protected abstract void activityOnResume(Activity activity);

    @Keep
    protected abstract void activityOnPause(Activity activity);
}
