package com.peldedex.adcode;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One placement's config as the config cache keeps it: its id, when it was cached, its type and
 * its JSON.
 */
public class ConfigCacheEntry {
    public final String key;
    public final long time;
    public final int type;
    public JSONArray listData;
    public JSONObject data;

    public ConfigCacheEntry(String key, long time, int type) {
        this.key = key;
        this.time = time;
        this.type = type;
    }

    /** An entry without id or config JSON is neither stored nor handed out. */
    public boolean isValid() {
        return !TextUtils.isEmpty(key) && data != null;
    }
}
