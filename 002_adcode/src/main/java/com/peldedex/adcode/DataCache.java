/*
 * Keeps ad config entries in a concurrent in-memory map, backed by JSON string records in the
 * config store from AdConfigHolder. getEntry checks memory first and otherwise loads the record
 * through loadEntry. loadEntry parses the format written by saveEntry and deletes records that
 * fail to parse, are invalid or carry another id. removeEntry clears both the map and the stored
 * record. Every method swallows exceptions, so failures show up only as null or false results.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 缓存条目的内存与持久化存储
 */
public class DataCache {

    public static final String timeKey = EncodedKeys.TIME;
    public static final String idKey = EncodedKeys.ID;
    public static final String typeKey = EncodedKeys.TYPE;
    public static final String listKey = EncodedKeys.LIST;

    /**
     * Entries read from storage, keyed by ad id; filled only by getEntry and emptied by
     * removeEntry.
     */
    public final Map<String, ConfigCacheEntry> memoryCache = new ConcurrentHashMap<>();

    /**
     * Guards getEntry's check-then-load sequence and the map removal in removeEntry.
     */
    public final Object lock = new Object();

    /**
     * Static, so it is shared by all DataCache instances; this class touches it only inside
     * getEntry while holding that instance's lock.
     */
    public static final Set<String> loadingKeys = new HashSet<>();

    public final void saveEntry(ConfigCacheEntry entry) {
        // Invalid entries are not written, and any exception, such as a null entry or null data
        // object, drops the save silently.
        try {
            if (entry.isValid()) {
                JSONObject obj = new JSONObject();
                obj.put(idKey, entry.key);
                // 20121 is the type written for every saved entry; loadEntry reads it back as the
                // ConfigCacheEntry type.
                obj.put(typeKey, 20121);
                obj.put(timeKey, entry.time);
                synchronized (entry) {
                    obj.put(listKey, entry.listData);
                }
                JSONObject data;
                synchronized (entry) {
                    data = entry.data;
                }
                // The data object is serialized and reparsed into a copy, so removing the bc key
                // for storage leaves entry.data untouched in memory.
                String raw = data.toString();
                JSONObject copy = new JSONObject(raw);
                if (copy.has("bc")) copy.remove("bc");
                obj.put("data", copy);
                String text = obj.toString();
                // The record is stored under the entry's own key, and loadEntry later requires
                // that key to match the id inside the record.
                AdConfigHolder.INSTANCE.getConfig().edit().putString(entry.key, text).apply();
            }
        } catch (Throwable e) {
        }
    }

    public final ConfigCacheEntry loadEntry(String adid) {
        ConfigCacheEntry result = null;
        if (!TextUtils.isEmpty(adid)) {
            try {
                String raw = AdConfigHolder.INSTANCE.getConfig().getString(adid, null);
                if (!TextUtils.isEmpty(raw)) {
                    // All five fields are required; the JSONObject getters throw on a missing key,
                    // which lands in the catch and deletes the record.
                    JSONObject obj = new JSONObject(raw);
                    int t = obj.getInt(typeKey);
                    long time = obj.getLong(timeKey);
                    String id = obj.getString(idKey);
                    JSONObject data = obj.getJSONObject("data");
                    JSONArray listData = obj.getJSONArray(listKey);
                    ConfigCacheEntry entry = new ConfigCacheEntry(id, time, t);
                    synchronized (entry) {
                        entry.listData = listData;
                    }
                    synchronized (entry) {
                        entry.data = data;
                    }
                    // A record stored under one key but carrying another id, or an entry that
                    // fails isValid, is deleted instead of returned.
                    if (entry.isValid() && TextUtils.equals(adid, id)) {
                        result = entry;
                    } else {
                        removeEntry(adid);
                    }
                }
            } catch (Throwable e) {
                removeEntry(adid);
            }
        }
        return result;
    }

    public final ConfigCacheEntry getEntry(String adid) {
        synchronized (lock) {
            ConfigCacheEntry r = null;
            try {
                if (TextUtils.isEmpty(adid)) return r;
                r = memoryCache.get(adid);
                if (r != null) return r;
                // Each key is read from storage at most once through this method, because it is
                // added to loadingKeys before loading and this class never removes it; a later
                // miss returns null without reading storage.
                if (!loadingKeys.contains(adid)) {
                    loadingKeys.add(adid);
                    r = loadEntry(adid);
                    if (r != null) memoryCache.put(adid, r);
                }
            } catch (Throwable e) {
            }
            return r;
        }
    }

    public boolean removeEntry(String adid) {
        boolean result = false;
        try {
            if (!TextUtils.isEmpty(adid)) {
                // loadEntry calls this while getEntry already holds lock; Java monitors are
                // reentrant, so the same thread does not block here.
                synchronized (lock) {
                    if (memoryCache != null && memoryCache.containsKey(adid)) {
                        memoryCache.remove(adid);
                    }
                }
                AdConfigHolder.INSTANCE.getConfig().edit().remove(adid).apply();
                result = true;
            }
        } catch (Throwable t) {
        }
        return result;
    }
}
