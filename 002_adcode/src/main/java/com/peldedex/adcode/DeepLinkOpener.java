/*
 * Tracks an app opened through a deep link by watching the screen it was opened from. start
 * records the time and that activity's class name, registers the lifecycle listener and calls the
 * launcher; if launching fails or throws, the state is reset and the listener removed. When that
 * screen stops with the display on, the launch counts as a success and returnTime is stamped. When
 * the screen starts again, the time away is reported, or, with no stamp, the launch is reported as
 * failed, and all state is cleared. A resume within 200 ms of start schedules a pop check 1000 ms
 * later.
 */
package com.peldedex.adcode;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.PowerManager;
import android.os.SystemClock;
import android.text.TextUtils;

import java.util.HashMap;

public class DeepLinkOpener {

    /**
     * Class name of the activity the link was opened from; lifecycle events from any other
     * activity are ignored.
     */
    public String activityName = null;

    /**
     * Application context kept for the PowerManager lookup in onActivityStopped; reset clears it.
     */
    public Context appContext;


    /**
     * Performs the actual launch; start treats a false return or an exception as failure.
     */
    public interface PackageChecker {
        public boolean launch(Context context, String packageName, String startStr);
    }

    public static class DefaultDeepLinkLauncher implements PackageChecker {

        @Override
        public boolean launch(Context context, String packageName, String startStr) {
            return AdSdkUtils.openUri(context, packageName, startStr);
        }
    }

    public interface DeepLinkListener {
        void onPopFailed();

        void onOpenFailed(int code);
    }

    /**
     * Singleton holder; the lifecycle callbacks read and change InstanceHolder.instance, whatever
     * opener registered them, so their checks only see state set through start on this instance.
     */
    public static class InstanceHolder {
        public static DeepLinkOpener instance = new DeepLinkOpener();
    }

    /**
     * The callbacks cast listener to AdClickHandler2.OpenCallback, so any other DeepLinkListener
     * throws ClassCastException there.
     */
    public DeepLinkListener listener;

    /**
     * 启动页面时候记录的系统时间
     */
    public long startTime = 0;
    /**
     * 返回应用的时候记录的系统时间
     */
    public long returnTime = 0;

    /**
     * 拉起页面的时候是否需要投放图层
     */
    public boolean pendingPop = false;

    /**
     * Main-thread handler made lazily on the first quick resume; reset cancels its pending check
     * and drops it.
     */
    public Handler handler = null;

