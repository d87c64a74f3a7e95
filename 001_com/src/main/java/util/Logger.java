package util;

import android.util.Log;

/** The identity module's log. */
public class Logger {
    public static void debug(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void printStackTrace(Throwable e) {
        Log.w("Identity", e);
    }
}
