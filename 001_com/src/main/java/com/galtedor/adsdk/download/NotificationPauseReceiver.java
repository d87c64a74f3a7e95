package com.galtedor.adsdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The pause button of a download's notification: pauses a running download, resumes a paused one.
 */
public class NotificationPauseReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("download_url");
        int notifyId = intent.getIntExtra("download_notify_id", 0);
        if (url == null) {
            return;
        }
        DownloadManager.getInstance().init(context);
        boolean running = TaskRegistry.getInstance().getTaskState(url) == com.galtedor.okdownload.h_2.a_2.RUNNING;
        DownloadManager.getInstance().updateTask(url, notifyId, running);
    }
}
