package com.torbedor.iReader.tools;

import android.util.Log;

import com.torbedor.iReader.Platform.Collection.behavior.LogConfig;

/**
 * iReader's log: writes to logcat when enabled; APM tags mark start-up and reading metrics.
 * monitorLog takes the lines forwarded from com.torbedor.utils.LOG and the http layer.
 */
public class LOG {
    public static final String sDefaultTagStr = "iReader";
    public static final String APM_SCREEN_TAG = "apm_screen";
    public static final String DJ_APM_READ_DURATION = "dj_apm_read_duration";
    public static final String DJ_APM_OPEN_BOOK = "dj_apm_open_book";
    public static final String DJ_APM_INIT_AD_SDK = "dj_apm_init_ad_sdk";

    public enum LEVEL {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    public static boolean mEnable = true;

    public static void I(String tag, String msg) {
        if (mEnable) Log.i(tag(tag), String.valueOf(msg));
    }

    public static void D(String tag, String msg) {
        if (mEnable) Log.d(tag(tag), String.valueOf(msg));
    }

    public static void W(String tag, String msg) {
        if (mEnable) Log.w(tag(tag), String.valueOf(msg));
    }

    public static void E(String tag, String msg) {
        if (mEnable) Log.e(tag(tag), String.valueOf(msg));
    }

    public static void E(String tag, String msg, Throwable t) {
        if (mEnable) Log.e(tag(tag), String.valueOf(msg), t);
    }

    public static void d(String msg) {
        D(sDefaultTagStr, msg);
    }

    public static void i(String msg) {
        I(sDefaultTagStr, msg);
    }

    public static void e(Throwable t) {
        if (mEnable) Log.e(sDefaultTagStr, String.valueOf(t), t);
    }

    public static void e(String msg, Throwable t) {
        if (mEnable) Log.e(sDefaultTagStr, msg, t);
    }

    public static void APM_I(String tag, String msg) {
        I(tag, msg);
    }

    public static void APM_D(String tag, String msg) {
        D(tag, msg);
    }

    public static void APM_E(String tag, String msg) {
        E(tag, msg);
    }

    /** A line forwarded from another logger: goes to logcat and the log entry at its level. */
    public static void monitorLog(String tag, String msg, LEVEL level) {
        if (level == null) return;
        switch (level) {
            case VERBOSE:
            case DEBUG:
                D(tag, msg);
                break;
            case INFO:
                I(tag, msg);
                break;
            case WARN:
                W(tag, msg);
                break;
            default:
                E(tag, msg);
        }
        LogConfig.logMessage(tag, msg, level);
    }

    private static String tag(String tag) {
        return tag == null ? sDefaultTagStr : tag;
    }
}
