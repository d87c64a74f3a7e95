package com.milavex.sdk;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Follows the host's activities: the resumed one is the top activity ads show in, and
 * listeners hear each lifecycle step.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    private static final ActivityTracker INSTANCE = new ActivityTracker();
    private final List<ActivityListener> listeners = new CopyOnWriteArrayList<>();
    private WeakReference<Activity> top = new WeakReference<>(null);

    public interface ActivityListener {
        void onCreate(Activity activity);

        void onStart(Activity activity);

        void onResume(Activity activity);

        void onPause(Activity activity);

        void onStop(Activity activity);

        void onDestroy(Activity activity);
    }

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    void register(Application application) {
        application.registerActivityLifecycleCallbacks(this);
    }

    public void addListener(ActivityListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ActivityListener listener) {
        listeners.remove(listener);
    }

    public static boolean isAvailable(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static Activity getTopActivity() {
        return INSTANCE.top.get();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        for (ActivityListener l : listeners) l.onCreate(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        for (ActivityListener l : listeners) l.onStart(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        top = new WeakReference<>(activity);
        for (ActivityListener l : listeners) l.onResume(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        for (ActivityListener l : listeners) l.onPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        for (ActivityListener l : listeners) l.onStop(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (top.get() == activity) {
            top = new WeakReference<>(null);
        }
        for (ActivityListener l : listeners) l.onDestroy(activity);
    }
}
