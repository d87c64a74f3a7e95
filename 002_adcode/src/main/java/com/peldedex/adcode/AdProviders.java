package com.peldedex.adcode;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One AdProvider (AdInitializer) per app id, made the first time the app id is asked for.
 */
public class AdProviders {
    public static final Map<String, AdProvider> registry = new ConcurrentHashMap<>();

    public static AdProvider get(String appId) {
        String key = appId == null ? "" : appId;
        AdProvider provider = registry.get(key);
        if (provider == null) {
            ((ConcurrentHashMap<String, AdProvider>) registry).putIfAbsent(key, new AdInitializer(key));
            provider = registry.get(key);
        }
        return provider;
    }
}
