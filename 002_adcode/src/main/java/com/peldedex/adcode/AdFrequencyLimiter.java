/*
 * Enforces daily show, request and click caps, a minimum request interval and a time-window
 * frequency cap per ad code. Counts and timestamps live in a SharedPreferences file named by the
 * license code. Each check sets limitCode to its own reason code when it blocks. limitCode is not
 * cleared here, so it holds the code of the last check that blocked.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AdFrequencyLimiter {
    
    /**
     * Set to 1001 (click), 1002 (window), 1003 (interval), 1004 (request) or 1005 (show) by the
     * check that last blocked.
     */
    public String limitCode;
    public SharedPreferences prefs;

    /**
     * mode is not used; only licenseCode picks the preferences file.
     */
    public AdFrequencyLimiter(String licenseCode, int mode){
        prefs = AdSdkState.getContext().getSharedPreferences(licenseCode, Context.MODE_PRIVATE);
    }

    /**
     * Gives the local date as eight digits, year then month then day. Counters compare against it
     * to spot a new day, and it is empty if formatting throws.
     */
    public String getTodayDate() {
        long timestamp = System.currentTimeMillis();
        String todayDate = "";
        try {
            SimpleDateFormat simpleDate = new SimpleDateFormat("yyyyMMdd");
            todayDate = simpleDate.format(new Date(timestamp));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return todayDate;
    }
    /**
     * The write is queued on the cached thread pool and applied asynchronously, so a read made
     * right after may still see the old value. A null value removes the key, and write errors are
     * ignored.
     */
    public void saveString(final String key, final String clickCode) {
        ThreadPools.getCachedPool().execute(new Runnable() {

            @Override
            public void run() {
                try {
                    prefs.edit().putString(key, clickCode).apply();
                } catch (Throwable e1) {

                }
            }
        });
    }

    /**
     * 每日展示上限是否超过
     */
    public boolean checkDailyShowLimit(final String codeId, int dayLimit) {
        boolean isLimit = false;
        if (dayLimit > 0) {
            // Counts live under a fixed prefix plus codeId and are read with mode 100, so a count
            // from an earlier day reads as 0.
            String clickLimitKey = "api_i_dsh" + codeId;
            // A dayLimit of 0 or less disables this check; otherwise reaching the limit counts as
            // blocked, e.g. 3 shows against a limit of 3.
            int dayShow = this.getDailyCount(clickLimitKey, 100);  //获取当天真实展示次数
            if (dayShow >= dayLimit) {     //是否限制了每天展示
                isLimit = true;
            }
            if (isLimit) {
                limitCode = "1005";
            }
        }
        return isLimit;
    }
    /**
     * 每日请求上限是否超过
     */
    public boolean checkDailyRequestLimit(final String codeId, int dayLimit) {
        boolean isLimit = false;
        if (dayLimit > 0) {
            // Same scheme as the show check, under its own key prefix.
            String clickLimitKey = "api_i_drl" + codeId;
            int dayShow = this.getDailyCount(clickLimitKey, 100);  //获取当天真实请求次数
            if (dayShow >= dayLimit) {     //是否限制了每天请求
                isLimit = true;
            }
            if (isLimit) {
                limitCode = "1004";
            }
        }
        return isLimit;
    }
    /**
     * 每日点击上限是否超过
     */
    public boolean checkDailyClickLimit(final String codeId, int dayLimit) {
        boolean isLimit = false;
        if (dayLimit > 0) {
            // Same scheme as the show check, under its own key prefix.
            String clickLimitKey = "api_i_dcl" + codeId;
            int dayClick = this.getDailyCount(clickLimitKey, 100);  //获取当天点击次数
            if (dayClick >= dayLimit) {     //是否限制了每天点击
                isLimit = true;
            }
            if (isLimit) {
                limitCode = "1001";
            }
        }
        return isLimit;
    }
    /**
     * 请求时间间隔限制
     */
    public boolean checkRequestInterval(final String codeId, long second) {
        boolean isLimit = false;
        // A second of 0 or less disables the check.
        if (second > 0) {
            long ts = System.currentTimeMillis();  //当前时间
            long lastTimestamp = 0;
            String requestTSKey = "api_i_rin_lt" + codeId;
            try{
                // A timestamp that is missing or unreadable counts as 0, so the elapsed time
                // becomes the full current epoch value.
                lastTimestamp = prefs.getLong(requestTSKey, 0);  //获取上次时间
            }catch (Throwable e){

            }
            // Elapsed time is in milliseconds and is compared directly with second as passed.
            long interval = (ts - lastTimestamp);   //毫秒
            if (interval < second) {    //是否在间隔时间内
                isLimit = true;
            }
            if (isLimit) {
                limitCode = "1003";
            }

        }
        return isLimit;
    }

    /**
     * Stored values look like "<date>_<count>"; the new value is todayDate plus the old count plus
     * 1, e.g. a stored count of 4 becomes 5. With no stored value, the count starts at 1.
     */
    public void incrementCounter(String todayDate, String countKey){
        int dayCount = 0;
        String dayData = "";
        try {
            dayData = prefs.getString(countKey, null);  //获取当天数据
        }catch (Throwable e){

        }
        if (TextUtils.isEmpty(dayData)) { //从未保存
            saveString(countKey, todayDate + "_" + (dayCount + 1));
        } else {
            // The stored date is not checked here; callers reading with mode 100 get the reset of
            // a stale day.
            String[] arr = dayData.split("_");
            dayCount = Integer.parseInt(arr[1]);
            saveString(countKey, todayDate + "_" + (dayCount + 1));
        }
    }

    /**
     * Parses "<date>_<count>". Mode 100 returns the count only if the date is today, and otherwise
     * deletes the key and returns 0. Mode 200 returns the count whatever its date. Other modes,
     * and a missing value, give 0.
     */
    public int getDailyCount(String countKey, int adMode){
        int dayCount = 0;
        String dayData = "";
        try {
            dayData = prefs.getString(countKey, null);  //获取当天数据
        }catch (Throwable e){

        }
        if (!TextUtils.isEmpty(dayData)) {
            String[] arr = dayData.split("_");
            String todayDate = arr[0];
            if (adMode == 100){
                if (todayDate.equals(this.getTodayDate())) {
                    dayCount = Integer.parseInt(arr[1]);
                }else{
                    saveString(countKey, null);
                }
            }else if (adMode == 200){
                dayCount = Integer.parseInt(arr[1]);
            }
        }
        return dayCount;
    }

    /**
     * 时间窗口内频率限制
     */
    public boolean checkHourlyFrequency(final String codeId, int hourLimit, long minutes) {
        boolean isLimit = false;
        if (hourLimit > 0) {
            // A window of 0 or less falls back to 30 minutes.
            if (minutes <= 0){
                minutes = 30;
            }
            String showCountKey = "apiidhfc" + codeId;
            // The count is read with mode 200, so it is not reset at the day boundary.
            int countHour = this.getDailyCount(showCountKey, 200);
            long ts = System.currentTimeMillis() / 1000;   //秒
            long lastTimestamp = 0;
            String lastTsKey = "api_i_dhfi_lt" + codeId;
            try {
                lastTimestamp = prefs.getLong(lastTsKey, 0);   //秒
            }catch (Throwable e){

            }
            // Timestamps here are in seconds; dividing the gap by 60 gives whole minutes.
            long distance = (ts - lastTimestamp) / 60;
            // Blocks only when both hold: the last timestamp is within the window and the count
            // has reached hourLimit. For example, 10 minutes ago with a 30-minute window and 5
            // against a limit of 5 blocks.
            if (distance < minutes) {
                if (countHour >= hourLimit){
                    isLimit = true;
                }
            }
            if (isLimit) {
                limitCode = "1002";
            }
        }
        return isLimit;
    }
}
