package com.torbedor.iReader.task;

import java.util.HashMap;
import java.util.Map;

/**
 * The time spent per activity ("read", "listen"), kept for this run of the app; the reader's
 * timers add to it, the reading-rate and task code read it.
 */
public class ReadingStatsManager {

    private static final ReadingStatsManager INSTANCE = new ReadingStatsManager();

    private final Map<String, TimeRecord> records = new HashMap<>();

    public static ReadingStatsManager getInstance() {
        return INSTANCE;
    }

    /** The record of this activity, made empty on first use. */
    public synchronized TimeRecord getTimeRecord(String name) {
        TimeRecord record = records.get(name);
        if (record == null) {
            record = new TimeRecord();
            records.put(name, record);
        }
        return record;
    }

    /** A timer for the reader that adds its slots to this activity's record. */
    public ReadTimer createTimer(String name) {
        return new ReadTimer(getTimeRecord(name));
    }

    public static class TimeRecord {
        private long duration;

        /** Time spent, in ms. */
        public synchronized long getDuration() {
            return duration;
        }

        public synchronized void add(long ms) {
            duration += ms;
        }
    }

    /** The reading time kept for today (this run of the app), in seconds. */
    public static long getTodayReadTime() {
        return getInstance().getTimeRecord("read").getDuration() / 1000;
    }

    /** The network came back (from none to a type): the read time kept offline is uploaded now. */
    public static void onNetTypeChanged(int lastType, int newType) {
        if (lastType == com.torbedor.iReader.app.Device.NET_NONE && newType != com.torbedor.iReader.app.Device.NET_NONE) {
            TaskMgr.getInstance().uploadTasks();
        }
    }
}
