package com.torbedor.net;

/**
 * Decides whether a cached answer may be used.
 */
public interface OnHttpCacheAvailableListener {
    boolean isCacheAvailable(String cache);
}
