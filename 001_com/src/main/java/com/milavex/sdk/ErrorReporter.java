package com.milavex.sdk;

/**
 * Reports an SDK error that was caught: logged, and handed to CrashReporter.
 */
public class ErrorReporter {
    public static void report(Throwable e, String msg) {
        AdLog.error(msg, e);
        CrashReporter.report(e);
    }

    public static void report(Throwable e) {
        report(e, "sdk error");
    }
}