    /**
     * 需要监听的回调
     */
    public ActivityLifecycleDispatcher.ActivityLifecycleListener lifecycleCallback = new ActivityLifecycleDispatcher.ActivityLifecycleListener() {
        @Override
        public void onActivityResumed(Activity activity) {
            // 判断activity是否为拉起的activity
            DeepLinkOpener opener = InstanceHolder.instance;
            // 比较名称不相等和开始时间为小于等于0直接退出
            if (TextUtils.equals(opener.activityName, activity.getClass().getName())
                    && opener.startTime > 0) {
                // 判断时间间隔是不是少于200ms
                long current = SystemClock.elapsedRealtime();
                // Example: start at 5000 ms and resume at 5150 ms gives 150, so the check is
                // scheduled; a resume at 5300 ms gives 300 and schedules nothing.
                if (current - opener.startTime < 200) {// 时间间隔小于200，延迟1000ms来检测
                    if (opener.handler == null) {
                        opener.handler = new Handler(Looper.getMainLooper());
                    } else {
                        // Clears an earlier pending check, so only the latest resume's
                        // PopInvokeTask runs.
                        opener.handler.removeCallbacksAndMessages(null);
                    }
                    //延迟检测
                    opener.handler.postDelayed(new PopInvokeTask(opener), 1000);
                }
            }
        }

        /** The screen the link was opened from starts again: the user is back from the linked app. */
        @Override
        public void onActivityStarted(Activity activity) {
            // 判断activity是否为拉起的activity
            DeepLinkOpener opener = InstanceHolder.instance;
            if (TextUtils.equals(opener.activityName, activity.getClass().getName())
                    && opener.startTime > 0) {
                if (opener.listener != null) {
                    // returnTime is set only by the stopped branch below. When set, the return
                    // time is reported once per tracker; when not set, the launch counts as failed
                    // with code 1.
                    if (opener.returnTime > 0) {
                        //计算自动返回应用的时常
                        long duration = SystemClock.elapsedRealtime() - opener.returnTime;
                        // 上报成功返回APP及返回时长
                        EventReporter tracker = ((AdClickHandler2.OpenCallback) opener.listener).outer.tracker;
                        // returnReported lets this report go out once per tracker; __RETS__
                        // carries the ms since the stop, e.g. stopped at 10000 and started again
                        // at 13500 gives 3500.
                        if (tracker != null && !tracker.returnReported) {
                            tracker.returnReported = true;
                            HashMap<String, Object> macros = new HashMap<>();
                            macros.put("__RETS__", duration);
                            AdUtils.report(tracker.getTrackingUrls("deeplink_success_return_app"), tracker.addCommonParams(macros));
                            tracker.fireTrackingUrls(new String[]{"deeplink_success_return_app"});
                        }
                    } else {
                        if (opener.pendingPop) {
                            ((AdClickHandler2.OpenCallback) opener.listener).onPopFailed();
                        }
                        ((AdClickHandler2.OpenCallback) opener.listener).onOpenFailed(1);
                    }
                }
                // 清空所有内存防止内存泄漏
                opener.reset();
                // reset leaves pendingPop alone, so it is cleared here.
                opener.pendingPop = false;
                // 移除activity的生命周期监听
                ActivityLifecycleDispatcher.InstanceHolder.instance.removeListener(
                        opener.lifecycleCallback);
            }
        }

        /** The screen the link was opened from stops: the linked app is in front, unless the screen went off. */
        @Override
        public void onActivityStopped(Activity activity) {
            // 判断activity是否为拉起的activity
            DeepLinkOpener opener = InstanceHolder.instance;
            // 比较名称不相等和开始时间为小于等于0直接退出
            if (TextUtils.equals(opener.activityName, activity.getClass().getName())
                    && opener.startTime > 0 && opener.listener != null && opener.appContext != null) {
                // Screen state separates a real switch to the linked app from the screen going
                // off, which also stops the activity.
                PowerManager pm = (PowerManager) opener.appContext.getSystemService(
                        Context.POWER_SERVICE);
                // Failure code 2; returnTime stays 0, so the next start of this screen also
                // reports failure code 1.
                if (!pm.isScreenOn()) {// 屏幕关闭
                    ((AdClickHandler2.OpenCallback) opener.listener).onOpenFailed(2);
                    if (opener.pendingPop) {
                        ((AdClickHandler2.OpenCallback) opener.listener).onPopFailed();
                    }
                } else {
                    AdClickHandler2.OpenCallback callback = (AdClickHandler2.OpenCallback) opener.listener;
                    // 上报拉起成功
                    EventReporter tracker = callback.outer.tracker;
                    // successReported keeps deeplink_result and deeplink_success to one report per
                    // tracker even if the screen stops again.
                    if (tracker != null && !tracker.successReported) {
                        tracker.successReported = true;
                        HashMap<String, Object> macros = new HashMap<>();
                        macros.put("__DP_RESULT__", 0);
                        macros.put("__DP_REASON__", -999);
                        AdUtils.report(tracker.getTrackingUrls("deeplink_result"), tracker.addCommonParams(macros));
                        AdUtils.report(tracker.getTrackingUrls("deeplink_success"), tracker.addCommonParams(macros));
                        tracker.fireTrackingUrls(new String[]{"deeplink_success", "deeplink_result"});
                    }
                    CacheEntryTask task = callback.outer.deferredLinkHelper;
                    // The placement's daily counters count the opened app (4), once per launch and
                    // only while the placement is available.
                    if (task != null && !task.handled && task.isActive()) {
                        task.handled = true;
                        String key = task.taskKey;
                        AdxConfigCache defaultManager = AdCacheManagers.getManager(task.key);
                        // Checked first because the entry is only read and persisted for an
                        // available key.
                        if (defaultManager.isAdAvailable(key)) {
                            defaultManager.getAdCacheEntry(key).primaryRequest.increaseCount(4);
                            defaultManager.persistAdCache(key);
                        }
                    }
                    // pop_success is sent only when a pop was requested for this launch, and once
                    // per tracker.
                    if (opener.pendingPop) {
                        EventReporter popTracker = ((AdClickHandler2.OpenCallback) opener.listener).outer.tracker;
                        if (popTracker != null && !popTracker.popReported) {
                            popTracker.popReported = true;
                            popTracker.fireTrackingUrls(new String[]{"pop_success"});
                        }
                    }
                    // 记录自动返回应用的时间
                    opener.returnTime = SystemClock.elapsedRealtime();
                }
            }
        }
    };

    /**
     * Sets the flag and returns the same value, so it can sit inside a condition.
     */
    public static boolean setPendingPop(DeepLinkOpener opener, boolean pendingPop) {
        opener.pendingPop = pendingPop;
        return pendingPop;
    }

    /**
     * Every launch restamps startTime and resets returnTime and pendingPop, so an earlier launch's
     * state does not carry over. When the context is not an Activity, or ActivityTracker reports
     * it invalid, the top activity is used; with none, no lifecycle listener is registered and
     * only the launcher's result counts.
     */
    public boolean start(Context context, String startStr, String packageName, PackageChecker callback, DeepLinkListener listener) {
        boolean ret = false;
        try {
            this.appContext = context.getApplicationContext();
            this.listener = listener;
            this.startTime = SystemClock.elapsedRealtime();
            this.returnTime = 0;
            this.pendingPop = false;
            Activity topActivity = (context instanceof Activity) ? (Activity) context : null;
            if (ActivityTracker.isActivityInvalid(topActivity)) {
                topActivity = ActivityTracker.getTopActivity();
            }
            if (topActivity != null) {
                activityName = topActivity.getClass().getName();
                lifecycleCallback.activityClassName = activityName;
                // 注册
                ActivityLifecycleDispatcher.InstanceHolder.instance.addListener(lifecycleCallback);
            }
            ret = callback.launch(context, packageName, startStr);
        } catch (Exception ignored) {
        }
        // ret stays false when launch threw, so the same cleanup covers both exceptions and plain
        // failure.
        if (!ret) {
            //兜底
            reset();
            // 移除activity的生命周期监听
            ActivityLifecycleDispatcher.InstanceHolder.instance.removeListener(
                    lifecycleCallback);
        }
        return ret;
    }


    /**
     * Clears everything start set except pendingPop, and cancels any delayed pop check.
     */
    private void reset(){
        appContext = null;
        activityName = null;
        listener = null;
        this.startTime = 0;
        this.returnTime = 0;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        handler = null;
    }
}
