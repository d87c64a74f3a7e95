package com.jalnotor.sdk.tick.sg;

import android.content.Context;
import android.net.Uri;

import com.ap.android.trunk.core.bridge.APCore;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import fendevia.config.PullConfig;

/**
 * The query a tick tracking request carries: the app, the slot and pull id, and the pull config's
 * track parameters.
 */
final class TrackUrlBuilder {

    static Map<String, String> buildParams(Context context, Map<String, String> extra, PullConfig pullConfig) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("appid", String.valueOf(APCore.getAppID()));
        if (pullConfig != null) {
            params.put("slot_id", pullConfig.slotId);
            params.put("spull_id", pullConfig.spullId);
            if (pullConfig.trackParams != null) {
                Iterator<String> keys = pullConfig.trackParams.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    params.put(key, pullConfig.trackParams.optString(key));
                }
            }
        }
        if (extra != null) {
            params.putAll(extra);
        }
        return params;
    }

    /** A link already used up (null) stays null. */
    static String build(String url, Map<String, String> params) {
        if (url == null) {
            return null;
        }
        Uri.Builder builder = Uri.parse(url).buildUpon();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (e.getValue() != null) {
                builder.appendQueryParameter(e.getKey(), e.getValue());
            }
        }
        return builder.build().toString();
    }
}
