/*
 * LRU memory cache that gets half the requested maxSize under integer division: 100 becomes 50 and
 * 7 becomes 3.
 */
package com.zalmevel;

import com.kwad.sdk.core.imageloader.cache.memory.impl.LruMemoryCache;

public class PLruMemoryCache extends LruMemoryCache {
    public PLruMemoryCache(int maxSize) {
        super(maxSize / 2);

    }
}
