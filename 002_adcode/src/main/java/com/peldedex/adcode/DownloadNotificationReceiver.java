package com.peldedex.adcode;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Taps on the download notification ("notification_download_click", DownloadNotifier): the status button
 * (view_type 2) pauses a running download and goes on with a paused one; the notification itself (view_type 1)
 * goes on with the download, which installs a finished apk.
 */
public class DownloadNotificationReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            AdConfigData downloadInfo = (AdConfigData) intent.getSerializableExtra("bean");
            if (downloadInfo == null) {
                return;
            }
            DownloadManager manager = DownloadManager.InstanceHolder.instance;
            if (intent.getIntExtra("view_type", 0) == 2
                    && AdUtils.getStatus(manager.getTask(downloadInfo)) == DownloadState.RUNNING) {
                manager.pauseDownload(downloadInfo);
            } else {
                manager.resumeDownload(downloadInfo);
            }
        } catch (Throwable ignored) {
        }
    }
}
