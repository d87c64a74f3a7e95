package com.torbedor.iReader.cache;

import android.graphics.Bitmap;

/**
 * An image VolleyLoader fetched: its bitmap, address and cache key (its local path).
 */
public class ImageContainer {
    public final Bitmap mBitmap;
    public final String mRequestUrl;
    public final String mCacheKey;

    public ImageContainer(Bitmap bitmap, String requestUrl, String cacheKey) {
        mBitmap = bitmap;
        mRequestUrl = requestUrl;
        mCacheKey = cacheKey;
    }

    public Bitmap getBitmap() {
        return mBitmap;
    }
}
