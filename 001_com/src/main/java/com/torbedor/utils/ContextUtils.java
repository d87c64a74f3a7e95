package com.torbedor.utils;

import android.app.Application;

/**
 * Holds the application context for the utils library; UtilsInit sets it at start.
 */
public class ContextUtils {
    private static Application sContext;

    public static void init(Application application) {
        sContext = application;
    }

    public static Application getContext() {
        return sContext;
    }
}
