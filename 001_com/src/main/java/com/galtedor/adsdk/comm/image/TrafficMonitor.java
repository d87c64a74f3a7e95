package com.galtedor.adsdk.comm.image;

import android.net.TrafficStats;

/**
 * Tags the network traffic of the current thread as the SDK's image traffic between begin and end.
 */
public class TrafficMonitor {
    static final int TAG = 0x6d680001;
    private static final TrafficMonitor instance = new TrafficMonitor();

    public static TrafficMonitor getInstance() {
        return instance;
    }

    public void begin() {
        TrafficStats.setThreadStatsTag(TAG);
    }

    public void end() {
        TrafficStats.clearThreadStatsTag();
    }
}
