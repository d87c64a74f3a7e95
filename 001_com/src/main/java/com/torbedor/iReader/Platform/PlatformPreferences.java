/*
 * Process-wide wrapper around one SharedPreferences file, opened through the application context
 * with a mode taken from APP, exposing typed getters and putters. Every put goes through a single
 * shared editor and commits synchronously. All accessors are synchronized on the instance, so
 * reads and writes do not interleave.
 */
package com.torbedor.iReader.Platform;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;

public class PlatformPreferences {

    public static final String PREFS_NAME = "platForm";

    private static PlatformPreferences instance = null;

    private SharedPreferences prefs;

    private SharedPreferences.Editor editor;

    private PlatformPreferences() {
        init(IreaderApplication.getInstance());
    }

    /**
     * Creates the instance lazily on the first call. The constructor opens the preferences through
     * the application singleton, so that singleton must exist before this is called.
     */
    public static PlatformPreferences getInstance() {
        if (null == instance) {
            synchronized (PlatformPreferences.class) {
                instance = new PlatformPreferences();
            }
        }
        return instance;
    }
    
    @SuppressLint("CommitPrefEdits")
	private void initPreferences(Context context) {
        // The null check makes repeated init calls no-ops, keeping one prefs object and one editor
        // for the life of the instance.
        if (prefs == null) {
            prefs = context.getApplicationContext().getSharedPreferences(
                    PREFS_NAME, APP.getPreferenceMode());

            editor = prefs.edit();
        }
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        return prefs.getBoolean(key, defValue);
    }

    public synchronized float getFloat(String key, float defValue) {
        return prefs.getFloat(key, defValue);
    }

    public synchronized int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public synchronized long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }
    
    public synchronized String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
    
    public void init(Context context) {
        initPreferences(context);
    }

    /**
     * 清空首选项
     */
    @SuppressLint("ApplySharedPref")
	public synchronized void clear2() {
        // Uses a fresh editor rather than the shared one and commits at once, removing every key
        // in the file.
        prefs.edit().clear().commit();
    }
    
    /**
     * 存储数据
     * 
     * @param key
     * @param dest
     */
    public synchronized void putFloat(String key, float dest) {
        // Stages the value on the shared editor and commits immediately, blocking until it is
        // persisted. The other put methods follow the same pattern.
        editor.putFloat(key, dest);
        editor.commit();
    }
    
    /**
     * 存储数据
     * 
     * @param key
     * @param dest
     */
    public synchronized void putBoolean(String key, boolean dest) {
        editor.putBoolean(key, dest);
        editor.commit();
    }
    
    /**
     * 存储数据
     * 
     * @param key
     * @param dest
     */
    public synchronized void putInt(String key, int dest) {
        editor.putInt(key, dest);
        editor.commit();
    }
    
    /**
     * 存储数据
     * 
     * @param key
     * @param dest
     */
    public synchronized void putLong(String key, long dest) {
        editor.putLong(key, dest);
        editor.commit();
    }
    
    /**
     * 存储数据
     * 
     * @param key
     * @param dest
     */
    public synchronized void putString(String key, String dest) {
        editor.putString(key, dest);
        editor.commit();
    }
}
