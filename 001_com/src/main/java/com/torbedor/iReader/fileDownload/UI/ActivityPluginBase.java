package com.torbedor.iReader.fileDownload.UI;

import android.os.Bundle;

import com.torbedor.iReader.app.ui.ActivityBase;
import com.torbedor.iReader.fileDownload.FileDownloadInfor;
import com.torbedor.iReader.fileDownload.FileDownloadListener;
import com.torbedor.iReader.fileDownload.FileDownloadManager;

/**
 * A screen that downloads plugins: it watches the downloads of downloadPaths and hears each
 * change of a download on the main thread (onDownloadUpdate) while it is open.
 */
public abstract class ActivityPluginBase extends ActivityBase implements FileDownloadListener {

    /** The download paths of the plugins the screen handles. */
    protected String[] downloadPaths;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FileDownloadManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        FileDownloadManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public void onDownloadChanged(final FileDownloadInfor downloadInfor, int status) {
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                onDownloadUpdate(downloadInfor);
            }
        });
    }

    /** A download changed (progress, pause, completion or error). */
    public void onDownloadUpdate(FileDownloadInfor property) {
    }

    /** Whether the screen looks for newer plugin versions when it opens. */
    public boolean needCheckHaveUpdate() {
        return true;
    }

    /** Whether the screen follows the night theme. */
    protected boolean isSupportNight() {
        return true;
    }

    /** Closes the screen with no exit animation. */
    public void finishWithoutAnimation() {
        finish();
        overridePendingTransition(0, 0);
    }
}
