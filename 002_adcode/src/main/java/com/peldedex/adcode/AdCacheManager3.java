package com.peldedex.adcode;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The slot settings of the init session (AdReportTask), loaded once a process: the records by slot key,
 * the configs made of them, the handler per ad type, and the native slots' delays (AdRequestHolder).
 */
public class AdCacheManager3 {
    public static final AdCacheManager3 INSTANCE = new AdCacheManager3();

    public boolean loaded;
    public final Map<String, CacheRecord> records = new ConcurrentHashMap<>();
    public final Map<String, CachedAdConfig> configs = new ConcurrentHashMap<>();
    public final Map<String, SlotDelayConfig> delayConfigs = new ConcurrentHashMap<>();
    public final SparseArray<AdCacheHandler> handlers = new SparseArray<>();
    public final Handler handler = new Handler(Looper.getMainLooper());

    /** The handler of an ad type, made of the given class the first time it is asked for; null if it cannot be made. */
    public synchronized AdCacheHandler getHandler(int type, Class<? extends AdCacheHandler> handlerClass) {
        AdCacheHandler cacheHandler = handlers.get(type);
        if (cacheHandler == null) {
            try {
                cacheHandler = handlerClass.newInstance();
                handlers.put(type, cacheHandler);
            } catch (Exception e) {
                return null;
            }
        }
        return cacheHandler;
    }
}
