package com.ap.android.trunk.sdk.core.utils;

import android.app.Application;
import android.content.Context;

/**
 * The application Context when nobody has handed one to the SDK yet, read from the running
 * ActivityThread.
 */
public class ContextProvider {
    private static Context context;

    public static Context getContext() {
        if (context == null) {
            try {
                Object app = RefUtils.invokeMethod(null, RefUtils.getMethod(RefUtils.getClass("android.app.ActivityThread"), "currentApplication"));
                if (app instanceof Application) {
                    context = ((Application) app).getApplicationContext();
                }
            } catch (Throwable e) {
                // stays null
            }
        }
        return context;
    }
}
