/*
 * Static lookups over per-placement config entries held by one shared AdConfigChecker. They return
 * three things: the entry's time, a string value read for a placement and key, and a copy of the
 * entry's "bc" JSON object when its "oc" child has oType 1. Each public static method forwards to
 * the Holder instance. Each returns 0 or null, rather than throwing, when the id is empty, no
 * entry exists or reading fails.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import org.json.JSONObject;

public class AdCacheUtil {
    public final static AdConfigChecker manager;

    static {
        // 读取这些字段以先完成 SdkSettings 的初始化
        String channel = SdkSettings.channel;
        String version = SdkSettings.version;
        String host = SdkSettings.host;
        String appKey = SdkSettings.appKey;
        manager = new AdConfigChecker();
    }

    public static class Holder {
        public static final AdCacheUtil instance = new AdCacheUtil();
    }

    public static long getCacheTime(String placementId) {
        return Holder.instance.getCacheTime0(placementId);
    }

    private long getCacheTime0(String placementId) {
        // Stays 0 when the id is empty or configStore has no entry for it.
        long time = 0;
        if (!TextUtils.isEmpty(placementId)) {
            ConfigCacheEntry item = manager.configStore.getEntry(placementId);
            if (item != null) {
                time = item.time;
            }
        }
        return time;
    }

    public static String getCachedValue(String placementId, int key) {
        return Holder.instance.getCachedValue0(placementId, key);
    }

    private String getCachedValue0(String placementId, int key) {
        if (!TextUtils.isEmpty(placementId)) {
            DataCache store = manager.configStore;
            // Key and placement are joined by an underscore, e.g. "p1" and 3 give "p1_3". The
            // value itself comes from AdConfigHolder's config; configStore is only used to drop
            // that key when the read throws.
            String valueKey = placementId + "_" + key;
            try {
                String value = AdConfigHolder.INSTANCE.getConfig().getString(valueKey, null);
                if (!TextUtils.isEmpty(value)) {
                    return value;
                }
            } catch (Throwable v) {
                store.removeEntry(valueKey);
            }
        }
        return null;
    }

    public static JSONObject getBiddingJson(String placeId) {
        return Holder.instance.getBiddingJson0(placeId);
    }

    private JSONObject getBiddingJson0(String placeId) {
        try {
            ConfigCacheEntry item = manager.configStore.getEntry(placeId);
            if (item != null) {
                JSONObject config;
                // Only the read of the entry's data is done under the entry's own lock; the
                // parsing below runs outside it.
                synchronized (item) {
                    config = item.data;
                }
                JSONObject bc = config.optJSONObject("bc");
                if (bc != null) {
                    JSONObject obj = bc.optJSONObject("oc");
                    if (obj != null && obj.optInt("oType", 0) == 1) {
                        // A fresh object is rebuilt from the serialized bc, so callers can change
                        // the result without touching the cached entry. A null data field throws
                        // inside the try and yields null.
                        return new JSONObject(bc.toString());
                    }
                }
            }
        } catch (Throwable v) {
        }
        return null;
    }
}
