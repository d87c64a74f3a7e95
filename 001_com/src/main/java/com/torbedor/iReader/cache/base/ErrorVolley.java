package com.torbedor.iReader.cache.base;

/**
 * An image VolleyLoader could not fetch: its cache key and why.
 */
public class ErrorVolley extends Exception {
    public final String mCacheKey;

    public ErrorVolley(String cacheKey, String message) {
        super(message);
        mCacheKey = cacheKey;
    }
}
