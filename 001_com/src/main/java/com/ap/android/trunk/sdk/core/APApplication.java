/*
 * Connects the Application lifecycle to the SDK, either through this subclass or through the
 * static @Keep hooks, which a host Application can call itself. The attach hook stores the
 * application context in APCore, makes sure the static lifecycle list exists and sets up channels.
 * When ChannelManager reports that a channel exists, it also loads a channel lifecycle class by
 * name, applies third_config.properties and initialises ChannelManager. The create hook passes the
 * Application to each registered lifecycle. The attach hook has to run first, because the other
 * hooks iterate the list without checking it for null.
 */
package com.ap.android.trunk.sdk.core;

import android.app.Application;
import android.content.Context;
import android.content.ContextWrapper;
import android.support.annotation.Keep;

import com.ap.android.trunk.sdk.core.base.channel.ChannelManager;
import com.ap.android.trunk.sdk.core.base.lifecycle.IApplicationLifecycle;
import com.ap.android.trunk.sdk.core.others.ThirdParams;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.Tools;

import java.util.HashMap;
import java.util.LinkedList;

public class APApplication extends Application {
    private static final String TAG = "APApplication";

    /**
     * Shared by all the static hooks. It stays null until onApplicationAttachBaseContext runs, so
     * calling the create or terminate hooks before it throws NullPointerException.
     */
    private static LinkedList<IApplicationLifecycle> lifecycles;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        onApplicationAttachBaseContext(base, this);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        onApplicationCreate(this);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        onApplicationTerminate(this);
    }

    @Keep
    public static Context getBaseContext(Context context) {
        // context 遍历, 得到最内层的 base context;
        try {
            // Unwraps nested wrappers until it reaches a context that is not a ContextWrapper; for
            // example an Application resolves to its underlying base context. If getBaseContext
            // returns null, the loop stops and null is returned, and any exception returns the
            // context reached so far.
            while (context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
        } catch (Exception e) {
        }
        return context;
    }

    @Keep
    public static void onApplicationAttachBaseContext(Context base, Application application) {
        if (application != null) {
            // APCore.setContext only assigns when no context has been stored yet, so whichever
            // hook runs first decides the context.
            APCore.setContext(application.getApplicationContext());
        }

        // The list is created only once. initChannels clears it on every attach, so repeated
        // attach calls do not pile up duplicate lifecycles.
        if (lifecycles == null) {
            lifecycles = new LinkedList<>();
        }

        initChannels(base);
    }

    @Keep
    public static void onApplicationCreate(Application application) {
        if (application != null) {
            APCore.setContext(application.getApplicationContext());
        }

        for (IApplicationLifecycle applicationLifecycle : lifecycles) {
            // 每个需要单独处理的渠道，自己实现onProxyCreate的逻辑
            applicationLifecycle.onProxyCreate(application);
        }
    }

    @Keep
    public static void onApplicationTerminate(Application application) {
        for (IApplicationLifecycle applicationLifecycle : lifecycles) {
            // 每个需要单独处理的渠道，自己实现onProxyCreate的逻辑
            applicationLifecycle.onProxyCreate(application);
        }
    }

    private static void loadChannelApplication() {
        try {
            // The class is looked up by name, so it is optional. If it is absent, the exception is
            // logged and the list stays empty. newInstance needs an accessible no-argument
            // constructor.
            Class<?> _class = Class.forName("com.ap.android.trunk.sdk.channel.application.ChannelApplication");
            lifecycles.add((IApplicationLifecycle) _class.newInstance());
        } catch (Exception e) {
            LogUtils.w(TAG, "", e);
        }
    }

    private static void initChannels(Context context) {
        lifecycles.clear();
        // When no channel exists, all three steps are skipped, leaving the list empty and the
        // third-party config unset.
        if (ChannelManager.exists(context)) {
            loadChannelApplication();
            loadThirdConfig(context);
            initChannelManager(context);
        }
    }

    private static void loadThirdConfig(Context context) {
        // The key/value pairs from the assets properties file are wrapped in ThirdParams and
        // passed to Tools.setDevInfo.
        HashMap<String, String> map = Tools.getAssetsPropConfig(context, "third_config.properties");
        Tools.setDevInfo(new ThirdParams(map));
    }

    private static void initChannelManager(Context context) {
        ChannelManager.init(context).load();
    }
}
