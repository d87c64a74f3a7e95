package com.galtedor.adsdk.comm;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.Map;
import java.util.WeakHashMap;

/**
 * Hands the lifecycle events of one activity to the callback registered for it (a dialog shown over it).
 */
public class ActivityLifecycleHelper2 {

    public interface ActivityCallback extends Application.ActivityLifecycleCallbacks {
    }

    private final Map<Activity, Application.ActivityLifecycleCallbacks> callbacks = new WeakHashMap<>();

    public synchronized void addCallback(Activity activity, Application.ActivityLifecycleCallbacks callback) {
        if (activity != null && callback != null) {
            callbacks.put(activity, callback);
        }
    }

    public synchronized void removeCallback(Activity activity) {
        callbacks.remove(activity);
    }

    private synchronized Application.ActivityLifecycleCallbacks get(Activity activity) {
        return callbacks.get(activity);
    }

    public void onCreated(Activity activity, Bundle savedInstanceState) {
        Application.ActivityLifecycleCallbacks c = get(activity);
        if (c != null) c.onActivityCreated(activity, savedInstanceState);
    }

    public void onStarted(Activity activity) {
        Application.ActivityLifecycleCallbacks c = get(activity);
        if (c != null) c.onActivityStarted(activity);
    }

    public void onResumed(Activity activity) {
        Application.ActivityLifecycleCallbacks c = get(activity);
        if (c != null) c.onActivityResumed(activity);
    }

    public void onPaused(Activity activity) {
        Application.ActivityLifecycleCallbacks c = get(activity);
        if (c != null) c.onActivityPaused(activity);
    }

    public void onStopped(Activity activity) {
        Application.ActivityLifecycleCallbacks c = get(activity);
        if (c != null) c.onActivityStopped(activity);
    }

    public void onSaveInstanceState(Activity activity, Bundle outState) {
        Application.ActivityLifecycleCallbacks c = get(activity);
        if (c != null) c.onActivitySaveInstanceState(activity, outState);
    }

    public void onDestroyed(Activity activity) {
        Application.ActivityLifecycleCallbacks c;
        synchronized (this) {
            c = callbacks.remove(activity);
        }
        if (c != null) c.onActivityDestroyed(activity);
    }
}
