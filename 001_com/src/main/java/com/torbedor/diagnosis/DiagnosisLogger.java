package com.torbedor.diagnosis;

import android.util.Log;

/** Logs the errors of the diagnosis store; they never reach the caller. */
public class DiagnosisLogger {
    private static final String TAG = "Diagnosis";

    public static void logError(Throwable t) {
        Log.e(TAG, String.valueOf(t), t);
    }
}
