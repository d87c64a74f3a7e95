// Stand-in for the APM crash monitor SDK: custom error reports go to the log instead of a crash server.
package com.apm.insight;

import android.util.Log;

import java.util.Map;

public class MonitorCrash {
    public void reportCustomErr(String id, String msg, Throwable throwable, Map<String, String> extraInfo) {
        Log.w("MonitorCrash", id + ": " + msg + (extraInfo == null ? "" : " " + extraInfo), throwable);
    }
}
