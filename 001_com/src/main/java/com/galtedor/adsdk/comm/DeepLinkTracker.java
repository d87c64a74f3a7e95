package com.galtedor.adsdk.comm;

import android.content.Context;
import android.text.TextUtils;

import com.galtedor.adsdk.base.BaseAdData;
import com.galtedor.adsdk.bean.TouchData;
import com.galtedor.adsdk.comm.thread.ThreadPoolManager;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

/**
 * Calls an ad's tracking urls (GET, with the ad's user agent) on the io pool. Click urls get the click's macros
 * filled in: __WIDTH__, __HEIGHT__, __DOWN_X__, __DOWN_Y__, __UP_X__, __UP_Y__, __TS__, __CLICK_DATA__,
 * __CLICK_EXTRA__.
 */
public class DeepLinkTracker {
    private static final String TAG = "galtedor_track";

    public static void report(Context context, String url, String ua) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ThreadPoolManager.getIoExecutor().execute(() -> get(url, ua));
    }

    public static void reportClick(Context context, BaseAdData ad, int width, int height, TouchData touch, List<String> urls,
                                   String clickData, String clickExtra) {
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            report(context, fillClickMacros(url, width, height, touch, clickData, clickExtra), ad == null ? null : ad.ua);
        }
    }

    static String fillClickMacros(String url, int width, int height, TouchData touch, String clickData, String clickExtra) {
        if (url == null) {
            return null;
        }
        TouchData t = touch != null ? touch : TouchData.createInvalid();
        return url.replace("__WIDTH__", String.valueOf(width))
                .replace("__HEIGHT__", String.valueOf(height))
                .replace("__DOWN_X__", String.valueOf(t.startX))
                .replace("__DOWN_Y__", String.valueOf(t.startY))
                .replace("__UP_X__", String.valueOf(t.endX))
                .replace("__UP_Y__", String.valueOf(t.endY))
                .replace("__TS__", String.valueOf(System.currentTimeMillis()))
                .replace("__CLICK_DATA__", clickData == null ? "" : clickData)
                .replace("__CLICK_EXTRA__", clickExtra == null ? "" : clickExtra);
    }

    static boolean get(String url, String ua) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            if (!TextUtils.isEmpty(ua)) {
                conn.setRequestProperty("User-Agent", ua);
            }
            int code = conn.getResponseCode();
            AdLog.debug(TAG, "track " + code + " " + url);
            return code >= 200 && code < 400;
        } catch (Exception e) {
            AdLog.warn(TAG, "track fail " + url + " " + e);
            return false;
        } finally {
            if (conn != null) conn.disconnect();
        }
    }
}
