package com.galtedor.adsdk.comm;

import android.util.Log;

/**
 * Log of the SDK: on while debug is set (see setDebug), errors always. The one-letter forms are the short names
 * the views use: d, i, w, e as in android.util.Log; b for a skipped step (warn), c for a state trace (info).
 */
public class SdkLog {
    private static boolean debug = true;

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void verbose(String tag, String msg) {
        if (debug) Log.v(tag, String.valueOf(msg));
    }

    public static void debug(String tag, String msg) {
        if (debug) Log.d(tag, String.valueOf(msg));
    }

    public static void info(String tag, String msg) {
        if (debug) Log.i(tag, String.valueOf(msg));
    }

    public static void warn(String tag, String msg) {
        if (debug) Log.w(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void log(String tag, String msg) {
        debug(tag, msg);
    }

    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void i(String tag, String msg) {
        info(tag, msg);
    }

    public static void w(String tag, String msg) {
        warn(tag, msg);
    }

    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void e(String tag, String msg, Throwable t) {
        error(tag, msg, t);
    }
}
