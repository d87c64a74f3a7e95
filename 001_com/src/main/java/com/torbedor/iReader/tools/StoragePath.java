package com.torbedor.iReader.tools;

import com.torbedor.iReader.app.PATH;

/**
 * Default storage places: the external storage root (with a trailing "/", callers append sub folders) and the
 * folder backups go to by default.
 */
public class StoragePath {
    public static String getDefaultPath() {
        return SDCARD.getStorageDirectory() + "/";
    }

    public static String getDefaultBackupPath() {
        return PATH.getBackupDir();
    }
}
