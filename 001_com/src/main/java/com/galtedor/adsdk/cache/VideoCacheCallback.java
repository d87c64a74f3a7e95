package com.galtedor.adsdk.cache;

import java.io.File;

/**
 * The outcome of caching a video: its file, or failure.
 */
public interface VideoCacheCallback {
    void onCacheSuccess(File file);

    void onCacheFail();
}
