package com.peldedex.adcode;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * The SDK's own adapter, registered under key 1 of AdapterRegistry at init: its callback is the
 * SDK's logger (AdapterRegistry.getProvider): it hands the ad events to the plugins
 * (AdEventReporter) and logs them, as it logs the events sent to it (e.g. 0,1 once the config is read).
 */
public class AdInitializer2 implements AdEventListener2 {
    public static final String TAG = "PeldedexAd";

    public Context context;
    public final Logger logger = new Logger();

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public Callback2 getCallback() {
        return logger;
    }

    @Override
    public void dispatchEvent(int type, int value, Object... args) {
        logger.logEvent(type, value, Arrays.toString(args));
    }

    public static class Logger extends AdEventReporter {
        public static String join(Object... param) {
            return param == null ? "" : Arrays.toString(param);
        }

        @Override
        public void logDebug(Object... param) {
            super.logDebug(param);
            Log.d(TAG, join(param));
        }

        @Override
        public void logInfo(Object... param) {
            super.logInfo(param);
            Log.i(TAG, join(param));
        }

        @Override
        public void logWarn(Object... param) {
            super.logWarn(param);
            Log.w(TAG, join(param));
        }

        @Override
        public void logError(Object... param) {
            super.logError(param);
            Log.e(TAG, join(param));
        }

        @Override
        public void logVerbose(Object... param) {
            Log.v(TAG, join(param));
        }

        @Override
        public void logEvent(Object... param) {
            super.logEvent(param);
            Log.i(TAG, "event " + join(param));
        }

        @Override
        public void logTrace(Object... param) {
            super.logTrace(param);
            Log.v(TAG, "trace " + join(param));
        }
    }
}
