package com.peldedex.adcode;

/**
 * Marker of the values a SoftCacheEntry keeps.
 */
public interface CachedValue {
}
