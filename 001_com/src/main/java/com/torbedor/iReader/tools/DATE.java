package com.torbedor.iReader.tools;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Dates and day boundaries (local time zone).
 */
public class DATE {
    public static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** 00:00 of the day the time lies in. */
    public static long getDayBegin(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    public static boolean isSameDayOfMillis(long t1, long t2) {
        return getDayBegin(t1) == getDayBegin(t2);
    }

    /** Whole days from the day of t2 to the day of t1. */
    public static int getOffsetDay(long t1, long t2) {
        return (int) Math.round((getDayBegin(t1) - getDayBegin(t2)) / (double) DAY_MILLIS);
    }

    /** Now by the server's clock when it is known. */
    public static long getFixedTimeStamp() {
        return Util.getServerTimeOrPhoneTime();
    }

    public static String getDateYMD() {
        return format("yyyy-MM-dd", getFixedTimeStamp());
    }

    public static String getDateYMDHM(long time) {
        return format("yyyy-MM-dd HH:mm", time);
    }

    public static String getDateYMDHMS(long time) {
        return format("yyyy-MM-dd HH:mm:ss", time);
    }

    /** Compares two "yyyy-MM-dd" dates: below 0 when d1 is earlier, 0 the same day, above 0 later. */
    public static int compareYMD(String d1, String d2) {
        if (d1 == null || d2 == null) return d1 == null ? (d2 == null ? 0 : -1) : 1;
        return Integer.signum(d1.compareTo(d2));
    }

    private static String format(String pattern, long time) {
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    /** 00:00 of today. */
    public static long getDayBegin() {
        return getDayBegin(System.currentTimeMillis());
    }
}
