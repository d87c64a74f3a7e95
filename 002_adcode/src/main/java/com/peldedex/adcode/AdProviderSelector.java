/*
 * Chooses an OverlayController for an ad and shows it through a ViewClickListener. The constructor
 * prefers ShakeSensor over GyroscopeShakeDetector and leaves adapter null when neither AdFlags
 * check passes. showAdWithCallback then marks the controller active, keeps the activity weakly,
 * shows it, and registers a lifecycle observer.
 */
package com.peldedex.adcode;

import android.app.Activity;
import androidx.annotation.NonNull;

import java.lang.ref.WeakReference;

public class AdProviderSelector {
    public OverlayController adapter;

    public AdProviderSelector(@NonNull AdData2 info, @NonNull AdInfo adData) {
        if (AdFlags.isShakeSensor(adData.getSortIndex(), info)) {
            adapter = new ShakeSensor(info);
        } else if (AdFlags.isGyroscope(adData.getSortIndex(), info)) {
            adapter = new GyroscopeShakeDetector(info);
        }
    }

    public void showAdWithCallback(Activity activity, ViewClickListener listener) {
        if (adapter != null) {
            try {
                if (!adapter.active && activity != null) {
                    // Only animation states that AdFlags treats as full-screen or interactive are
                    // shown. Any other state leaves the controller inactive, so a later call may
                    // try again.
                    boolean canShow = AdFlags.isFullScreen(adapter.animationState) ||
                            AdFlags.isInteractive(adapter.animationState);
                    if (canShow) {
                        adapter.active = true;
                        adapter.activityRef = new WeakReference<>(activity);
                        adapter.presenter = listener;
                        adapter.show();
                        // The observer is created after show() and records the activity's class
                        // name. Any exception in this block is swallowed; if it comes after active
                        // is set, later calls skip the controller.
                        adapter.observer = new ActivityTrackerCallbacks(adapter);
                        adapter.observer.activityClassName = activity.getClass().getName();
                        ActivityLifecycleDispatcher.InstanceHolder.instance.addListener(adapter.observer);
                    }
                }
            } catch (Exception e) {
            }
        }
    }
}
