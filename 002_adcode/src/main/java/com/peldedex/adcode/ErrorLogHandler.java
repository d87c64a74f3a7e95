package com.peldedex.adcode;

import android.content.Context;

import org.json.JSONObject;

/**
 * The SDK's error log: errors it is told of are written to the log directory (CrashLogger) and handed
 * to the callback SdkBootstrap.init gives it.
 */
public class ErrorLogHandler {
    public static final ErrorLogHandler instance = new ErrorLogHandler();
    public Context context;
    public String logPath;
    public StringCallback callback;

    public static ErrorLogHandler getInstance() {
        return instance;
    }

    public void init(Context context, String logPath, StringCallback callback) {
        this.context = context.getApplicationContext();
        this.logPath = logPath;
        this.callback = callback;
    }
}
