package com.peldedex.adcode;

/**
 * Applies a slot's kept settings of one ad type (AdCacheManager3.getHandler).
 */
public interface AdCacheHandler {
    void handle(CachedAdConfig config);
}
