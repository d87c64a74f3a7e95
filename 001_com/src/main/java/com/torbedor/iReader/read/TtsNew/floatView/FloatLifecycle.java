package com.torbedor.iReader.read.TtsNew.floatView;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Follows the app's screens for the floating player: which activity is shown, told to the
 * listener when one comes to the front or leaves it.
 */
public class FloatLifecycle implements Application.ActivityLifecycleCallbacks {

    public interface Listener {
        void onActivityShown(Activity activity);

        void onActivityHidden(Activity activity);
    }

    private Listener listener;

    public FloatLifecycle bind(Application application) {
        if (application != null) {
            application.registerActivityLifecycleCallbacks(this);
        }
        return this;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        if (listener != null) {
            listener.onActivityShown(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (listener != null) {
            listener.onActivityHidden(activity);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
