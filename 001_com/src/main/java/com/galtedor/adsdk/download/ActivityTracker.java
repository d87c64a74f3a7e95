/*
 * Keeps a process-wide view of activity lifecycle once register has hooked an Application. Each
 * callback updates timestamps, a started-activity count and a weak reference to the last started
 * activity, then forwards the event to both lifecycle helpers, firstTracker before secondTracker.
 * The inForeground flag, set once by start from the SDK config, decides which DownloadStore calls
 * the callbacks make. Dialog callbacks are attached per activity through addDialogListener and
 * detached through dispatchPaused and dispatchResumed.
 */
package com.galtedor.adsdk.download;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.galtedor.adsdk.DownloadDialogActivity;
import com.galtedor.adsdk.InstallAppDialogActivity;
import com.galtedor.adsdk.MessageDialogActivity;
import com.galtedor.adsdk.TextDialogActivity;
import com.galtedor.adsdk.WebViewDialogActivity;
import com.galtedor.adsdk.bean.SdkConfig2;
import com.galtedor.adsdk.comm.ActivityLifecycleHelper;
import com.galtedor.adsdk.comm.ActivityLifecycleHelper2;

import java.lang.ref.WeakReference;

public class ActivityTracker {
    /**
     * Set only after registerActivityLifecycleCallbacks returns, so a failed registration leaves
     * it false and a later register call tries again.
     */
    private volatile boolean registered = false;
    /**
     * Holds config.isTrackEnabled() from start and stays false until then; no callback changes it.
     */
    private boolean inForeground = false;
    /**
     * Started minus stopped activities, clamped at zero, so a value of 1 after a start means the
     * app went from no started activity to one.
     */
    private int startedCount = 0;
    /**
     * Weak, so the tracker never keeps an activity alive; it is replaced on every start and so
     * refers to the last started activity.
     */
    private WeakReference<Activity> activityRef;
    private long pausedTime;
    private long resumedTime;
    private long stoppedTime;
    private String activityName;

    private static class InstanceHolder {

        /**
         * The JVM initializes this holder on the first getInstance call, so the single instance is
         * built once without explicit locking.
         */
        private static final ActivityTracker INSTANCE = new ActivityTracker();
    }

    private ActivityTracker() {
    }

    public static ActivityTracker getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private void recordActivityName(Activity activity) {
        try {
            activityName = activity.getClass().getName();
        } catch (Exception e) {
        }
    }

    public Activity getCurrentActivity() {
        try {
            if (activityRef != null) {
                return activityRef.get();
            }
        } catch (Exception e) {
        }
        return null;
    }

    /**
     * DialogCallback listeners go to secondTracker, and the ActivityCallback overload below sends
     * its listeners to firstTracker; exceptions from either helper are swallowed.
     */
    public void addDialogListener(Activity activity, ActivityLifecycleHelper.DialogCallback callback) {
        try {
            secondTracker.addCallback(activity, callback);
        } catch (Exception e) {
        }
    }

    public void addDialogListener(Activity activity, ActivityLifecycleHelper2.ActivityCallback callback) {
        try {
            firstTracker.addCallback(activity, callback);
        } catch (Exception e) {
        }
    }

    private volatile boolean initialized = false;

