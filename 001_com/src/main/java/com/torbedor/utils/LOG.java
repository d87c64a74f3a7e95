package com.torbedor.utils;

import android.util.Log;

/**
 * The utils library's log. Each line also goes to the monitor the app sets (UtilsInit forwards it to iReader's LOG).
 */
public class LOG {
    public enum LEVEL {
        VERBOSE, DEBUG, INFO, WARN, ERROR
    }

    public interface LogMonitor {
        void onLog(String tag, String msg, LEVEL level);
    }

    private static boolean sDebug;
    private static LogMonitor sMonitor;

    public static void init(boolean debug) {
        sDebug = debug;
    }

    public static void setLogMonitor(LogMonitor monitor) {
        sMonitor = monitor;
    }

    public static void E(String tag, String msg) {
        if (sDebug) Log.e(tag, String.valueOf(msg));
        monitor(tag, msg, LEVEL.ERROR);
    }

    public static void e(Throwable t) {
        if (sDebug) Log.e("LOG", String.valueOf(t), t);
        monitor("LOG", String.valueOf(t), LEVEL.ERROR);
    }

    private static void monitor(String tag, String msg, LEVEL level) {
        LogMonitor monitor = sMonitor;
        if (monitor != null) monitor.onLog(tag, msg, level);
    }
}
