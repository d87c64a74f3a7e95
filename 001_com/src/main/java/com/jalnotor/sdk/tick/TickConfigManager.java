package com.jalnotor.sdk.tick;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import fendevia.config.SgSdkConfig;

/**
 * The tick SDK's loaded SG SDK configs by key; the last one loaded gives the SG script.
 */
public class TickConfigManager {
    private static final TickConfigManager INSTANCE = new TickConfigManager();

    private final Map<String, SgSdkConfig> sgConfigs = new HashMap<>();
    private SgSdkConfig current;

    public static TickConfigManager getInstance() {
        return INSTANCE;
    }

    public synchronized SgSdkConfig getSgConfig(String key) {
        return sgConfigs.get(key);
    }

    public synchronized void putSgConfig(SgSdkConfig config) {
        sgConfigs.put(config.key, config);
        current = config;
    }

    /** The script of the SG config loaded last, null before one was loaded. */
    public synchronized String getSgJs(Context context) {
        return current == null ? null : current.js;
    }
}
