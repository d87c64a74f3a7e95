package com.galtedor.adsdk.download;

import com.galtedor.adsdk.base.DownloadInfo2;
import com.galtedor.okdownload.c;

/**
 * What DownloadManager keeps on a task (as its tag): the request it was made for and the listener that shows it.
 */
public class TaskBinding {
    private final c task;
    private final DownloadInfo2 downloadInfo;
    private final DownloadNotificationListener listener;

    public TaskBinding(c task, DownloadInfo2 downloadInfo, DownloadNotificationListener listener) {
        this.task = task;
        this.downloadInfo = downloadInfo;
        this.listener = listener;
    }

    public c getTask() {
        return task;
    }

    public DownloadInfo2 getDownloadInfo() {
        return downloadInfo;
    }

    public DownloadNotificationListener getListener() {
        return listener;
    }
}
