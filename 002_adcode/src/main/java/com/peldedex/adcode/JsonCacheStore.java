/*
 * Stores JSON text as strings under a key through AdUtils and the app context. Format 2 means a
 * JSON object and format 3 a JSON array. Text is parsed before saving, so text that fails to parse
 * is never written. Loading returns the parsed value for those two formats, or the raw string for
 * any other format.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonCacheStore {

    public void saveCache(String cache_key, String json, int format_type) {
        try {
            if (TextUtils.isEmpty(cache_key)) return;
            if (TextUtils.isEmpty(json)) return;
            switch (format_type) {
                case 2: {
                    new JSONObject(json);
                    break;
                }
                case 3: {
                    new JSONArray(json);
                    break;
                }
            }
            AdUtils.putString(AdSdkState.appContext, cache_key, json);
        } catch (Throwable t) {
        }
    }

    public Object loadCache(String cache_key, int format_type) {
        try {
            if (TextUtils.isEmpty(cache_key)) return null;
            String cached_json = AdUtils.getString(AdSdkState.appContext, cache_key);
            if (TextUtils.isEmpty(cached_json)) return null;
            switch (format_type){
                case 2:return new JSONObject(cached_json);
                case 3:return new JSONArray(cached_json);
            }
            return cached_json;
        } catch (Throwable e) {
            // A cached value that no longer parses is deleted, so the next load returns null
            // straight away.
            AdUtils.removeString(AdSdkState.appContext, cache_key);
        }
        return null;
    }
}
