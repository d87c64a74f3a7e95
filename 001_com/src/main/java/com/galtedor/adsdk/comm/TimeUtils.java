package com.galtedor.adsdk.comm;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Times as text for crash reports.
 */
public class TimeUtils {

    public static String getCurrentTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** A duration as hours, minutes and seconds, e.g. "1h2m3s". */
    public static String formatDuration(long millis) {
        long s = millis / 1000;
        return (s / 3600) + "h" + (s % 3600 / 60) + "m" + (s % 60) + "s";
    }
}
