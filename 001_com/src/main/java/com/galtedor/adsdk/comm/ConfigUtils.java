package com.galtedor.adsdk.comm;

/**
 * Settings from the server's SDK config that the ad views read.
 */
public class ConfigUtils {
    private static volatile long reportDelay = 1000;

    /** Delay of a queued click report, ms. */
    public static long getReportDelay() {
        return reportDelay;
    }

    public static void setReportDelay(long delayMs) {
        if (delayMs >= 0) {
            reportDelay = delayMs;
        }
    }
}
