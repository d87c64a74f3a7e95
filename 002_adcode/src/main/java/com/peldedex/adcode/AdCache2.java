package com.peldedex.adcode;

/**
 * Preloads a slot's ads into the caches (AdCacheManager4).
 */
public interface AdCache2 {
    void cacheAd(AdConfig config);
}
