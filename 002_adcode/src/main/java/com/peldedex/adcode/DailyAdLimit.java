/*
 * Keeps per-day counts of ad requests, exposures, clicks and downloads for one type id and checks
 * them against a creative's limits. The counts start dated today. checkLimit and increaseCount
 * first compare the stored date with today's formatted date and zero every count when the day has
 * changed. restore and toJson move the counts in and out of a JSON object under "dl", using the
 * short keys dt, rc, ec, cc and dc.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import org.json.JSONObject;

public class DailyAdLimit extends AdInfoBase {

    public String date;
    public int requestCount;
    public int exposureCount;
    public int clickCount;
    public int downloadCount;

    public DailyAdLimit(String typeId) {
        super(typeId);
        this.date = today();
    }

    /**
     * Counts are taken only when all five fields are present and the stored date equals this
     * object's date. A missing field throws inside the try and gives false, as does an earlier
     * day, and either way the counts stay unchanged.
     */
    public boolean restore(JSONObject jo) {
        try {
            JSONObject jsonObject = jo.getJSONObject("dl");
            if (jsonObject != null) {
                String dt = jsonObject.getString("dt");
                int rc = jsonObject.getInt("rc");
                int ec = jsonObject.getInt("ec");
                int cc = jsonObject.getInt("cc");
                int dc = jsonObject.getInt("dc");
                if (!TextUtils.isEmpty(dt) && TextUtils.equals(dt,date)) {
                    date = dt;
                    requestCount = rc;
                    exposureCount = ec;
                    clickCount = cc;
                    downloadCount = dc;
                    return true;
                }
            }
        } catch (Throwable e) {

        }
        return false;
    }

    public final void reset(){
        date=AdSdkUtils.formatDate(System.currentTimeMillis());
        requestCount = 0;
        exposureCount = 0;
        clickCount = 0;
        downloadCount = 0;
    }

    /**
     * Returns null when date is null or a put fails, so callers must handle a null result.
     */
    public JSONObject toJson() {
        JSONObject jsonObject = null;
        try {
            if (date != null) {
                JSONObject jo = new JSONObject();
                jo.put("dt",date);
                jo.put("rc", requestCount);
                jo.put("ec", exposureCount);
                jo.put("cc", clickCount);
                jo.put("dc", downloadCount);
                jsonObject = new JSONObject();
                jsonObject.put("dl", jo);
            }
        } catch (Throwable e) {

        }
        return jsonObject;
    }

    /**
     * A limit of zero or below means no limit. The checks run in the order request, exposure,
     * click, download, and the first one hit decides: with requestLimit 5 and requestCount 5 the
     * result is 100101 even if clicks are also over. Failure 100108 comes back when today's date
     * or the stored date is null.
     */
    public ResultHolder checkLimit(AdCreative adCreative) {
        String nowDate = AdSdkUtils.formatDate(System.currentTimeMillis());
        if (nowDate != null && date != null) {
            if(!TextUtils.equals(nowDate,date)){
                reset();
            }
            if (adCreative.requestLimit > 0 && requestCount >= adCreative.requestLimit) {
                // 表示超过了广告请求的限制
                return ResultHolder.createFailure(100101);
            }
            if (adCreative.exposureLimit > 0 && exposureCount >= adCreative.exposureLimit) {
                return ResultHolder.createFailure(100102);
            }
            if (adCreative.clickLimit > 0 && clickCount >= adCreative.clickLimit) {
                // 表示超过了广告点击的限制
                return ResultHolder.createFailure(100103);
            }
            if (adCreative.downloadLimit > 0 && downloadCount >= adCreative.downloadLimit) {
                // 表示超过了广告下载的限制
                return ResultHolder.createFailure(100104);
            }
            return new ResultHolder();
        }
        return ResultHolder.createFailure(100108);
    }

    public final String today(){
        return AdSdkUtils.formatDate(System.currentTimeMillis());
    }


    /**
     * Event types 1 to 4 raise the request, exposure, click and download counts; any other type
     * returns false and counts nothing. A null today's date skips the day rollover, but the event
     * is still counted.
     */
    public boolean increaseCount(int eventType) {

        String nowDate = AdSdkUtils.formatDate(System.currentTimeMillis());
        if (nowDate != null) {
            if(!TextUtils.equals(nowDate,date)){
                reset();
            }

        }

        switch (eventType) {
            case 1:
                ++requestCount;
                break;
            case 2:
                ++exposureCount;
                break;
            case 3:
                ++clickCount;
                break;
            case 4:
                ++downloadCount;
                break;
            default:
                return false;
        }
        return true;
    }
}
