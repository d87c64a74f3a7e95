package fendevia.backup;

/** Which transfer a backup task does: upload the settings, or bring them back. */
public enum BackupType {
    BACKUP, RESTORE
}
