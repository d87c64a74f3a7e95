package com.peldedex.adcode;

/**
 * Hears of a placement's config that ConfigLoader loaded (ConfigLoadCallback): the entry as the config cache keeps it.
 */
public interface ConfigLoadListener extends TypedMarker<ConfigCacheEntry> {
    void handle(ConfigCacheEntry data);
}
