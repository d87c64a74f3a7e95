package com.peldedex.adcode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * The daily counters of an app's own ad placements (AdxConfigCache), one per app key: a click (AdClickHandler2),
 * an opened app (DeepLinkOpener) and a shown ad (CacheEntryTask) count for their placement.
 */
public class AdCacheManagers {
    public static final ConcurrentHashMap<String, AdxConfigCache> managers = new ConcurrentHashMap<>();

    public static AdxConfigCache getManager(String key) {
        String name = key == null ? "" : key;
        AdxConfigCache manager = managers.get(name);
        if (manager == null) {
            managers.putIfAbsent(name, new AdxConfigCache(name));
            manager = managers.get(name);
        }
        return manager;
    }
}
