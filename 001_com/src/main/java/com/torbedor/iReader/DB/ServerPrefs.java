/*
 * Wraps a single SharedPreferences file, iReaderServer.xml, behind a lazily created singleton.
 * initPrefs opens the file and one editor on the first init, getString or putStringIfUnderLimit
 * call, and that editor is reused for every write. putStringIfUnderLimit refuses writes once the
 * file on disk is over 2048 bytes, and clearAll deletes the file and clears the stored values.
 */
package com.torbedor.iReader.DB;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.IreaderApplication;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.tools.FILE;

public final class ServerPrefs {
    public static final String PREFS_FILE_NAME = "iReaderServer.xml";
    private static ServerPrefs instance;
    private SharedPreferences prefs = null;
    private SharedPreferences.Editor editor;

    public static ServerPrefs getInstance() {
        ServerPrefs serverPrefs;
        synchronized (ServerPrefs.class) {
            if (instance == null) {
                instance = new ServerPrefs();
            }
            serverPrefs = instance;
        }
        return serverPrefs;
    }

    @SuppressLint({"CommitPrefEdits"})
    private void initPrefs() {
        if (this.prefs == null) {
            this.prefs = IreaderApplication.getInstance().getSharedPreferences(PREFS_FILE_NAME, APP.getPreferenceMode());
            this.editor = this.prefs.edit();
        }
    }

    /**
     * prefs is not opened here, so this expects an earlier init, getString or
     * putStringIfUnderLimit call; any exception is dropped.
     */
    @SuppressLint({"ApplySharedPref"})
    public void clearAll() {
        try {
            FILE.delete(PATH.getSharePrefsDir() + PREFS_FILE_NAME);
            this.prefs.edit().clear().commit();
        } catch (Exception e) {
        }
    }

    public synchronized String getString(String key, String defaultValue) {
        initPrefs();
        return this.prefs.getString(key, defaultValue);
    }

    public void init() {
        initPrefs();
    }

    public synchronized boolean putStringIfUnderLimit(String key, String value) {
        initPrefs();
        // The size is checked before writing, so one value can push the file past the limit: at
        // 2000 bytes a 500-byte value is still stored, and the next call returns false.
        if (FILE.getSize(PATH.getSharePrefsDir() + PREFS_FILE_NAME) > 2048) {
            return false;
        }
        this.editor.putString(key, value);
        this.editor.commit();
        return true;
    }
}
