/*
 * Keeps per-code ad configuration and answers whether a cached config marks the code as oc type
 * one. isOcTypeOne reads a JSON entry from configStore. saveConfig writes a config string to the
 * shared preferences from AdConfigHolder, under a key made from the code id and status.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import org.json.JSONObject;

public class AdConfigChecker {

    public final DataCache configStore = new DataCache();

    /**
     * Returns true only when status is 1 and the cached entry for codeId has bc.oc.oType equal to
     * 1. A missing entry, a missing bc or oc object, any other status or any exception gives
     * false.
     */
    public boolean isOcTypeOne(String codeId, int status) {
        JSONObject json;
        if (status == 1) {
            try {
                ConfigCacheEntry configEntry = configStore.getEntry(codeId);
                boolean isOcTypeOne = true;
                if (configEntry != null) {
                    // Only reading the data reference is done under the entry's own lock; the JSON
                    // is walked after the lock is released.
                    synchronized (configEntry) {
                        json = configEntry.data;
                    }
                    JSONObject optJSONObject = json.optJSONObject("bc");
                    if (optJSONObject != null) {
                        JSONObject optJSONObject2 = optJSONObject.optJSONObject("oc");
                        if (optJSONObject2 != null) {
                            if (optJSONObject2.optInt("oType", 0) != 1) {
                                isOcTypeOne = false;
                            }
                            return isOcTypeOne;
                        }
                    }
                }
            } catch (Throwable e) {

            }
        }
        return false;
    }

    public boolean saveConfig(String codeId, String config, int status) {
        boolean saved = false;
        if (!TextUtils.isEmpty(codeId)){
            DataCache store = configStore;
            // The key joins codeId and status with an underscore, so codeId "abc" with status 2
            // gives "abc_2".
            String key = codeId + "_" + status;
            try {
                if (!TextUtils.isEmpty(key)) {
                    // A non-empty config is committed synchronously to preferences; an empty or
                    // null config removes the key from configStore instead.
                    if (!TextUtils.isEmpty(config)) {
                        AdConfigHolder.INSTANCE.getConfig().edit().putString(key, config).commit();
                    } else {
                        store.removeEntry(key);
                    }
                }
                // The method returns true unless codeId is empty or the write throws; a throw also
                // drops the key from configStore.
                saved = true;
            } catch (Throwable e) {
                store.removeEntry(key);
            }
        }
        return saved;
    }
}
