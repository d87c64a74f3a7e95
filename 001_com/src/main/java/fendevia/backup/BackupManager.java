/*
 * Runs one config backup or restore at a time through a lazily created singleton, and both share a
 * single zip path. backup first writes the config into that zip, then starts a BackupTask; restore
 * starts a RestoreTask on the same path. Each sets a busy flag and shows a progress dialog. The
 * shared listener clears the flag, shows a toast, deletes the zip and hides the dialog when the
 * task reports.
 */
package fendevia.backup;

import com.torbedor.iReader.app.APP;
import com.torbedor.iReader.app.BackupTips;
import com.torbedor.iReader.app.PATH;
import com.torbedor.iReader.read.Config.ConfigMgr;
import com.torbedor.iReader.tools.FILE;

public class BackupManager {

    private static BackupManager sInstance;
    private BackupTask backupTask;
    private RestoreTask restoreTask;
    private BackupListener listener;
    private boolean restoring;
    private boolean backingUp;
    /**
     * Both tasks use this one file and delete it when they finish, which is why backup refuses to
     * start while a restore runs.
     */
    private String zipPath;
    /**
     * Becomes false when the user cancels the dialog, so the listener then skips
     * hideProgressDialog.
     */
    private boolean progressShowing;

    private BackupManager() {
        initListener();
        zipPath = PATH.getConfigZipFile_Baidu();
    }

    public static BackupManager getInstance() {
        if (sInstance == null) {
            sInstance = new BackupManager();
        }
        return sInstance;
    }

    private void initListener() {
        listener = new BackupListener() {
            @Override
            public void onSuccess(BackupType backupType) {
                switch (backupType) {
                    case BACKUP:
                        backingUp = false;
                        APP.showToast(BackupTips.BACKUP_SUCCESS);
                        // The zip is deleted on both success and failure, so the next backup or
                        // restore starts with no leftover file.
                        FILE.delete(zipPath);
                        break;
                    case RESTORE:
                        restoring = false;
                        APP.showToast(BackupTips.RESTORE_SUCCESS);
                        FILE.delete(zipPath);
                        break;
                    default:
                        break;
                }
                if (progressShowing) {
                    APP.hideProgressDialog();
                }
            }

            @Override
            public void onFailure(BackupType backupType) {
                switch (backupType) {
                    case BACKUP:
                        backingUp = false;
                        APP.showToast(BackupTips.BACKUP_FAIL);
                        FILE.delete(zipPath);
                        break;
                    case RESTORE:
                        restoring = false;
                        APP.showToast(BackupTips.RESTORE_FAIL);
                        FILE.delete(zipPath);
                        break;
                    default:
                        break;
                }
                if (progressShowing) {
                    APP.hideProgressDialog();
                }
            }
        };
    }

    /**
     * The toast on a running restore ends the call; a second restore does not replace
     * restoreTask or reuse the same zipPath while the first is running.
     */
    public void restore(String serializeName) {
        if (restoring) {
            APP.showToast(BackupTips.RESTORE_RUNNING);
            return;
        }
        restoring = true;
        restoreTask = new RestoreTask();
        restoreTask.init(serializeName, zipPath, 0, true);
        restoreTask.setListener(listener);
        APP.showProgressDialog(BackupTips.RESTORE_PROGRESS, new APP.ProgressCancelListener() {
            @Override
            public void onCancel(Object obj) {
                progressShowing = false;
            }
        }, restoreTask.toString());
        // Set after the dialog is shown; only the listener and the cancel callback read or change
        // it afterwards.
        progressShowing = true;
        restoreTask.start();
    }

    /**
     * A running backup or restore each ends the call with its own toast. If zipping the config
     * fails, the call returns before backingUp is set, so nothing needs resetting.
     */
    public void backup(String serializeName) {
        if (backingUp) {
            APP.showToast(BackupTips.BACKUP_RUNNING);
            return;
        }
        if (restoring) {
            APP.showToast(BackupTips.RESTORE_RUNNING);
            return;
        }

        boolean localFileSaveSuccess = ConfigMgr.getInstance().saveToZipFile(zipPath);
        if (!localFileSaveSuccess) {
            APP.showToast(BackupTips.SAVE_CONFIG_FAIL);
            return;
        }

        backingUp = true;
        backupTask = new BackupTask();
        backupTask.init(zipPath, serializeName, "localSet", true);
        backupTask.setListener(listener);
        APP.showProgressDialog(BackupTips.BACKUP_PROGRESS, new APP.ProgressCancelListener() {
            @Override
            public void onCancel(Object obj) {
                progressShowing = false;
            }
        }, backupTask.toString());
        progressShowing = true;
        backupTask.start();
    }
}
