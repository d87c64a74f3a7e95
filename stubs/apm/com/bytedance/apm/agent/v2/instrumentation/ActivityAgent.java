// Stand-in for the APM SDK's activity tracer: the screens mark the start and end of their life-cycle
// calls; no trace is kept or sent.
package com.bytedance.apm.agent.v2.instrumentation;

public class ActivityAgent {
    public static void onTrace(String activityName, String methodName, boolean isStart) {
    }
}
