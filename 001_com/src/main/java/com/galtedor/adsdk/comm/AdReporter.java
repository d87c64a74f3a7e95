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

    public static void reportRequest(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("request", c, a, b, f, p, d, e, r, more); }
    public static void reportAdRequest(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("request", c, a, b, f, p, d, e, r, more); }
    public static void reportLoadSuccess(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("load_success", c, a, b, f, p, d, e, r, more); }
    public static void reportSuccess(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("load_success", c, a, b, f, p, d, e, r, more); }
    public static void reportLoadFail(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("load_fail", c, a, b, f, p, d, e, r, more); }
    public static void reportFailure(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("load_fail", c, a, b, f, p, d, e, r, more); }
    public static void reportBidSuccess(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("bid_success", c, a, b, f, p, d, e, r, more); }
    public static void reportBidFail(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("bid_fail", c, a, b, f, p, d, e, r, more); }
    public static void reportBidInfo(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("bid_info", c, a, b, f, p, d, e, r, more); }
    public static void reportBidNoAd(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("bid_no_ad", c, a, b, f, p, d, e, r, more); }
    public static void reportCached(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("cached", c, a, b, f, p, d, e, r, more); }
    public static void reportAvailableWithPrice(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("available", c, a, b, f, p, d, e, r, more); }
    public static void reportAvailableWithoutPrice(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("available", c, a, b, f, p, d, e, r, more); }
    public static void reportStateWithAd(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("state", c, a, b, f, p, d, e, r, more); }
    public static void reportStateNoAd(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("state_no_ad", c, a, b, f, p, d, e, r, more); }
    public static void reportStatus(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("state", c, a, b, f, p, d, e, r, more); }
    public static void reportStatusWithPrice(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("state", c, a, b, f, p, d, e, r, more); }
    public static void reportShow(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("show", c, a, b, f, p, d, e, r, more); }
    public static void reportAdShow(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("show", c, a, b, f, p, d, e, r, more); }
    public static void reportShowWithPrice(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("show", c, a, b, f, p, d, e, r, more); }
    public static void reportShowWithoutPrice(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("show", c, a, b, f, p, d, e, r, more); }
    public static void reportDisplay(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("show", c, a, b, f, p, d, e, r, more); }
    public static void reportExposure(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("exposure", c, a, b, f, p, d, e, r, more); }
    public static void reportImpression(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("exposure", c, a, b, f, p, d, e, r, more); }
    public static void reportPlayStartWithPrice(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("play_start", c, a, b, f, p, d, e, r, more); }
    public static void reportPlayStartWithoutPrice(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("play_start", c, a, b, f, p, d, e, r, more); }
    public static void reportClick(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("click", c, a, b, f, p, d, e, r, more); }
    public static void reportAdClick(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("click", c, a, b, f, p, d, e, r, more); }
    public static void reportClickWithPrice(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("click", c, a, b, f, p, d, e, r, more); }
    public static void reportClickWithoutPrice(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("click", c, a, b, f, p, d, e, r, more); }
    public static void reportClickNoAd(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("click_no_ad", c, a, b, f, p, d, e, r, more); }
    public static void reportClose(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("close", c, a, b, f, p, d, e, r, more); }
    public static void reportWin(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("win", c, a, b, f, p, d, e, r, more); }
    public static void reportSettle(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("settle", c, a, b, f, p, d, e, r, more); }
    public static void reportSettleWithoutPrice(Context c, Object a, Object b, int f, int p, Object d, Object e, String r, Object... more) { send("settle", c, a, b, f, p, d, e, r, more); }

    /** The JSON body of a report: more is [prices], [reason, bid type] or [reason, bid type, prices]. */
    public static JSONObject buildReport(String event, Object a, Object b, int format, int platform, Object d, Object e, String requestId, Object... more) {
        JSONObject jo = new JSONObject();
        try {
            jo.put("event", event);
            jo.put("app_id", GaltedorSDK.getInstance().getAppId());
            jo.put("sdk_version", GaltedorSDK.getVersion());
            jo.put("id1", a);
            jo.put("id2", b);
            jo.put("ad_format", format);
            jo.put("platform", platform);
            jo.put("id3", d);
            jo.put("id4", e);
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

    private static void send(String event, Context context, Object a, Object b, int format, int platform, Object d, Object e, String requestId, Object... more) {
        final JSONObject body = buildReport(event, a, b, format, platform, d, e, requestId, more);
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
