package com.peldedex.adcode;

import android.os.Build;
import android.util.Log;

import org.json.JSONObject;

/**
 * The uncaught exception handler SdkBootstrap installs: a crash is kept as a "crash-" file in the log
 * directory (CrashLogger), handed to the callback as JSON and then passed on to the handler it replaced.
 */
public class CrashReporter implements Thread.UncaughtExceptionHandler {
    public static CrashReporter instance;
    public StringCallback callback;
    public Thread.UncaughtExceptionHandler defaultHandler;

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            JSONObject report = new JSONObject();
            report.put("thread", thread.getName());
            report.put("stack", Log.getStackTraceString(throwable));
            report.put("initTime", SdkRuntime.initTime);
            report.put("time", System.currentTimeMillis());
            report.put("model", Build.MODEL);
            report.put("osVersion", Build.VERSION.RELEASE);
            String json = report.toString();
            // The file stays until the report is sent (CrashReporter2.cleanCrashFiles at the next start).
            CrashLogger.getInstance().writeCrashLog(json);
            if (callback != null) {
                callback.onResult(json);
            }
        } catch (Throwable ignored) {
        }
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, throwable);
        }
    }
}
