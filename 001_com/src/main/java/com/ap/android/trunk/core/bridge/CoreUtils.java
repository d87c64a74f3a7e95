/*
 * Static facade that forwards device, network, random-number, HTTP, download and tracking calls to
 * the SDK core CoreUtils. Results come back unchanged; the only added work is adapting listener
 * types. Network callbacks are wrapped in BridgeVolleyListener, and file downloads get anonymous
 * adapters that relay each core callback to the caller's listener in the order the core fires
 * them.
 */
package com.ap.android.trunk.core.bridge;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Keep;

import com.ap.android.trunk.core.bridge.noidentical.BridgeVolleyListener;

import java.io.File;
import java.util.Map;

@Keep
public class CoreUtils {

    /**
     * Passes the parallel key and value arrays straight to the core toMap; how mismatched lengths
     * are handled is decided there.
     */
    public static Map<String, Object> buildMap(String[] keys, Object[] values) {
        return com.ap.android.trunk.sdk.core.utils.CoreUtils.toMap(keys, values);
    }

    public static String getMac(Context context) {
        return com.ap.android.trunk.sdk.core.utils.CoreUtils.getMac(context);
    }

    public static String getNetName(Context context) {
        return com.ap.android.trunk.sdk.core.utils.CoreUtils.getNetName(context);
    }

    public static String getIMEI(Context context) {
        return com.ap.android.trunk.sdk.core.utils.CoreUtils.getIMEI(context);
    }

    public static String getAndroidID(Context context) {
        return com.ap.android.trunk.sdk.core.utils.CoreUtils.getAndroidID(context);
    }

    public static int[] getScreenSize(Context context) {
        return com.ap.android.trunk.sdk.core.utils.CoreUtils.getScreenSize(context);
    }

    public static Activity getCurrentResumedActivity() {
        return com.ap.android.trunk.sdk.core.utils.CoreUtils.getCurrentResumedActivity();
    }

    public static String getUrlByAPIKey(Context context, String key) {
        return com.ap.android.trunk.sdk.core.utils.CoreUtils.getUrlByAPIKey(context, key);
    }

    public static int getRandom(int bound) {
        return com.ap.android.trunk.sdk.core.utils.CoreUtils.getRandom(bound);
    }

    /**
     * Shifts the core's draw into the caller's range: for start 5 and end 10 it asks the core for
     * getRandom(5) and adds 5. An end below start gives the core a negative bound.
     */
    public static int getRandom(int start, int end) {
        return getRandom(end - start) + start;
    }

    /**
     * Wraps the caller's listener so the core request reports before, after, success, error and
     * cancel through the bridge listener type, with the response handed on as a String.
     */
    public static void requestAPI(Context context, final String apiName, boolean enableOssLog, Map<String, Object> params, VolleyListener<String> bridge) {
        com.ap.android.trunk.sdk.core.utils.CoreUtils.requestApi(context, apiName, enableOssLog, params, new BridgeVolleyListener<String>(bridge));
    }

    public static void volleyGetUrl(Context context, String url, final VolleyListener<String> bridge) {
        com.ap.android.trunk.sdk.core.utils.CoreUtils.volleyGetUrl(context, url, new BridgeVolleyListener<String>(bridge));
    }

    /**
     * Adapts the core small-file listener: the saved File or the failure reason reaches the bridge
     * listener without change.
     */
    public static void downloadFile(Context context, String url, final SmallFileLoadListener bridge) {
        com.ap.android.trunk.sdk.core.utils.CoreUtils.downloadFile(context, url, new com.ap.android.trunk.sdk.core.utils.SmallFileLoadListener() {
            @Override
            public void success(File savedFile) {
                bridge.success(savedFile);
            }

            @Override
            public void failed(String reason) {
                bridge.failed(reason);
            }
        });
    }

    /**
     * Forwards start, resume, progress (downloaded, length, progress), failure and finish events
     * one to one; chaos is passed to the core untouched.
     */
    public static void downloadFile(String url, String targetPath, String chaos, final FileLoadListener bridge) {
        com.ap.android.trunk.sdk.core.utils.CoreUtils.downloadFile(url, targetPath, chaos, new com.ap.android.trunk.sdk.core.utils.FileLoadListener() {
            @Override
            public void onStsrt() {
                bridge.onStsrt();
            }


            @Override
            public void onResumed() {
                bridge.onResumed();
            }


            @Override
            public void onProgress(int downloaded, int length, int progress) {
                bridge.onProgress(downloaded, length, progress);
            }


            @Override
            public void onFailed() {
                bridge.onFailed();
            }


            @Override
            public void onFinished() {
                bridge.onFinished();
            }
        });
    }

    public static void track(Context context, String url, int flag, Map<String, Object> params, long expiredTimes) {
        com.ap.android.trunk.sdk.core.utils.CoreUtils.track(context, url, flag, params, expiredTimes);
    }

}
