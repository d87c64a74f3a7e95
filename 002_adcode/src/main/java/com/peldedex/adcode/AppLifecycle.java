package com.peldedex.adcode;

import android.content.Context;

/**
 * The application's context, kept at the ADX init for the parts that work without a screen.
 */
public class AppLifecycle {
    public static Context context;

    public static void init(Context context) {
        AppLifecycle.context = context.getApplicationContext();
    }
}
