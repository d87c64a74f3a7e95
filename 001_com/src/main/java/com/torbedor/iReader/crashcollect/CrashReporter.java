/*
 * Sends custom error reports to a MonitorCrash instance held in a static field. Every report
 * overload passes through reportWithException, which drops the report until setMonitor has
 * supplied a non-null monitor.
 */
package com.torbedor.iReader.crashcollect;

import com.apm.insight.MonitorCrash;

import java.util.HashMap;

public class CrashReporter {
    /**
     * Null until setMonitor runs; reports sent before then are discarded, not queued.
     */
    private static MonitorCrash reporter = null;


    public static void report(String id, String msg) {
        // A new Exception wraps msg so the monitor gets a stack trace, taken at this call.
        reportWithException(id, msg, new Exception(msg), null);
    }

    public static void reportWithExtras(String id, String msg, HashMap<String, String> extraInfo) {
        reportWithException(id, msg, new Exception(msg), extraInfo);
    }


    public static void reportWithException(String id, String msg, Throwable throwable, HashMap<String, String> extraInfo) {
        if (reporter != null) {
            reporter.reportCustomErr(id, msg, throwable, extraInfo);
        }
    }

    public static void setMonitor(MonitorCrash reporter)
    {
        CrashReporter.reporter = reporter;
    }

    public static void report(String id, String msg, Throwable throwable) {
        reportWithException(id, msg, throwable, null);
    }

    /** An exception caught on the thread of that handler. */
    public static void report(android.os.Handler handler, Throwable throwable) {
        // A null handler gives an empty thread name, so the message then starts with ": " and the
        // throwable's toString.
        String thread = handler == null ? "" : handler.getLooper().getThread().getName();
        reportWithException("exception", thread + ": " + throwable, throwable, null);
    }
}
