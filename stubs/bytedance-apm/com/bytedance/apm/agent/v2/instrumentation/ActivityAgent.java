/*
 * Stand-in for the APM service's activity tracer (the performance monitoring service is outside this project).
 * Screens call onTrace at the start and end of their lifecycle methods; the stand-in measures nothing and sends
 * nothing, it only writes the trace points to the log.
 */
package com.bytedance.apm.agent.v2.instrumentation;

import android.util.Log;

public final class ActivityAgent {
    private static final String TAG = "ApmActivityAgent";

    private ActivityAgent() {
    }

    public static void onTrace(String activityName, String method, boolean begin) {
        Log.v(TAG, activityName + "." + method + (begin ? " begin" : " end"));
    }
}
