package com.torbedor.iReader.app;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.Platform.Collection.behavior.PageEventTracker;
import com.torbedor.iReader.plugin.PluginRely;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ap.android.trunk.sdk.core.APCore;
import com.apm.insight.MonitorCrash;
import com.galtedor.adsdk.GaltedorSDK;
import com.milavex.sdk.MilaVexSdk;
import com.torbedor.app.init.account.AccountInit;
import com.torbedor.app.init.utils.UtilsInit;
import com.torbedor.iReader.crashcollect.CrashReporter;
import com.torbedor.iReader.task.TaskMgr;
import com.torbedor.iReader.thirdplatform.push.MultiPushAgent;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;
import com.torbedor.router.api.Router;
import com.torbedor.utils.ContextUtils;
import com.vellelor.iReaderFree.R;

import ad.monitor.TanxMonitorManager;
import tracking.SdkConfig;

/**
 * The Application: runs the start-up initializers and keeps the activity in front for APP.
 */
public class IreaderApplication extends Application {
    private static IreaderApplication sInstance;
    private static long sLaunchTime;
    private static long sOpenStartTime;

    /** True in the app's main process, where the start-up work runs. */
    public static boolean isMainProcess;
    public static long engineInitTime;
    public static long openBookEndTime;
    public static long downloadBookTime;
    public static int downloadCount;

    private Handler mHandler;

    public static IreaderApplication getInstance() {
        return sInstance;
    }

    /** Elapsed time at process start. */
    public static long getLaunchTime() {
        return sLaunchTime;
    }

    /** Wall-clock time at process start: a campaign's first book open is timed from it. */
    public static long getOpenStartTime() {
        return sOpenStartTime;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        sInstance = this;
        sLaunchTime = SystemClock.elapsedRealtime();
        sOpenStartTime = System.currentTimeMillis();
        mHandler = new Handler(Looper.getMainLooper());
        ContextUtils.init(this);
        isMainProcess = APP.isMainProcess();
        registerActivityLifecycleCallbacks(new ActivityTracker());
        if (!isMainProcess) {
            return;
        }
        PATH.init();
        Device.init(this);
        // Each start of the main process counts one run (the shelf's guides wait for the second).
        SPHelper.getInstance().setInt(CONSTANT.IREADER_RUN_TIMES, SPHelper.getInstance().getInt(CONSTANT.IREADER_RUN_TIMES, 0) + 1);
        // The reader's built-in theme files (in the assets) go where its config looks for them; then its settings and
        // its theme, style and layout lists (before anything reads a theme's file).
        for (String name : new String[]{"theme_pager.xml", "theme_default.xml", "theme_bg_yejian7.xml"}) {
            Util.copy(this, name, PATH.getSharePrefsDir(), name);
        }
        com.torbedor.iReader.read.Config.ConfigMgr.getInstance().load();
        // The routes of the modules built in (TorbedorRouterInit).
        Router.getInstance().init(this);
        // The eva modules: utils, then the account with the core and http it rests on.
        UtilsInit.INSTANCE.initialize(this);
        AccountInit.INSTANCE.initialize(this);
        // The APM crash monitor takes the errors the app reports (crashcollect.CrashReporter).
        CrashReporter.setMonitor(new MonitorCrash());
        // The ad SDKs built in: com.ap's core (its config and token), galtedor's (crash monitor, downloads),
        // milavex's (its remote config) and the Tanx monitor (its retry queue kept in files).
        APCore.init(this, getString(R.string.ap_app_id), getString(R.string.ap_channel_id), null);
        GaltedorSDK.getInstance().init(this, getString(R.string.galtedor_app_id));
        com.milavex.sdk.PrivacyChecker.setPrivacyConsent(PluginRely.isAllowPrivacyAndAgreement());
        MilaVexSdk.getInstance().init(this);
        TanxMonitorManager.INSTANCE.init(new SdkConfig(this));
        // The ad plugin (its AdProxy: reward videos, the splash), as the hot start installs it.
        com.torbedor.iReader.plugin.PluginManager.installAdPlugin("[冷]");
        // Read time and feature use are kept and uploaded from the start (TaskMgr).
        TaskMgr.getInstance().init(this);
        // Push registers once the user agreed to the privacy terms (MultiPushAgent checks it).
        MultiPushAgent.getInstance().register(this);
        // Network changes reach the downloads, the ads and the read-time upload (ConnectivityChangeReceiver).
        registerReceiver(new com.torbedor.net.ConnectivityChangeReceiver(),
                new android.content.IntentFilter(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // What the privacy dialogs showed and what the user chose waits in the settings until it may be reported.
        if (PluginRely.isAllowPrivacyAndAgreement()) {
            PageEventTracker.reportPrivacyDialogEvents();
        }
        LOG.APM_I(LOG.APM_SCREEN_TAG, "IreaderApplication onCreate");
    }

    /** The main thread's handler. */
    public Handler getHandler() {
        return mHandler;
    }

    public Handler getMainHandler() {
        return mHandler;
    }

    public void post(Runnable r) {
        mHandler.post(r);
    }

    public void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            mHandler.post(r);
        }
    }

    /** Keeps APP's activity in front and whether the app is in the foreground (ForegroundMonitor hears the changes). */
    private static class ActivityTracker implements ActivityLifecycleCallbacks {
        private int mStarted;
        private boolean mBackgrounded;

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            APP.setCurrActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (mStarted++ == 0) {
                APP.sIsFontground = true;
                ForegroundMonitor.getInstance().onForeground();
                if (mBackgrounded) com.vellelor.iReader.ui.activity.ShowAdActivity.onAppForeground(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            APP.setCurrActivity(activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--mStarted <= 0) {
                mStarted = 0;
                APP.sIsFontground = false;
                APP.backgroundTime = System.currentTimeMillis();
                mBackgrounded = true;
                ForegroundMonitor.getInstance().onBackground();
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            if (APP.getCurrActivity() == activity) APP.setCurrActivity(null);
        }
    }
}
