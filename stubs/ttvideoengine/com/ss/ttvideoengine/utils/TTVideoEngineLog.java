package com.ss.ttvideoengine.utils;

import android.util.Log;

/** Stand-in for the volcengine video engine SDK: its debug log. */
public final class TTVideoEngineLog {
    private TTVideoEngineLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }
}
