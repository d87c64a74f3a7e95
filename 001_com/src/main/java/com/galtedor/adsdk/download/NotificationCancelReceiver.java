package com.galtedor.adsdk.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The cancel button of a download's notification: stops the download and deletes its file.
 */
public class NotificationCancelReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String url = intent.getStringExtra("download_url");
        if (url == null) {
            return;
        }
        DownloadManager.getInstance().init(context);
        DownloadManager.getInstance().cancelTask(url, intent.getIntExtra("download_notify_id", 0));
    }
}
