package com.torbedor.imageloader.transform;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** A bitmap transformation that Glide's caches tell apart by its class and parameters (key()). */
abstract class KeyedTransformation extends BitmapTransformation {

    /** The parameters that change the result. */
    protected abstract String key();

    private String cacheKey() {
        return getClass().getName() + "(" + key() + ")";
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(cacheKey().getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof KeyedTransformation && ((KeyedTransformation) o).cacheKey().equals(cacheKey());
    }

    @Override
    public int hashCode() {
        return cacheKey().hashCode();
    }
}
