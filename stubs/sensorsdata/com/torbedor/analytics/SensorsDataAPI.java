/*
 * Stand-in for the analytics service's SDK entry (the service is outside this project). The app asks it to
 * send what it buffered and to record the screen's orientation; the stand-in keeps no buffer and only logs.
 */
package com.torbedor.analytics;

import android.util.Log;

public final class SensorsDataAPI {

    private static final String TAG = "SensorsData";
    private static final SensorsDataAPI INSTANCE = new SensorsDataAPI();
    private boolean trackScreenOrientation;

    private SensorsDataAPI() {
    }

    public static SensorsDataAPI sharedInstance() {
        return INSTANCE;
    }

    public void flush() {
        Log.d(TAG, "flush");
    }

    public void enableTrackScreenOrientation(boolean enable) {
        trackScreenOrientation = enable;
        Log.d(TAG, "track screen orientation: " + enable);
    }
}
