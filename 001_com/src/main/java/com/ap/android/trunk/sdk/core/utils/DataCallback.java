package com.ap.android.trunk.sdk.core.utils;

/**
 * Result of a config load: onSuccess with the new config's md5, onCache when the stored config
 * is still current, onError with what went wrong.
 */
public interface DataCallback {
    void onSuccess(String md5);

    void onError(String errorMessage);

    void onCache();
}
