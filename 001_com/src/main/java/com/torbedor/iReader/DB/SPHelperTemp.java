package com.torbedor.iReader.DB;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

/**
 * Passing state (shown tips, counters, last times) kept apart from SPHelper's settings.
 */
public final class SPHelperTemp {
    public static final String PREFS_FILE_NAME = "iReader_temp";
    private static SPHelperTemp instance;
    private SharedPreferences prefs;

    public static SPHelperTemp getInstance() {
        synchronized (SPHelperTemp.class) {
            if (instance == null) {
                instance = new SPHelperTemp();
            }
            return instance;
        }
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            prefs = IreaderApplication.getInstance().getSharedPreferences(PREFS_FILE_NAME, APP.getPreferenceMode());
        }
        return prefs;
    }

    public int getInt(String key, int def) {
        return prefs().getInt(key, def);
    }

    public void setInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long def) {
        return prefs().getLong(key, def);
    }

    public void setLong(String key, long value) {
        prefs().edit().putLong(key, value).apply();
    }

    public String getString(String key, String def) {
        return prefs().getString(key, def);
    }

    public void setString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs().getBoolean(key, def);
    }

    public void setBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public float getFloat(String key, float def) {
        return prefs().getFloat(key, def);
    }

    public void seFloat(String key, float value) {
        prefs().edit().putFloat(key, value).apply();
    }
}
