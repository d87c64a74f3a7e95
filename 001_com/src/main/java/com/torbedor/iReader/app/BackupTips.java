package com.torbedor.iReader.app;

/** What the settings backup and restore tell the user (BackupManager's toasts and progress). */
public class BackupTips {
    public static final String BACKUP_PROGRESS = "Backing up the settings…";
    public static final String BACKUP_SUCCESS = "Settings backed up";
    public static final String BACKUP_FAIL = "The settings could not be backed up";
    public static final String BACKUP_RUNNING = "A backup is already running";
    public static final String SAVE_CONFIG_FAIL = "The settings could not be packed";
    public static final String RESTORE_PROGRESS = "Restoring the settings…";
    public static final String RESTORE_SUCCESS = "Settings restored";
    public static final String RESTORE_FAIL = "The settings could not be restored";
    public static final String RESTORE_RUNNING = "A restore is already running";
}