    public void register(Application application) {
        try {
            if (registered) {
                return;
            }
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    firstTracker.onCreated(activity, savedInstanceState);
                    secondTracker.onCreated(activity, savedInstanceState);
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    firstTracker.onDestroyed(activity);
                    secondTracker.onDestroyed(activity);
                }

                @Override
                public void onActivityPaused(Activity activity) {
                    pausedTime = System.currentTimeMillis();
                    firstTracker.onPaused(activity);
                    secondTracker.onPaused(activity);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                    resumedTime = System.currentTimeMillis();
                    // With the flag off, every resume reaches DownloadStore.onResume; with it on,
                    // the start and stop counting below drives the store instead.
                    if (!inForeground) {
                        DownloadStore.getInstance().onResume();
                    }
                    firstTracker.onResumed(activity);
                    secondTracker.onResumed(activity);
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                    firstTracker.onSaveInstanceState(activity, outState);
                    secondTracker.onSaveInstanceState(activity, outState);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    recordActivityName(activity);
                    startedCount++;
                    // Example with the flag on: the first activity starts and the count goes from
                    // 0 to 1, so the store refreshes; a second activity makes it 2, and it
                    // refreshes only if the store reports isPending().
                    if (inForeground && (startedCount == 1 || DownloadStore.getInstance().isPending())) {
                        DownloadStore.getInstance().refresh(inForeground, true);
                    }
                    try {
                        activityRef = new WeakReference<>(activity);
                    } catch (Exception e) {
                    }
                    firstTracker.onStarted(activity);
                    secondTracker.onStarted(activity);
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    stoppedTime = System.currentTimeMillis();
                    // A stop with no matching start, such as for an activity started before
                    // register ran, would otherwise push the count below zero and delay the next
                    // 0-to-1 refresh.
                    startedCount--;
                    if (startedCount < 0) {
                        startedCount = 0;
                    }
                    // With the flag on, reaching zero started activities calls onBackground; its
                    // exceptions are caught so the helpers below are still notified.
                    if (inForeground && startedCount <= 0) {
                        try {
                            DownloadStore.getInstance().onBackground();
                        } catch (Exception e) {
                        }
                    }
                    firstTracker.onStopped(activity);
                    secondTracker.onStopped(activity);
                }
            });
            registered = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取开关配置
     */
    public void start(SdkConfig2 config) {
        // initialized is set before anything else, so a throwing refresh is not retried; a null
        // config leaves inForeground false, and refresh(false, false) still runs.
        try {
            if (!initialized) {
                initialized = true;
                if (config != null) {
                    inForeground = config.isTrackEnabled();
                }
                DownloadStore.getInstance().refresh(inForeground, false);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Compares the exact runtime class name with five dialog activities, so a subclass of one
     * returns false; a null activity throws inside the try and also yields false.
     */
    public boolean isDialogActivity(Activity activity) {
        try {
            String name = activity.getClass().getName();
            if (!TextUtils.isEmpty(name)) {
                if (DownloadDialogActivity.class.getName().equals(name)) {
                    return true;
                }
                if (WebViewDialogActivity.class.getName().equals(name)) {
                    return true;
                }
                if (TextDialogActivity.class.getName().equals(name)) {
                    return true;
                }
                if (MessageDialogActivity.class.getName().equals(name)) {
                    return true;
                }
                if (InstallAppDialogActivity.class.getName().equals(name)) {
                    return true;
                }
            }
        } catch (Exception e) {
        }
        return false;
    }

    public String getCurrentActivityName() {
        try {
            if (activityRef != null) {
                Activity activity = activityRef.get();
                if (activity != null) {
                    return activity.getClass().getName();
                }
            }
        } catch (Throwable e) {
        }

        return null;
    }

    /**
     * Instance initializers run during construction, before register can be called, so both
     * helpers exist by the time any callback fires.
     */
    private ActivityLifecycleHelper2 firstTracker = new ActivityLifecycleHelper2();
    private ActivityLifecycleHelper secondTracker = new ActivityLifecycleHelper();

    /**
     * Detaches this activity's DialogCallback from secondTracker; dispatchResumed below does the
     * same for firstTracker.
     */
    public void dispatchPaused(Activity activity) {
        try {
            secondTracker.removeCallback(activity);
        } catch (Exception e) {
        }
    }

    public void dispatchResumed(Activity activity) {
        try {
            firstTracker.removeCallback(activity);
        } catch (Exception e) {
        }
    }

    public long getPausedTime() {
        return pausedTime;
    }

    public long getResumedTime() {
        return resumedTime;
    }

    public long getStoppedTime() {
        return stoppedTime;
    }
}
