package com.torbedor.iReader.cache.glide;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

/** Told of an image load: the bitmap, its URL and whether it came from a local copy; or the failure. */
public interface ZyImageLoaderListener {
    void onResponse(Bitmap bitmap, String url, boolean isLocal);

    void onError(Exception exception, String url, Drawable errorDrawable);
}
