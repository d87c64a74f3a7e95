package com.peldedex.adcode;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the app's top activity (the last one created or resumed and not yet destroyed) weakly, for the dialogs and
 * screens the SDK opens without an activity of its own.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static volatile boolean registered;
    private static WeakReference<Activity> topActivity;

    private ActivityTracker() {
    }

    public static void init(Context context) {
        if (registered || context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (app instanceof Application) {
            synchronized (ActivityTracker.class) {
                if (!registered) {
                    ((Application) app).registerActivityLifecycleCallbacks(new ActivityTracker());
                    registered = true;
                }
            }
        }
    }

    public static Activity getTopActivity() {
        WeakReference<Activity> ref = topActivity;
        return ref == null ? null : ref.get();
    }

    public static Activity getCurrentActivity() {
        return getTopActivity();
    }

    public static boolean isActivityDestroyed(Activity activity) {
        return activity == null || activity.isDestroyed();
    }

    public static boolean isActivityInvalid(Activity activity) {
        return isActivityDestroyed(activity) || activity.isFinishing();
    }

    private static void setTop(Activity activity) {
        topActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        setTop(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setTop(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getTopActivity() == activity) {
            topActivity = null;
        }
    }
}
