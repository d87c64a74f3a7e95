package com.torbedor.iReader.read.ui;

/** Whether a reading session earned the app's rating request: half an hour read or more. */
public class ReadRewardChecker {
    static final long MIN_READ_MILLIS = 30 * 60 * 1000L;

    public static boolean check(Long readMillis) {
        return readMillis != null && readMillis >= MIN_READ_MILLIS;
    }
}
