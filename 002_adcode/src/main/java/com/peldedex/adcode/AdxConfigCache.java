/*
 * Keeps per-ad-key limit state and a readiness flag for the ADX creative config. updateConfig
 * swaps in the config and marks the cache ready when at least one creative is available, and
 * isAdAvailable checks that flag before looking up a creative. getAdCacheEntry lazily creates a
 * DualAdRequest per key and seeds both halves from a JSON record in the "_peldedex_sdk_ad_adx"
 * store. persistAdCache writes the pair back on a background thread. Stored records are tied to
 * appKey and adKey, and a mismatched or unparsable record is deleted.
 */
package com.peldedex.adcode;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class AdxConfigCache implements ConfigStore {
    public AdCreativeRegistry config;
    public boolean ready = false;
    public final Map<String, DualAdRequest> adCache = new HashMap<>();
    public final Object lock = new Object();
    public String appKey;

    public AdxConfigCache(String appKey) {
        this.appKey = appKey;
    }

    public void updateConfig(AdCreativeRegistry config) {
        synchronized (lock) {
            this.config = config;
            // A null config, one with no available creative, or any exception while scanning
            // leaves ready false.
            boolean available = false;
            if (config != null) {
                try {
                    for (AdCreative creative : config.mDataCache.values()) {
                        if (creative != null && creative.isAvailable()) {
                            available = true;
                            break;
                        }
                    }
                } catch (Throwable ignore) {
                }
            }
            ready = available;
        }
    }

    /**
     * Reads ready and config without taking lock; returns false when not ready, when the config or
     * its cache is null, or when the key is absent.
     */
    public final boolean isAdAvailable(String adxKey) {
        if (!ready) {
            return false;
        }
        AdCreative item = this.config == null || this.config.mDataCache == null ? null : this.config.mDataCache.get(adxKey);
        if (item != null) {
            return item.isAvailable();
        } else {
            return false;
        }
    }

    public final DualAdRequest getAdCacheEntry(String adKey) {
        synchronized (lock) {
            DualAdRequest dualAdRequest = adCache.get(adKey);
            // The first access for a key does the storage read while holding lock, so concurrent
            // callers for the same key get one shared instance.
            if (dualAdRequest == null) {
                dualAdRequest = new DualAdRequest(adKey);
                JSONObject config = readFromStorage(adKey);
                if (config != null) {
                    dualAdRequest.primaryRequest.restore(config);
                    dualAdRequest.secondaryRequest.restore(config);
                }
                adCache.put(adKey, dualAdRequest);
            }
            return dualAdRequest;
        }
    }

    public final JSONObject readFromStorage(String adKey) {
        long time1 = System.currentTimeMillis();
        AdBuilderProvider spStore;
        String cacheKey;
        try {
            spStore = AdReporter.openStore(AdSdkState.appContext, "_peldedex_sdk_ad_adx");
            cacheKey = buildCacheKey(adKey);
        } catch (Throwable ignore) {
            return null;
        }
        try {
            String configJsonStr = spStore.getDecryptedString(cacheKey, null);
            if (configJsonStr != null) {
                try {
                    JSONObject config = new JSONObject(configJsonStr);
                    String appId = config.getString(EncodedKeys.APP_KEY);
                    String vAdKey = config.getString(EncodedKeys.AD_KEY);
                    // Both stored identifiers must match this cache's appKey and the requested
                    // key; a record saved under another appKey is rejected and then removed.
                    if (TextUtils.equals(appId, appKey) && TextUtils.equals(adKey, vAdKey)) {
                        long time2 = System.currentTimeMillis();
                        return config;
                    }
                } catch (Throwable ignore) {
                }
                // stored entry is unreadable or belongs to another app/ad key
                removeFromStorage(spStore, adKey);
            }
        } catch (Throwable ignore) {
        }
        return null;
    }

    public final void persistAdCache(final String adKey) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                synchronized (lock) {
                    AdBuilderProvider spStore = null;
                    try {
                        // A key never loaded through getAdCacheEntry has nothing to persist, so
                        // the task ends.
                        if (TextUtils.isEmpty(adKey) || !adCache.containsKey(adKey)) {
                            return;
                        }
                        JSONObject config = new JSONObject();
                        config.put(EncodedKeys.APP_KEY, AdxConfigCache.this.appKey);
                        config.put(EncodedKeys.AD_KEY, adKey);
                        DualAdRequest dualAdRequest = adCache.get(adKey);
                        DailyAdLimit item1 = dualAdRequest.primaryRequest;
                        AdRequestLimit item2 = dualAdRequest.secondaryRequest;
                        // Both halves' JSON is merged into one object alongside the identifiers,
                        // the same object readFromStorage later restores both halves from.
                        ViewUtils.merge(item1.toJson(), config);
                        ViewUtils.merge(item2.toJson(), config);
                        // If an exception happens before this store opens, removeFromStorage
                        // receives null and removes nothing.
                        spStore = AdReporter.openStore(AdSdkState.appContext, "_peldedex_sdk_ad_adx");
                        String value = config.toString();
                        spStore.getBuilder()
                                .addEntry(buildCacheKey(adKey), value).isValid();
                    } catch (Throwable ignore) {
                        // a failed write drops the stored entry
                        removeFromStorage(spStore, adKey);
                    }
                }
            }
        });
    }

    /**
     * For example, appKey "k1" and adKey "a9" give "adx_init_li_k1_a9".
     */
    public final String buildCacheKey(String adKey) {
        String typeFlag = "adx_init_li";
        return typeFlag + "_" + appKey + "_" + adKey;
    }

    /**
     * A null store is ignored, and failures during removal are swallowed.
     */
    public final void removeFromStorage(AdBuilderProvider spStore, String adKey) {
        if (spStore != null) {
            try {
                spStore.getBuilder().addKey(buildCacheKey(adKey)).isValid();
            } catch (Throwable ignore) {
            }
        }
    }
}
