package com.ap.android.trunk.sdk.core.track;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.ap.android.trunk.sdk.core.utils.MapUtils;

/**
 * Tracks the app going to the foreground and the background ("lifecycle" events, code 1 and 2)
 * once tracking is enabled.
 */
public class TrackLifecycleMonitor {
    private static Application.ActivityLifecycleCallbacks callbacks;

    public static synchronized void registerLifecycleCallbacks(final Application application, TrackConfig config) {
        if (callbacks != null) {
            application.unregisterActivityLifecycleCallbacks(callbacks);
        }
        callbacks = new Application.ActivityLifecycleCallbacks() {
            private int started;

            private void track(int code, Activity activity) {
                APTrack.track(application, "lifecycle", code,
                        MapUtils.toMap(new String[]{"activity"}, new Object[]{activity.getClass().getName()}), System.currentTimeMillis());
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (started++ == 0) track(1, activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (started > 0 && --started == 0) track(2, activity);
            }

            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        };
        application.registerActivityLifecycleCallbacks(callbacks);
    }
}
