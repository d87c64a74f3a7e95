package com.milavex.sdk;

import android.util.Log;

/**
 * Sends a caught exception to the SDK's log server, unless the active config turns crash
 * reports off.
 */
public class CrashReporter {
    public static void report(Throwable e) {
        ConfigManager config = ConfigManager.instance;
        if (e == null || (config != null && !config.isEnableReportCrash())) {
            return;
        }
        LogSender.getInstance().sendLog("crash", Log.getStackTraceString(e));
    }
}
