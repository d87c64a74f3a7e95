package com.ap.android.trunk.sdk.core.others;

import android.util.SparseArray;

/**
 * The messages of the ad error codes.
 */
public class ErrorCodes {
    private static final SparseArray<String> messages = new SparseArray<>();

    static {
        messages.put(51001, "no platform of the slot is supported");
        messages.put(51002, "ad load failed");
        messages.put(51003, "ad is already loading");
        messages.put(51004, "ad load timed out");
        messages.put(51005, "ad view assembly failed");
        messages.put(51006, "ad is not loaded");
        messages.put(51007, "ad view is already used");
        messages.put(51009, "screen orientation changed since the ad was made");
        messages.put(51011, "ad container is not visible or too small");
        messages.put(51012, "ad material load failed");
        messages.put(51013, "ad must load on the main thread");
        messages.put(51014, "ad present failed");
        messages.put(59992, "sdk config is empty");
    }

    public static String getErrorMsg(int code) {
        return messages.get(code, "unknown error " + code);
    }
}
