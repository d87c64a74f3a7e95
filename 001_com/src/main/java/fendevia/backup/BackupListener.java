package fendevia.backup;

/** Told how a backup or restore ended. */
public interface BackupListener {
    void onSuccess(BackupType backupType);

    void onFailure(BackupType backupType);
}
