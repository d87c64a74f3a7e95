/*
 * A Runnable that applies an AppSession in three ordered steps. First, for every type in adTypes
 * plus type 1, it initialises that type's manager from the first session record with a matching
 * type. Next, it copies the session's cache records into the shared AdCacheManager3, at most once
 * per process while the loaded flag is false, and hands type-6 configs to a handler. Last, it
 * dispatches event (0, 1) to the adapter registered under key 1, whenever adConfig is non-null.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.text.TextUtils;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 根据会话配置按类型创建广告、载入缓存记录，并分发事件
 */
public class AdReportTask implements Runnable {
    public final AppSession adConfig;
    public final Set adTypes;
    public final Context context;

    public AdReportTask(AppSession adConfig, Set adTypes, Context context) {
        this.adConfig = adConfig;
        this.adTypes = adTypes;
        this.context = context;
    }

    @Override
    public void run() {
        if (adConfig != null) {
            List<AppSession.SessionEntry2> records = adConfig.records;
            if (records != null && records.size() > 0 && adTypes != null) {
                Context context = this.context;
                // Adds type 1 to the caller's own set, so the set must be mutable. This happens
                // only when there are records.
                if(adTypes != null) adTypes.add(1);
                // Elements are unboxed as Integer, so a non-Integer element throws
                // ClassCastException.
                for(int type : (Set<Integer>)adTypes) {
                    //取第一条类型匹配的记录
                    AppSession.SessionEntry2 entry = null;
                    for (AppSession.SessionEntry2 record : records) {
                        if (record != null && record.type == type) {
                            entry = record;
                            break;
                        }
                    }
                    // Types with no matching record are skipped. Duplicate records of a type after
                    // the first are ignored.
                    if(entry != null)
                        AdFactoryRegistry.AdManagerBuilder.instance.init(type, context, entry.values, entry.tone);
                }
            }

            List<CacheRecord> cacheRecords = adConfig.cacheRecords;
            if(cacheRecords != null && cacheRecords.size() > 0) {
                AdCacheManager3 cacheManager = AdCacheManager3.INSTANCE;
                try {
                    // loaded is set only after the whole loop finishes. An exception partway
                    // leaves it false, so a later run retries.
                    if (!cacheManager.loaded) {
                        if (!cacheRecords.isEmpty()) {
                            for (CacheRecord record : cacheRecords) {
                                if (record != null) {
                                    int recordType = record.type;
                                    String key = record.key;
                                    if (!TextUtils.isEmpty(key)) {
                                        Map<String, CacheRecord> recordMap = cacheManager.records;
                                        // A copy is stored, and a later record with the same key
                                        // replaces the earlier one.
                                        CacheRecord copy = new CacheRecord();
                                        copy.data = record.data;
                                        copy.type = record.type;
                                        copy.key = record.key;
                                        recordMap.put(key, copy);
                                    }
                                    CachedAdConfig config;
                                    // Reuses a config already registered under the key, else
                                    // builds one from the record. Either way its status becomes 1.
                                    if (key != null && cacheManager.configs.containsKey(key)) {
                                        config = cacheManager.configs.get(key);
                                    } else {
                                        config = new CachedAdConfig();
                                        config.adType = record.type;
                                        config.data = record.data;
                                        config.key = record.key;
                                    }
                                    config.status = 1;
                                    // Only type 6 records reach a handler, the one registered for
                                    // 6 with DefaultCacheHandler as its class.
                                    if (recordType == 6) {
                                        AdCacheHandler handler = AdCacheManager3.INSTANCE.getHandler(6, DefaultCacheHandler.class);
                                        if (handler != null) {
                                            handler.handle(config);
                                        }
                                    }
                                }
                            }
                        }
                        cacheManager.loaded = true;
                    }
                } catch (Exception e) {}
            }

            AdEventListener2 adEventListener = AdapterRegistry.getInstance().adapters.get(1);
            if(adEventListener != null)
                adEventListener.dispatchEvent(0,1);
        }
    }
}
