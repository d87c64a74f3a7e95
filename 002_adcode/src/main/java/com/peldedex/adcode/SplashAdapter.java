/*
 * Splash ad adapter built on the SplashAD SDK. load() derives a fetch delay from the configured
 * timeout. It then builds the SplashAD through its public constructors or reflectively, depending
 * on the plugin version and whether a token is set, and fetches without showing. displayAd() later
 * shows the ad in the container view. If the container belongs to an activity, it also registers a
 * lifecycle listener that moves the container's children out on pause and back in on resume.
 * GdtSplashListener turns SDK events into SplashAdCallback calls and uses the last countdown value
 * to tell a skip from a natural dismiss.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashAdapter extends BaseAdapter2 {

    public SplashAD splashAd;
    /**
     * Weakly held host activity, set by displayAd. The lifecycle listener ignores events from any
     * other activity.
     */
    public WeakHolder<Activity> activityRef;
    /**
     * Children taken out of the container on pause, waiting to be re-added on resume.
     */
    public List<View> detachedViews;
    // 宿主Activity切换时暂存并恢复广告容器里的子View
    public ActivityLifecycleDispatcher.ActivityLifecycleListener activityLifecycleCallback = new ActivityLifecycleDispatcher.ActivityLifecycleListener() {
        @Override
        public void onActivityDestroyed(Activity activity) {
            // When the host is destroyed, the listener unregisters itself and drops the activity
            // and any stored views, so nothing is re-added later.
            if (activityRef != null && activityRef.get() == activity) {
                ActivityLifecycleDispatcher.InstanceHolder.instance
                        .removeListener(SplashAdapter.this.activityLifecycleCallback);
                activityRef.clear();
                activityRef = null;
                if (detachedViews != null) {
                    detachedViews.clear();
                    detachedViews = null;
                }
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            // Re-adds stored views in the order they were removed and then clears the list. If the
            // container is gone, the views stay stored.
            if (activityRef != null && activityRef.get() == activity) {
                ViewGroup container = getContainerView();
                if (container != null) {
                    if (detachedViews != null && detachedViews.size() > 0) {
                        for (int i = 0; i < detachedViews.size(); i++) {
                            container.addView(detachedViews.get(i));
                        }
                        detachedViews.clear();
                    }
                }
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (activityRef != null && activityRef.get() == activity) {
                // Each pause starts a new list, replacing any views not yet restored. Children are
                // taken from index 0 until none remain, which keeps their order. An exception
                // stops the loop and leaves only the views taken so far.
                try {
                    ViewGroup container = getContainerView();
                    if (container != null) {
                        detachedViews = new ArrayList<>();
                        while (container.getChildCount() > 0) {
                            View child = container.getChildAt(0);
                            detachedViews.add(child);
                            ((ViewGroup) child.getParent()).removeView(child);
                        }
                    }
                } catch (Exception ignore) {
                }
            }
        }
    };

    public SplashAdapter(Context context, AdInfo adInfo, AdConfig2 adConfig, SplashAdCallback callback) {
        super(context, adInfo, adConfig, callback);
    }


    @Override
    public Object getAdData() {
        return splashAd;
    }

    @Override
    public String getClassName() {
        return SplashAdapter.class.getSimpleName();
    }

    @Override
    public void load() {
        ViewUtils.initAdn(2, appContext, adInfo.title, adInfo.subTitle);
        // Fetch delay in ms is 5000 by default. It drops to defaultTimeout when that is at most
        // 5000, and to 0 when it is negative. For example, 3000 gives 3000, 8000 keeps 5000, and
        // -1 gives 0.
        int fetchDelay = 5000;
        Context context = this.appContext;
        AdInfo adInfo = this.adInfo;
        SplashADListener listener = new GdtSplashListener();
        int requestTimeout = (int) adInfo.defaultTimeout;
        if (requestTimeout <= fetchDelay) {
            if (requestTimeout < 0) {
                fetchDelay = 0;
            } else {
                fetchDelay = requestTimeout;
            }
        }
        // A plugin version of 0 or below, or of 1240 and above, uses the public constructor.
        // Versions 1 to 1239 use the reflective helpers. The token branch follows the same split
        // with the token-taking forms.
        int sdkInt = ViewUtils.getPluginVersion();
        if (TextUtils.isEmpty(token)) {
            if (sdkInt > 0) {
                if (sdkInt > 1140) {
                    if (sdkInt >= 1240) {
                        splashAd = new SplashAD(this.appContext, adInfo.codeId, listener, fetchDelay);
                    } else {
                        splashAd = createSplashAd(context, adInfo, listener, fetchDelay);
                    }
                } else {
                    splashAd = createSplashAd(context, adInfo, listener, fetchDelay);
                }
            } else {
                splashAd = new SplashAD(this.appContext, adInfo.codeId, listener, fetchDelay);
            }
        } else {
            if (sdkInt > 0) {
                if (sdkInt > 1140) {
                    if (sdkInt >= 1240) {
                        splashAd = new SplashAD(this.appContext, adInfo.codeId, listener, fetchDelay, token);
                    } else {
                        splashAd = createSplashAdWithToken(context, adInfo, listener, fetchDelay, token);
                    }
                } else {
                    splashAd = createSplashAdWithToken(context, adInfo, listener, fetchDelay, token);
                }
            } else {
                splashAd = new SplashAD(this.appContext, adInfo.codeId, listener, fetchDelay, token);
            }
        }
        // Only requests the ad; displayAd shows it later. splashAd must be non-null by this point.
        splashAd.fetchAdOnly();
    }

    /**
     * True when a token is set, which is the same test load() uses to choose the token
     * constructors.
     */
    public boolean hasCustomToken() {
        return !TextUtils.isEmpty(token);
    }

    /**
     * Creates the ad through a reflected constructor, trying the Context form first and the Activity form second.
     */
    public final SplashAD createSplashAd(Context context, AdInfo adInfo, SplashADListener listener, int fetchDelay) {
        // The first attempt passes appContext and returns at once on success. The fallback passes
        // the context argument to the Activity form, which only works when that context is an
        // Activity. If both fail, the result is null.
        SplashAD splashAd = null;
        try {
            Constructor<SplashAD> constructor = SplashAD.class.getDeclaredConstructor(Context.class,
                    View.class, String.class, SplashADListener.class, int.class);
            constructor.setAccessible(true);
            splashAd = constructor.newInstance(this.appContext, null, adInfo.codeId,
                    listener, fetchDelay);
            if (splashAd != null) {
                return splashAd;
            }
        } catch (Exception e) {
            splashAd = null;
        }
        try {
            Constructor<SplashAD> constructor = SplashAD.class.getDeclaredConstructor(Activity.class,
                    View.class, String.class, SplashADListener.class, int.class);
            constructor.setAccessible(true);
            splashAd = constructor.newInstance(context, null, adInfo.codeId,
                    listener, fetchDelay);
        } catch (Exception ignore) {
        }
        return splashAd;
    }

    /**
     * Creates the ad with a token through a reflected constructor, trying the Context form first and the Activity
     * form second.
     */
    public final SplashAD createSplashAdWithToken(Context context, AdInfo adInfo, SplashADListener listener, int fetchDelay,
                                             String adm) {
        // Same two-step lookup as createSplashAd, with the token appended as the last argument.
        // Returns null when neither constructor exists or both throw.
        SplashAD splashAd = null;
        try {
            Constructor<SplashAD> constructor = SplashAD.class.getDeclaredConstructor(Context.class,
                    View.class, String.class, SplashADListener.class, int.class, String.class);
            constructor.setAccessible(true);
            splashAd = constructor.newInstance(this.appContext, null, adInfo.codeId,
                    listener, fetchDelay, adm);
            if (splashAd != null) {
                return splashAd;
            }
        } catch (Exception e) {
            splashAd = null;
        }
        try {
            Constructor<SplashAD> constructor = SplashAD.class.getDeclaredConstructor(Activity.class,
                    View.class, String.class, SplashADListener.class, int.class, String.class);
            constructor.setAccessible(true);
            splashAd = constructor.newInstance(context, null, adInfo.codeId,
                    listener, fetchDelay, adm);
        } catch (Exception ignore) {
        }
        return splashAd;
    }

    @Override
    public void reportBiddingWin(Map<String, Object> ext) {
        SplashBridge.sendWin(splashAd, ext);
    }

    @Override
    public void reportBiddingLoss(Map<String, Object> ext) {
        SplashBridge.sendLoss(splashAd, ext);
    }

    /**
     * Shows the ad in the container. If an activity hosts the container, it is then stored weakly
     * and the lifecycle listener is registered. All exceptions are dropped.
     */
    public void displayAd() {
        try {
            ViewGroup container = getContainerView();
            if (splashAd != null) {
                splashAd.showAd(container);
            }
            Activity activity = findActivityByView(container);
            if (activity != null) {
                activityRef = new WeakHolder<>(activity);
                // The activity class name is recorded on the listener before it is registered.
                activityLifecycleCallback.activityClassName = activity.getClass().getName();
                ActivityLifecycleDispatcher.InstanceHolder.instance.addListener(activityLifecycleCallback);
            }
        } catch (Exception ignore) {

        }
    }

    @Override
    public void destroy() {
        super.destroy();
        // The base destroy runs first. The lifecycle listener stays registered until the host
        // activity is destroyed.
        if (adHelper != null) {
            adHelper.destroy();
        }
    }

    @Override
    public int getAdType() {
        return 2;
    }

    @Override
    public int getInteractionType() {
        return SplashBridge.checkAppInstalled(splashAd);
    }

    @Override
    public boolean isValid() {
        // Uses the SDK's own validity when an ad exists. When there is no ad or the call throws,
        // the base class decides.
        try {
            if (splashAd != null) {
                return splashAd.isValid();
            }
        } catch (Throwable ignore) {

        }
        return super.isValid();
    }

    public HashMap<String, Object> extraInfoCache = null;

    @Override
    public Map<String, Object> getBidExtras() {
        try {
            // Same caching as in the other adapters: the map is built from splashAd with
            // AdInfoBuilder only once the ad exists. Until then each call returns null, and build
            // errors fall through to the cached value.
            if (extraInfoCache != null) {
                return extraInfoCache;
            }
            synchronized (this) {
                if (extraInfoCache == null && splashAd != null) {
                    AdInfoBuilder builder = new AdInfoBuilder(splashAd, 1);
                    extraInfoCache = builder.build();
                }
            }
            return extraInfoCache;
        } catch (Throwable e) {

        }
        return extraInfoCache;
    }

    @Override
    public String getToken() {
        return ViewUtils.getToken(splashAd);
    }

    public class GdtSplashListener implements SplashADListener {
        public long remainingMillis = -1; // 保存一份remainingMillis用于判断跳过

        @Override
        public void onADLoaded(long expireTimestamp) {
            // The loaded ad is attached to adInfo before the callback hears about the load.
            ViewUtils.attachAd(adInfo, splashAd);
            if (callback != null) {
                ((SplashAdCallback) SplashAdapter.this.callback).onAdLoad(SplashAdapter.this);
            }
        }

        @Override
        public void onADTick(long remainingMillis) {
            // Stores the latest countdown so onADDismissed can tell a skip from the end of the
            // countdown.
            this.remainingMillis = remainingMillis;
            if (callback != null) {
                ((SplashAdCallback) SplashAdapter.this.callback).onADTick(remainingMillis);
            }
        }

        @Override
        public void onADExposure() {
            if (callback != null) {
                ((SplashAdCallback) SplashAdapter.this.callback).onAdExposure();
            }
        }

        @Override
        public void onADClicked() {
            if (callback != null) {
                ((SplashAdCallback) SplashAdapter.this.callback).onAdClicked();
            }
        }

        @Override
        public void onADDismissed() {

            // The helper is released before the dismiss or skip callback fires.
            if (adHelper != null) {
                adHelper.destroy();
            }
            // -1 means no tick ever arrived, and that case is also reported as a skip. For
            // example, 400 ms left gives onAdDismiss and 2300 ms gives onAdSkip.
            if (callback != null) {
                // remaining>=700表示手动点击了跳过按钮
                if (remainingMillis != -1 && remainingMillis < 700) {
                    ((SplashAdCallback) SplashAdapter.this.callback).onAdDismiss();
                } else {
                    ((SplashAdCallback) SplashAdapter.this.callback).onAdSkip();
                }
            }

        }


        @Override
        public void onADPresent() {
            if (callback != null) {
                ((SplashAdCallback) SplashAdapter.this.callback).onAdShow();
            }
        }


        @Override
        public void onNoAD(final AdError adError) {
            try {
                // The error is reported on the main thread. If adError is null or the report
                // fails, the failure is swallowed and no error reaches the callback.
                ViewUtils.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            int errorCode = adError.getErrorCode();
                            String errorMsg = adError.getErrorMsg();
                            if (callback != null) {
                                ((SplashAdCallback) SplashAdapter.this.callback).onError(2, errorCode, errorMsg);
                            }
                        } catch (Exception ignore) {
                        }
                    }
                });
            } catch (Exception ignore) {
            }
        }

    }
}
