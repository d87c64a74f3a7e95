package com.torbedor.iReader.crashcollect;

import android.os.Handler;

import com.torbedor.iReader.tools.LOG;

/**
 * Reports errors the app catches as custom crashes through CrashReporter, and keeps background threads whose
 * failure must not end the app from crashing it.
 */
public class CrashHandler {
    private static final String TAG = "CrashHandler";
    private static final String CUSTOM_CRASH = "custom_crash";

    private static final CrashHandler INSTANCE = new CrashHandler();

    public static CrashHandler getInstance() {
        return INSTANCE;
    }

    /** An uncaught error on the thread is reported and ends only that thread. */
    public void wrapIgnoreThread(Thread thread) {
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                LOG.E(TAG, "ignored crash on " + t.getName(), e);
                throwCustomCrash(t.getName(), e);
            }
        });
    }

    public static void throwCustomCrash(Throwable throwable) {
        throwCustomCrash(CUSTOM_CRASH, throwable);
    }

    public static void throwCustomCrash(String id, Throwable throwable) {
        CrashReporter.reportWithException(id, String.valueOf(throwable.getMessage()), throwable, null);
    }

    /** An error caught in a handler's message. */
    public static void report(Handler handler, Throwable throwable) {
        throwCustomCrash(handler == null ? CUSTOM_CRASH : handler.getClass().getName(), throwable);
    }
}
