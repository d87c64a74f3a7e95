package com.ap.android.trunk.sdk.core.utils;

/**
 * Receives every line LogUtils prints, e.g. for an on-screen log.
 */
public interface LogWatcher {
    void onLog(String line);
}
