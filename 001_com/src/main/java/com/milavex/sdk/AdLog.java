package com.milavex.sdk;

import android.util.Log;

/**
 * The SDK's log: one tag, every level to logcat while logging is on (the default).
 */
public class AdLog {
    private static final String TAG = "MilavexSdk";
    private static boolean enabled = true;

    public static void setEnabled(boolean enabled) {
        AdLog.enabled = enabled;
    }

    public static void log(String msg) { if (enabled) Log.i(TAG, msg); }
    public static void info(String msg) { if (enabled) Log.i(TAG, msg); }
    public static void debug(String msg) { if (enabled) Log.d(TAG, msg); }
    public static void d(String tag, String msg) { if (enabled) Log.d(TAG, tag + ": " + msg); }
    public static void w(String msg) { if (enabled) Log.w(TAG, msg); }
    public static void w(String tag, String msg) { if (enabled) Log.w(TAG, tag + ": " + msg); }
    public static void w(String msg, Throwable e) { if (enabled) Log.w(TAG, msg, e); }
    public static void warn(String msg) { if (enabled) Log.w(TAG, msg); }
    public static void e(String msg) { if (enabled) Log.e(TAG, msg); }
    public static void e(String msg, Throwable e) { if (enabled) Log.e(TAG, msg, e); }
    public static void error(String msg) { if (enabled) Log.e(TAG, msg); }
    public static void error(String msg, Throwable e) { if (enabled) Log.e(TAG, msg, e); }
    public static void exception(String msg, Throwable e) { if (enabled) Log.e(TAG, msg, e); }
}
