package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own shared preferences file.
 */
public class SharedPrefsHandler {
    private static final String SP_NAME = "ap_sdk_sp";
    private final SharedPreferences sp;

    public SharedPrefsHandler(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void putInt(String key, int value) {
        sp.edit().putInt(key, value).apply();
    }

    public void putFloat(String key, float value) {
        sp.edit().putFloat(key, value).apply();
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
