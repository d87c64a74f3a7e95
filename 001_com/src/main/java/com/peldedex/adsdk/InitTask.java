package com.peldedex.adsdk;

import android.content.Context;

import com.peldedex.adsdk.model.PeldedexConfig;
import com.peldedex.adsdk.proto.Initializer;
import com.peldedex.adsdk.proto.MapValueSet;

/**
 * Runs the plugin's init on the SDK's thread with the app's config under key 1, then keeps the outcome and, on
 * success, the plugin's ad manager.
 */
public class InitTask implements Runnable {
    public static final int ERROR_NO_PLUGIN = 4001;
    public static final int ERROR_INIT_FAILED = 4002;

    public final InitHelper helper;
    public final Context context;
    public final PeldedexConfig config;

    public InitTask(InitHelper helper, Context context, PeldedexConfig config) {
        this.helper = helper;
        this.context = context;
        this.config = config;
    }

    @Override
    public void run() {
        SdkState.InitResult result;
        try {
            Initializer initializer = helper.createInitializer();
            if (initializer == null) {
                result = new SdkState.InitResult(false, ERROR_NO_PLUGIN, "plugin not found");
            } else {
                initializer.init(context, new MapValueSet().put(1, config));
                if (initializer.isInitSuccess()) {
                    AdManagerProvider.manager = new AdManagerProvider.PluginAdManager(initializer.getManager());
                    result = new SdkState.InitResult(true, 0, null);
                } else {
                    result = new SdkState.InitResult(false, ERROR_INIT_FAILED, "init failed");
                }
            }
        } catch (Throwable e) {
            result = new SdkState.InitResult(false, ERROR_INIT_FAILED, String.valueOf(e.getMessage()));
        }
        synchronized (SdkLock.class) {
            SdkState.initResult = result;
            SdkState.state = result.success ? 2 : 3;
        }
    }
}
