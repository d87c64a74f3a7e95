/*
 * Collects report fields as public strings and serializes them into one JSON object under
 * ReportKeys names. Callers set the fields, then call toJsonString, which writes every field into
 * the held json object and returns its text.
 */
package com.peldedex.adcode;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportData {
    /**
     * Every field starts non-null, so each key is written even if a caller never sets it; a field
     * set to null removes its key instead.
     */
    public String startTime = "2024-06-03 19:19:19";
    public String endTime = "2024-06-03 19:19:19";
    public String appId = "";
    public String appName = "";
    public String appVersion = "";
    public String packageName = "";
    public String deviceId = "";
    public String deviceModel = "";
    public String osVersion = "";
    public String networkType = "";
    public String carrier = "";
    public String ipAddress = "";
    public String adId = "";
    public String adType = "";
    public String sdkVersion = "";
    public String placement = "";
    public String price = "";
    public String currency = "";
    public String bidId = "";
    public String requestId = "";
    public String platform = "";
    public String country = "";
    public String language = "";
    public String extra = "";
    public String remark = "";

    /**
     * Kept across calls, so each toJsonString overwrites the same keys and any other keys already
     * put into it stay in the output.
     */
    public JSONObject json;
    public ReportData() {
        json = new JSONObject();
    }

    public String toJsonString() throws JSONException {
        json.put(ReportKeys.START_TIME, startTime);
        json.put(ReportKeys.END_TIME, endTime);
        json.put(ReportKeys.APP_ID, appId);
        json.put(ReportKeys.APP_NAME, appName);
        json.put(ReportKeys.APP_VERSION, appVersion);
        json.put(ReportKeys.PACKAGE_NAME, packageName);
        json.put(ReportKeys.DEVICE_ID, deviceId);
        json.put(ReportKeys.DEVICE_MODEL, deviceModel);
        json.put(ReportKeys.OS_VERSION, osVersion);
        json.put(ReportKeys.NETWORK_TYPE, networkType);
        json.put(ReportKeys.CARRIER, carrier);
        json.put(ReportKeys.IP_ADDRESS, ipAddress);
        json.put(ReportKeys.AD_ID, adId);
        json.put(ReportKeys.AD_TYPE, adType);
        json.put(ReportKeys.SDK_VERSION, sdkVersion);
        json.put(ReportKeys.PLACEMENT, placement);
        json.put(ReportKeys.PRICE, price);
        json.put(ReportKeys.CURRENCY, currency);
        json.put(ReportKeys.BID_ID, bidId);
        json.put(ReportKeys.REQUEST_ID, requestId);
        json.put(ReportKeys.PLATFORM, platform);
        json.put(ReportKeys.COUNTRY, country);
        json.put(ReportKeys.LANGUAGE, language);
        json.put(ReportKeys.EXTRA, extra);
        json.put(ReportKeys.REMARK, remark);

        // The text reflects the fields at call time; later changes need another call.
        return json.toString();
    }
}
