/*
 * Base for ad views that carry a media config and ad-network data and follow their host Activity.
 * Attaching to a window finds the Activity, keeps it weakly and registers a lifecycle listener
 * with the shared ActivityLifecycleDispatcher. Detaching or release() unregisters that listener.
 * Lifecycle events reach the onPause/onStop/onDestroy hooks or release() only when they concern
 * the view's own Activity. Load results, clicks and exposure go to listeners that callers set, and
 * each notify method skips a null listener.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import java.util.List;

public class BaseAdView<_MediaConfig extends MediaConfig, _AdnData extends AdnData> extends RoundedCardView {
    public _MediaConfig mediaConfig;
    public _AdnData adnData;
    public Context context;
    /**
     * Weak, so the view does not keep its Activity alive. It is null until the view is attached
     * with an Activity found, and again after release().
     */
    public WeakHolder<Activity> activityHolder;
    public boolean registered = false;
    public ViewInteractionListener viewInteractionListener;
    public ViewLoadListener loadListener;
    /**
     * Each callback compares identity with getActivity(), so events for other Activities in the
     * same dispatcher are ignored. After release() getActivity() is null and no event matches.
     */
    public ActivityLifecycleDispatcher.ActivityLifecycleListener lifecycleListener = new ActivityLifecycleDispatcher
            .ActivityLifecycleListener() {
        public void onActivityReleased(Activity activity) {
            if (BaseAdView.this.getActivity() == activity) {
                BaseAdView.this.release();
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (BaseAdView.this.getActivity() == activity) {
                BaseAdView.this.onPause();
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (BaseAdView.this.getActivity() == activity) {
                BaseAdView.this.onStop();
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (BaseAdView.this.getActivity() == activity) {
                BaseAdView.this.onDestroy();
            }
        }
    };

    /**
     * Defaults requireFit to true for RoundedCardView.
     */
    public BaseAdView(Context context2, _MediaConfig mediaConfig2, _AdnData adnData2) {
        this(context2, mediaConfig2, adnData2, true);
    }

    public BaseAdView(Context context2, _MediaConfig mediaConfig2, _AdnData adnData2, boolean requireFit) {
        super(context2, requireFit);
        this.context = context2;
        this.mediaConfig = mediaConfig2;
        this.adnData = adnData2;
    }

    public void notifyLoadResult(boolean success) {
        ViewLoadListener listener = getLoadListener();
        if (listener != null) {
            listener.onLoadResult(success);
        }
    }

    public void notifyClick() {
        ViewInteractionListener listener = getViewInteractionListener();
        if (listener != null) {
            listener.onClick();
        }
    }

    public void onError(int code, String message) {
    }

    /**
     * Any Throwable from the listener is swallowed, so exposure reporting cannot propagate an
     * error to the caller.
     */
    public void reportExposure(List<View> views) {
        try {
            ViewInteractionListener listener = getViewInteractionListener();
            if (listener != null) {
                listener.onBound(this, views);
            }
        } catch (Throwable th) {
        }
    }

    /**
     * onPause, onStop, onDestroy and onError are empty hooks for subclasses. The lifecycle
     * listener calls the first three.
     */
    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    /**
     * Drops the Activity reference and both listeners and unregisters from the dispatcher, so
     * later notify calls do nothing. A second call finds the holder null and only repeats the
     * clears.
     */
    public void release() {
        if (this.activityHolder != null) {
            this.activityHolder.clear();
        }
        this.activityHolder = null;
        this.loadListener = null;
        this.viewInteractionListener = null;
        ActivityLifecycleDispatcher.InstanceHolder.instance.removeListener(this.lifecycleListener);
    }

    /**
     * Returns null unless a subclass overrides it.
     */
    public List<View> getCloseViews() {
        return null;
    }

    public Activity getActivity() {
        if (this.activityHolder != null) {
            return (Activity) this.activityHolder.get();
        }
        return null;
    }

    public ViewInteractionListener getViewInteractionListener() {
        return this.viewInteractionListener;
    }

    private ViewLoadListener getLoadListener() {
        return this.loadListener;
    }

    public void setLoadListener(ViewLoadListener loadListener2) {
        this.loadListener = loadListener2;
    }

    public void setViewInteractionListener(ViewInteractionListener viewInteractionListener2) {
        this.viewInteractionListener = viewInteractionListener2;
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // If no Activity is found the listener is not registered, so no lifecycle hook fires for
        // this attachment.
        Activity activity = ViewUtils.findActivity(this);
        if (activity != null) {
            this.activityHolder = new WeakHolder<>(activity);
            // The listener records the host Activity's class name along with the registration.
            this.lifecycleListener.activityClassName = activity.getClass().getName();
            ActivityLifecycleDispatcher.InstanceHolder.instance.addListener(this.lifecycleListener);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Unregisters but keeps activityHolder, so getActivity() still answers until release() or
        // the next attach replaces it.
        ActivityLifecycleDispatcher.InstanceHolder.instance.removeListener(this.lifecycleListener);
    }

    /**
     * Writes the same loadListener field as setLoadListener.
     */
    public void setViewLoadListener(ViewLoadListener exposureListener) {
        this.loadListener = exposureListener;
    }
}
