package com.torbedor.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * The main-thread handler of the utils library (UtilsInit sets it at start).
 */
public class HandlerUtil {
    private static Handler sHandler;

    public static void setCurrentHandler(Handler handler) {
        sHandler = handler;
    }

    /** Runs r at once on the main thread, else posts it there. */
    public static void runOnUiThread(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }
}
