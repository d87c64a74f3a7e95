/*
 * Keeps today's reading time in two parts: local reading time, and a separate share recorded for
 * other devices that comes from comparing server totals with local ones. updateReadTime takes a
 * server total in minutes and caps it at one day. When that total differs from the last known
 * value, it stores it, stamps the date, recomputes the other-device share and sends a local
 * broadcast. getLatestValue loads the stored total once and discards it when the saved date is not
 * today, and a parallel reading-rate path does the same comparison against the foreground read
 * record.
 */
package com.torbedor.iReader.sign;

import android.content.Intent;
import android.text.TextUtils;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.torbedor.iReader.DB.SPHelper;
import com.torbedor.iReader.DB.SPHelperTemp;
import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.task.ReadingStatsManager;
import com.torbedor.iReader.tools.LOG;
import com.torbedor.iReader.tools.Util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ReadTimeHelper {

    public static final String TAG = "readTimeHelper";

    /**
     * 最大阅读时长
     */
    private static final int MAX_READ_MINUTES = 24 * 60;

    private static ReadTimeHelper instance;

    /**
     * Set once the stored total has been read, so getLatestValue does not read storage again while
     * lastReadTime is still negative.
     */
    private static volatile boolean loaded;
    private static int lastReadTime = -1;

    // 上次阅读时间忽略时长
    public static final int INVALID_TIME = -1;

    public static final int REPORT_INTERVAL_MS = 15 * 60 * 1000;

    private static String latestDate;

    public static ReadTimeHelper getInstance() {
        if (null == instance) {
            synchronized (ReadTimeHelper.class) {
                if (null == instance) {
                    instance = new ReadTimeHelper();
                }
            }
        }
        return instance;
    }

    private boolean isReadingRateToday() {
        String todayStr = new SimpleDateFormat("").format(new Date(System.currentTimeMillis()));
        //上次上报阅读速率
        String lastReadTimeDate = SPHelper.getInstance().getString("reading_rate_read_time_latest_date", "");
        return todayStr.equals(lastReadTimeDate);
    }

    /**
     * 当前日期是否修改过时间
     */
    private boolean isToday() {
        String todayStr = new SimpleDateFormat("").format(new Date(System.currentTimeMillis()));
        // latestDate is cached in memory after the first read and updated by saveLatestDate, so
        // storage is read only while the cache is empty.
        if (TextUtils.isEmpty(latestDate)) {
            latestDate = SPHelper.getInstance().getString("read_time_latest_date", "");
        }
        return todayStr.equals(latestDate);
    }

    private void syncOtherDeviceTime() {
        // 本地阅读时长为0时直接记录服务端时长；
        // 否则服务端时长超出本机阅读时长的部分记为其他设备阅读时长
        if (Util.getTodayReadingTime() == 0) {
            SPHelper.getInstance().setInt("read_time_on_other_devices", lastReadTime);
        } else {
            // Local time is treated as seconds and the stored values as minutes. Example: local
            // 1800 plus other devices 5 gives 2100; a server total of 50 becomes 3000, which is
            // larger, so the share becomes (3000 - 1800) / 60 = 20. A server total that does not
            // exceed the local sum leaves the share unchanged.
            int readTimeFromLocal = Util.getTodayReadingTime() + SPHelper.getInstance().getInt("read_time_on_other_devices", 0) * 60;
            int readTimeFromServer = lastReadTime * 60;
            if (readTimeFromServer > readTimeFromLocal) {
                int timeOnOtherDevice = (readTimeFromServer - Util.getTodayReadingTime()) / 60;
                SPHelper.getInstance().setInt("read_time_on_other_devices", timeOnOtherDevice);
            }
        }
    }

    /**
     * 保存当前日期
     */
    private void saveLatestDate() {
        String todayStr = new SimpleDateFormat("").format(new Date(System.currentTimeMillis()));
        latestDate = todayStr;
        SPHelper.getInstance().setString("read_time_latest_date", todayStr);
    }

    /**
     * 保存当前日期
     */
    private void saveReadingRateDate() {
        String todayStr = new SimpleDateFormat("").format(new Date(System.currentTimeMillis()));
        SPHelper.getInstance().setString("reading_rate_read_time_latest_date", todayStr);
    }

    /**
     * 获取累计阅读时长
     */
    public int getTotalReadTime() {
        // The result is in seconds: the minutes recorded for other devices times 60, plus local
        // time.
        return SPHelper.getInstance().getInt("read_time_on_other_devices", 0) * 60 + Util.getTodayReadingTime();
    }

    /**
     * 获取最新一次累计时间
     */
    public int getLatestValue() {
        if (isToday()) {
            // Because of the negative check, a total already set by updateReadTime is returned as
            // is.
            if (lastReadTime < 0 && !loaded) {
                loaded = true;
                lastReadTime = SPHelperTemp.getInstance().getInt("read_time_latest_value", INVALID_TIME);
            }
            return lastReadTime;
        } else {
            // A stale day's value is also overwritten in storage, so a later load cannot return
            // the previous day's total.
            SPHelperTemp.getInstance().setInt("read_time_latest_value", INVALID_TIME);
            lastReadTime = INVALID_TIME;
            return lastReadTime;
        }

    }


    /**
     * 获取阅读速率
     */

    public int getReadingRateTime() {
        int foregroundTime = (int) (ReadingStatsManager.getInstance().getTimeRecord("read").getDuration() / 1000);
        return foregroundTime + SPHelper.getInstance().getInt("read_time_on_other_devices_reading_rate", 0);
    }

    /**
     * 更新阅读速率
     */
    public void updateReadingRate(int readingRateTime) {
        LOG.D(ReadTimeHelper.TAG, "readingRate updateReadTime：  " + readingRateTime);
        // The stored rate share and date are reset before any validation, so even a negative input
        // clears the previous share.
        SPHelper.getInstance().setInt("read_time_on_other_devices_reading_rate", 0);
        saveReadingRateDate();

        if (readingRateTime < 0) {
            return;
        } else if (readingRateTime > MAX_READ_MINUTES) {
            // 最多一天
            readingRateTime = MAX_READ_MINUTES;
        }
        // 阅读速率
        int foregroundTime = (int) (ReadingStatsManager.getInstance().getTimeRecord("read").getDuration() / 1000);

        if (foregroundTime == 0) {
            //客户端无阅读数据，直接记录服务端时长
            SPHelper.getInstance().setInt("read_time_on_other_devices_reading_rate", readingRateTime);
        } else {
            if (isReadingRateToday()) {
                //如果是今天的阅读数据，直接合并计算
                foregroundTime += SPHelper.getInstance().getInt("read_time_on_other_devices_reading_rate", 0);
            } else {
                SPHelper.getInstance().setInt("read_time_on_other_devices_reading_rate", 0);
            }
            // Only the part of the server value above local foreground seconds is stored. For
            // example, 900 from the server against 600 local stores 300, and getReadingRateTime
            // then returns 600 + 300 = 900.
            if (readingRateTime > foregroundTime) {
                SPHelper.getInstance().setInt("read_time_on_other_devices_reading_rate", readingRateTime - foregroundTime);
            }
        }

    }

    public void sendTimeChangedBroadcast() {
        Intent intent = new Intent();
        intent.setAction("com.torbedor.iReader.dj.todayReadTimeBroadCast");
        LocalBroadcastManager.getInstance(APP.getAppContext()).sendBroadcast(intent);
        LOG.D(ReadTimeHelper.TAG, "updateReadTime： ----发送时长变化广播---- ");

    }

    public void updateReadTime(int readTime) {
        LOG.D(ReadTimeHelper.TAG, "updateReadTime：  " + readTime);

        // 小于零的数据直接忽略，不进行保存读取
        if (readTime < 0) {
            return;
        } else if (readTime > MAX_READ_MINUTES) {
            // 最多一天
            readTime = MAX_READ_MINUTES;
        }

        // A result of INVALID_TIME means there is no total for today, so any valid readTime then
        // counts as a change.
        int latestTime = getLatestValue();
        // 时长数据未发生变化时。 不发送广播
        if (latestTime != INVALID_TIME && readTime == latestTime) {
            // no data change , no need to store and send broadcast
            LOG.D(ReadTimeHelper.TAG, "updateReadTime： 未发送时长变化广播 ");
        } else {
            // lastReadTime must be set before syncOtherDeviceTime, which reads it. loaded is set
            // so that a later getLatestValue keeps this value instead of reloading.
            lastReadTime = readTime;
            loaded = true;
            // 直接存入sp
            SPHelperTemp.getInstance().setInt("read_time_latest_value", readTime);
            // Stamping today's date lets getLatestValue treat the stored total as current.
            saveLatestDate();
            syncOtherDeviceTime();
            LOG.D(ReadTimeHelper.TAG, "current time: " + lastReadTime + "");
            sendTimeChangedBroadcast();
        }
    }
}
