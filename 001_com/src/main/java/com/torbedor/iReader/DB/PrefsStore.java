package com.torbedor.iReader.DB;

import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

/**
 * One of the app's preferences files, read and written by key (SPHelper, SPHelperTemp).
 */
public abstract class PrefsStore {
    private final String fileName;
    private SharedPreferences prefs;

    PrefsStore(String fileName) {
        this.fileName = fileName;
    }

    private SharedPreferences prefs() {
        if (prefs == null) {
            prefs = IreaderApplication.getInstance().getSharedPreferences(fileName, APP.getPreferenceMode());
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

    public void remove(String key) {
        prefs().edit().remove(key).apply();
    }
}
