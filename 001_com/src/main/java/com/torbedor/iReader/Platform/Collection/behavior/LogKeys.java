/*
 * Builds identifiers for log records: a time-stamped id with a random suffix, and keys that join a
 * prefix, that id and further parts. The string constants are key names for log settings and
 * payload sections.
 */
package com.torbedor.iReader.Platform.Collection.behavior;

import android.annotation.SuppressLint;

import java.util.Calendar;
import java.util.Random;

public class LogKeys {
    public static final String UPLOAD_TIME = "uploadTime";
    public static final String RESERVE_DAYS = "reserveDays";
    public static final String UPLOAD_URL = "uploadUrl"; // 日志上传网址
    public static final String NETWORK_TYPE = "networkType";
    public static final String STATIC_DATA = "staticData";
    public static final String LOGS_DATA = "logsData";
    public static final String MESSAGE_SIZE = "messageSize";
    public static final String DATA_POINTS = "dataPoints";
    public static final String DIAGNOSIS_DATA_DJ = "diagnosisDataDJ";
    public static final String MASTER = "master";
    public static final String SLAVE = "slave";

    /**
     * 创建一个timestamp id
     *
     * @return
     */
    @SuppressLint("DefaultLocale")
    static String createTimestampId() {

        // The id is the two-digit year, month, day, hour, minute and second in local time,
        // followed by a six-digit random number, each zero-padded. For example, a time of 09:05:07
        // contributes "090507" just before the random part. One is added to the month because
        // Calendar.MONTH counts from 0.
        Calendar cal = Calendar.getInstance();
        int year = cal.get(Calendar.YEAR);
        int month = cal.get(Calendar.MONTH) + 1;
        int day = cal.get(Calendar.DAY_OF_MONTH);
        int hour = cal.get(Calendar.HOUR_OF_DAY);
        int minute = cal.get(Calendar.MINUTE);
        int second = cal.get(Calendar.SECOND);
        // The seed is the current millisecond, so two calls within the same millisecond get the
        // same random suffix.
        Random random = new Random(System.currentTimeMillis());
        int randomInt = Math.abs(random.nextInt()) % 1000000;

        return String.format("%02d%02d%02d%02d%02d%02d%06d", year % 100, month, day, hour, minute, second, randomInt);
    }

    /**
     * stat and timestamp are joined with no separator: stat "s", timestamp "t1" and id "7" give
     * "st1_7".
     */
    static String buildKey(String stat, String timestamp, String id) {
        return stat + timestamp + "_" + id;
    }

    /**
     * Like buildKey with the name inserted: ("s", "t1", "n", "7") gives "st1_n_7".
     */
    static String buildLongKey(String stat, String timestamp, String name, String id) {
        return stat + timestamp + "_" + name + "_" + id;
    }
}
