package com.galtedor.adsdk.comm;

import android.content.Context;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.base.AdApiRequest;
import com.galtedor.adsdk.comm.thread.ThreadPoolManager;
import com.galtedor.adsdk.ext.model.AdReportInfo;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * The reports of the adapters to the SDK's server. Every report names its event and carries the same eight values
 * (context; the source's two ids; ad format; network; two more ids; request id), then optionally a reason and a bid
 * type, and the prices (AdReportInfo). The report is posted as JSON on the io pool; a failed post is dropped.
 */
public class AdReporter {
    private static final String TAG = GaltedorSDK.TAG + "AdReporter";

    public static void reportRequest(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("request", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportAdRequest(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("request", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportLoadSuccess(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("load_success", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportSuccess(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("load_success", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportLoadFail(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("load_fail", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportFailure(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("load_fail", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportBidSuccess(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("bid_success", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportBidFail(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("bid_fail", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportBidInfo(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("bid_info", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportBidNoAd(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("bid_no_ad", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportCached(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("cached", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportAvailableWithPrice(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("available", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportAvailableWithoutPrice(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("available", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportStateWithAd(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("state", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportStateNoAd(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("state_no_ad", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportStatus(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("state", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportStatusWithPrice(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("state", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportShow(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("show", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportAdShow(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("show", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportShowWithPrice(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("show", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportShowWithoutPrice(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("show", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportDisplay(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("show", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportExposure(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("exposure", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportImpression(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("exposure", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportPlayStartWithPrice(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("play_start", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportPlayStartWithoutPrice(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("play_start", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportClick(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("click", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportAdClick(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("click", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportClickWithPrice(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("click", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportClickWithoutPrice(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("click", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportClickNoAd(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("click_no_ad", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportClose(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("close", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportWin(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("win", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportSettle(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("settle", context, id1, id2, format, platform, id3, id4, requestId, more); }
    public static void reportSettleWithoutPrice(Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) { send("settle", context, id1, id2, format, platform, id3, id4, requestId, more); }

    /** The JSON body of a report: more is [prices], [reason, bid type] or [reason, bid type, prices]. */
    public static JSONObject buildReport(String event, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("event", event);
            jo.put("app_id", GaltedorSDK.getInstance().getAppId());
            jo.put("sdk_version", GaltedorSDK.getVersion());
            jo.put("id1", id1);
            jo.put("id2", id2);
            jo.put("ad_format", format);
            jo.put("platform", platform);
            jo.put("id3", id3);
            jo.put("id4", id4);
            jo.put("req_id", requestId);
            if (more != null && more.length >= 2) {
                jo.put("reason", more[0]);
                jo.put("bid_type", more[1]);
            }
            if (more != null && more.length > 0 && more[more.length - 1] instanceof AdReportInfo) {
                jo.put("price", ((AdReportInfo) more[more.length - 1]).toJson());
            }
            jo.put("ts", System.currentTimeMillis());
        } catch (Exception ex) {
        }
        return jo;
    }

    private static void send(String event, Context context, Object id1, Object id2, int format, int platform, Object id3, Object id4, String requestId, Object... more) {
        final JSONObject body = buildReport(event, id1, id2, format, platform, id3, id4, requestId, more);
        AdLog.debug(TAG, body.toString());
        ThreadPoolManager.getIoExecutor().execute(() -> post(AdApiRequest.getInstance().getInternalReportUrl(), body.toString()));
    }

    static boolean post(String url, String body) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setDoOutput(true);
            conn.setRequestMethod("POST");
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
            return conn.getResponseCode() == 200;
        } catch (Exception ex) {
            AdLog.warn(TAG, "report fail " + ex);
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
