package com.peldedex.adcode;

import android.content.Context;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

/**
 * Follows the download of an ad's app (DownloadManager): the app's listeners hear the start and the progress,
 * the download's notification (DownloadNotifier) shows it, and a finished apk is handed to the installer.
 */
public class NotifyingDownloadListener extends DownloadListener1 {
    public final Context context;
    public final AdConfigData downloadInfo;
    public final AdEventDispatcher dispatcher;
    public final DownloadNotifier notifier;

    public NotifyingDownloadListener(Context context, AdConfigData downloadInfo, AdEventDispatcher dispatcher) {
        this.context = context;
        this.downloadInfo = downloadInfo;
        this.dispatcher = dispatcher;
        this.notifier = new DownloadNotifier(context, downloadInfo);
    }

    @Override
    public void taskStart(DownloadTask task, Listener1Assist.Listener1Model model) {
        dispatcher.dispatchPlay(downloadInfo, task);
    }

    @Override
    public void retry(DownloadTask task, ResumeFailedCause cause) {
    }

    @Override
    public void connected(DownloadTask task, int blockCount, long currentOffset, long totalLength) {
        progress(task, currentOffset, totalLength);
    }

    @Override
    public void progress(DownloadTask task, long currentOffset, long totalLength) {
        int percent = totalLength > 0 ? (int) (currentOffset * 100 / totalLength) : 0;
        dispatcher.dispatchProgress(downloadInfo, task, totalLength, percent);
        notifier.updateProgress(task.getId(), currentOffset, totalLength);
    }

    @Override
    public void taskEnd(DownloadTask task, EndCause cause, Exception realCause, Listener1Assist.Listener1Model model) {
        notifier.updateStatus(task);
        if (cause == EndCause.COMPLETED) {
            ApkInstaller.installApkFile(context, task.getFile());
            dispatcher.dispatchFinish(downloadInfo, task);
        }
    }
}
