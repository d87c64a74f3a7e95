package com.peldedex.adcode;

/**
 * Marker of the values a SoftCacheEntry or a plugin cache entry (CacheEntry) keeps.
 */
public interface CachedValue {
}
