package com.ap.android.trunk.sdk.core.utils;

/**
 * Told once when APCore.init has fetched its token.
 */
public interface InitCallback {
    void onInitSuccess();
}
