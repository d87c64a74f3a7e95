package com.peldedex.adcode;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Keeps the app's top activity (the last one created or resumed and not yet destroyed) weakly, for the dialogs and
 * screens the SDK opens without an activity of its own, and hands each lifecycle event to ActivityLifecycleDispatcher.
 */
public final class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    /** The Application the tracker is registered with (one a process; a test run makes one a test). */
    private static volatile Application registered;
    private static WeakReference<Activity> topActivity;

    private ActivityTracker() {
    }

    public static void init(Context context) {
        if (context == null) {
            return;
        }
        Context app = context.getApplicationContext();
        if (app instanceof Application && registered != app) {
            synchronized (ActivityTracker.class) {
                if (registered != app) {
                    ((Application) app).registerActivityLifecycleCallbacks(new ActivityTracker());
                    registered = (Application) app;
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
        ActivityLifecycleDispatcher.InstanceHolder.instance.dispatchCreated(activity, savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityLifecycleDispatcher.InstanceHolder.instance.dispatchStarted(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setTop(activity);
        ActivityLifecycleDispatcher.InstanceHolder.instance.dispatchResumed(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        ActivityLifecycleDispatcher.InstanceHolder.instance.dispatchPaused(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityLifecycleDispatcher.InstanceHolder.instance.dispatchStopped(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        ActivityLifecycleDispatcher.InstanceHolder.instance.dispatchSaveInstanceState(activity, outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getTopActivity() == activity) {
            topActivity = null;
        }
        ActivityLifecycleDispatcher.InstanceHolder.instance.dispatchDestroyed(activity);
    }
}
