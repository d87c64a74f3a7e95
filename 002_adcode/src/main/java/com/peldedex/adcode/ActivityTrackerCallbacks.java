package com.peldedex.adcode;

import android.app.Activity;

/**
 * Follows the screen a shake overlay is shown on (AdProviderSelector): it stops listening to the sensor while the
 * screen is paused, listens again when it comes back, and leaves with the screen.
 */
public class ActivityTrackerCallbacks extends ActivityLifecycleDispatcher.ActivityLifecycleListener {
    public final OverlayController controller;

    public ActivityTrackerCallbacks(OverlayController controller) {
        this.controller = controller;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        controller.show();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        controller.stop();
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        controller.stop();
        ActivityLifecycleDispatcher.InstanceHolder.instance.removeListener(this);
    }
}
