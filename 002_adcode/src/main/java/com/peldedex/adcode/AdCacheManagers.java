package com.peldedex.adcode;

import java.util.concurrent.ConcurrentHashMap;

/**
 * One DefaultAdCacheManager per app key.
 */
public class AdCacheManagers {
    public static final ConcurrentHashMap<String, DefaultAdCacheManager> managers = new ConcurrentHashMap<>();

    public static DefaultAdCacheManager getManager(String key) {
        String name = key == null ? "" : key;
        DefaultAdCacheManager manager = managers.get(name);
        if (manager == null) {
            managers.putIfAbsent(name, new DefaultAdCacheManager(name));
            manager = managers.get(name);
        }
        return manager;
    }
}
