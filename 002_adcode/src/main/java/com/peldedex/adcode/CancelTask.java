/*
 * Cancels a download at most once under the task's monitor: marks it started, records pending part
 * ids as cancelled, stops a running transfer, then cancels each pending part and reports CANCELED.
 */
package com.peldedex.adcode;

import java.io.IOException;
import java.util.List;

public class CancelTask implements Runnable {
    public final DownloadTask download;

    public CancelTask(DownloadTask downloadTask) {
        this.download = downloadTask;
    }

    @Override
    public void run() {
        synchronized (download) {
            List<Integer> pendingIds = download.pendingIds;
            // A task already started or without pending ids is left untouched, so a second run
            // does nothing.
            if (pendingIds == null || download.started) return;
            download.started = true;
            download.cancelledIds.addAll(pendingIds);
            try {
                // 无剩余数据或任务未在运行时直接走取消收尾
                if (download.remaining.get() <= 0 || download.future == null || download.future.isDone()) {
                    // Returning here still runs the outer finally, so parts are cancelled and
                    // CANCELED is reported even when nothing was stopped.
                    return;
                }
                if (download.filePath == null && download.taskInfo.getFile() != null)
                    download.filePath = download.taskInfo.getFile().getAbsolutePath();

                AppLifecycle.getInstance().fileManager.cache.markActive(download.filePath);
                try {
                    download.stop(true, -1);
                } finally {
                    AppLifecycle.getInstance().fileManager.cache.markInactive(download.filePath);
                }
            } finally {
                for (int k : download.pendingIds) {
                    try {
                        download.cancelPart(k);
                    } catch (IOException e) { /* 忽略 */ }
                }
                download.callback.notifyResult(download.taskInfo.taskId, DownloadStatus2.CANCELED, null);
            }
        }
    }
}
