package com.peldedex.adcode;

import com.liulishuo.okdownload.DownloadTask;

/**
 * What an own ad's download button hears of its app's download (DownloadManager.addTaskListener): progress in
 * percent, a start, and the finished file handed to the installer.
 */
public interface DownloadStatusListener {
    void onDownloadUpdated(DownloadTask task, long totalLength, int percent);

    void onDownloadStarted(DownloadTask task);

    void onInstalled(DownloadTask task);
}
