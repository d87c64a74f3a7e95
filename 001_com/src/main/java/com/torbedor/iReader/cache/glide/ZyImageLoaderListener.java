package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/**
 * The outcome of an image load by address: the bitmap (isLocal: it came from the local cache) or the error.
 */
public interface ZyImageLoaderListener {
    void onResponse(Bitmap bitmap, String url, boolean isLocal);

    void onError(Exception exception, String url, Drawable error);
}
