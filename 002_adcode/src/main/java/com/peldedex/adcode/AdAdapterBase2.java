/*
 * Base adapter for one ad slot: it holds the slot's AdInfo, a typed callback, the application
 * context and a weak link to an activity, and subclasses supply load(). Activity lookups try the
 * held reference first, then the tracker's top activity or a view's activity, and reject any
 * activity ActivityTracker marks invalid. Failures caught by safeRun and scheduleActivityRetry go
 * to a main-looper handler that drops pending messages and posts an ErrorReportTask 500 ms later.
 * The adapter counts as valid for two hours after construction.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public abstract class AdAdapterBase2<T extends AdCallback> implements AdInfoProvider, AdInfoProvider2, AdListenerHolder {
    public AdDownloadListener adListener;
    public AdEvent adRequest;
    public Context appContext;
    public T callback;
    public final AdInfo adInfo;
    public final BitmaskSource callbackHolder = new FlagCounter();
    public boolean loaded = false;
    public String pendingKey = null;
    /**
     * Set by AdConfigLoader from the config payload before the load starts.
     */
    public String token;
    /**
     * Starts at NONE; isError and isSuccess only compare against it.
     */
    public LoadState state = LoadState.NONE;
    /**
     * Captured once at construction; isValid measures the adapter's age from this instant.
     */
    public long createTime = System.currentTimeMillis();
    /**
     * Bound to the main looper, so every posted ErrorReportTask runs on the UI thread.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    public abstract void load();

    public enum LoadState {
        NONE,
        SUCCESS,
        ERROR;

        LoadState() {
        }
    }

    /**
     * Clears every pending callback on the handler first, so at most one report from this adapter
     * is queued, then posts an ErrorReportTask with a fixed message after 500 ms.
     */
    public void scheduleActivityRetry() {
        if (this.handler != null) {
            this.handler.removeCallbacksAndMessages(null);
            this.handler.postDelayed(new ErrorReportTask(this, "activity is null"), 500L);
        }
    }

    /**
     * When no usable activity is held, caches the tracker's top activity weakly and re-reads it
     * through getActivity, so a top activity the tracker deems invalid still yields null.
     */
    public synchronized Activity findActivity() {
        if (getActivity() == null) {
            Activity current = ActivityTracker.getTopActivity();
            if (current != null) {
                this.activityRef = new WeakHolder<>(current);
            }
        }
        return getActivity();
    }

    public WeakHolder<Activity> activityRef = null;

    /**
     * Null when no holder exists, the referent was collected, or ActivityTracker rejects it; a
     * rejected activity stays in the holder.
     */
    public synchronized Activity getActivity() {
        Activity activity = null;
        WeakHolder<Activity> weakHolder = this.activityRef;
        if (weakHolder != null && weakHolder.get() != null) {
            activity = this.activityRef.get();
            if (ActivityTracker.isActivityInvalid(activity)) {
                activity = null;
            }
        }
        return activity;
    }

    public int loadCount = 0;
    public int retryCount = 0;

    public synchronized Context getContext() {
        return this.appContext;
    }

    /**
     * Returns the slot's unitId, or an empty string without AdInfo; getAdUnitId returns sourceId
     * instead.
     */
    public String getAdKey() {
        AdInfo adData = this.adInfo;
        return adData != null ? adData.unitId : "";
    }

    public boolean isError() {
        return this.state == LoadState.ERROR;
    }

    public boolean isSuccess() {
        return this.state == LoadState.SUCCESS;
    }

    /**
     * Prefers a live activity and falls back to the application context, which is null only if
     * setActivity ran with both absent.
     */
    public Context getSafeContext() {
        synchronized (this) {
            Context context = getActivity();
            if (context == null) {
                synchronized (this) {
                    context = this.appContext;
                }
            }
            return context;
        }
    }

    @Override
    public void setAdRequest(AdEvent adRequest) {
        this.adRequest = adRequest;
    }

    @Override
    public AdInfo getAdInfo() {
        return this.adInfo;
    }

    public int getInteractionType() {
        return 0;
    }

    public Object getAdData() {
        return null;
    }

    public String getAdUnitId() {
        AdInfo adData = this.adInfo;
        return adData != null ? adData.sourceId : "";
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();
    }

    /**
     * 7,200,000 ms is two hours: an adapter built 90 minutes ago is valid, one built 3 hours ago
     * is not.
     */
    public boolean isValid() {
        long millis = System.currentTimeMillis() - this.createTime;
        return millis < 7200000;
    }

    /**
     * Both context and adInfo are dereferenced, so neither may be null; an Activity context is
     * also kept weakly for later lookups.
     */
    public AdAdapterBase2(Context context, AdInfo adInfo, T callback) {
        this.adInfo = adInfo;
        adInfo.getAdFormat();
        if (context instanceof Activity) {
            this.activityRef = new WeakHolder<>((Activity) context);
        }
        this.appContext = context.getApplicationContext();
        this.callback = callback;
    }

    /**
     * Fills appContext only when it is missing, falling back to AdSdkState's context for a null
     * activity; a null activity also clears and drops the weak reference.
     */
    public synchronized void setActivity(Activity activity) {
        if (this.appContext == null) {
            if (activity != null) {
                this.appContext = activity.getApplicationContext();
            } else {
                this.appContext = AdSdkState.appContext;
            }
        }
        if (activity != null) {
            this.activityRef = new WeakHolder<>(activity);
        } else {
            WeakHolder<Activity> weakHolder = this.activityRef;
            if (weakHolder != null) {
                weakHolder.clear();
            }
            this.activityRef = null;
        }
    }

    /**
     * Uses the held activity, else the one resolved from the view, and runs the validity check on
     * whichever was found.
     */
    public synchronized Activity findActivityByView(View view) {
        Activity act;
        act = getActivity();
        if (act == null) {
            act = ViewUtils.getActivity(view);
        }
        return ActivityTracker.isActivityInvalid(act) ? null : act;
    }

    /**
     * Any Throwable from the runnable is swallowed and its message reported through a fresh
     * ErrorReportTask, replacing any pending one.
     */
    public void safeRun(Runnable r) {
        if (r != null) {
            try {
                r.run();
            } catch (Throwable t) {
                String msg = t.getMessage();
                if (this.handler != null) {
                    this.handler.removeCallbacksAndMessages(null);
                    this.handler.postDelayed(new ErrorReportTask(this, msg), 500L);
                }
            }
        }
    }

    public void setAdEventListener(AdDownloadListener listener) {
        this.adListener = listener;
    }

    /** The network the slot's source names, e.g. for the loaders' logs. */
    public String getSdkName() {
        return adInfo != null ? adInfo.sourceName : null;
    }

    /** How many ads the slot may take from one load. */
    public int getMaxCount() {
        return adInfo != null ? adInfo.maxCount : 0;
    }

    /**
     * Returns -1 when no AdInfo is present, alongside null and 0 from the two getters above.
     */
    public int getSourceType() {
        return adInfo != null ? adInfo.adType : -1;
    }
}
