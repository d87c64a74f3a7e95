package com.galtedor.adsdk.comm;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The server's switches for the crash monitor and the upload of crash files, kept in preferences (both on until
 * the server turns them off). refresh re-reads them.
 */
public class CrashSwitch {
    private static final String PREFS = "galtedor_crash_switch";
    private static Boolean monitor;
    private static Boolean upload;

    public static synchronized void refresh(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        monitor = sp.getBoolean("monitor", true);
        upload = sp.getBoolean("upload", true);
    }

    public static synchronized void save(Context context, boolean monitorOn, boolean uploadOn) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putBoolean("monitor", monitorOn).putBoolean("upload", uploadOn).apply();
        monitor = monitorOn;
        upload = uploadOn;
    }

    public static synchronized boolean isMonitorEnabled(Context context) {
        if (monitor == null) refresh(context);
        return monitor;
    }

    public static synchronized boolean isUploadEnabled(Context context) {
        if (upload == null) refresh(context);
        return upload;
    }
}
