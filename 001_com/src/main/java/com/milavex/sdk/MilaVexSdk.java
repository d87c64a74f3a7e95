package com.milavex.sdk;

import android.app.Application;
import android.content.Context;

/**
 * Entry of the SDK: init keeps the application context, follows the host's activities and starts
 * loading the remote config.
 */
public class MilaVexSdk {
    private static final MilaVexSdk INSTANCE = new MilaVexSdk();
    private Context context;
    private boolean init;

    public static MilaVexSdk getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context) {
        if (init) {
            return;
        }
        this.context = context.getApplicationContext();
        NetworkProvider.init(this.context);
        if (this.context instanceof Application) {
            ActivityTracker.getInstance().register((Application) this.context);
        }
        ConfigManager.getInstance().startLoading();
        init = true;
    }

    public boolean isInit() {
        return init;
    }

    public Context getContext() {
        return context;
    }
}
