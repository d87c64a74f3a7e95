package com.kwad.sdk.core.imageloader.cache.memory.impl;

/** Stand-in for the Kuaishou ad SDK's image memory cache: holds its size limit in bytes. */
public class LruMemoryCache {
    protected final int maxSize;

    public LruMemoryCache(int maxSize) {
        this.maxSize = maxSize;
    }
}
