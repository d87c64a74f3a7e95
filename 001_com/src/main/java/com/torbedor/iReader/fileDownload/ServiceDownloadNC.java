package com.torbedor.iReader.fileDownload;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;

import com.torbedor.iReader.thirdplatform.push.NotificationChannels;
import com.torbedor.iReader.tools.Util;
import com.vellelor.iReaderFree.R;

/**
 * The downloads' notices (DownloadCompleteHandler starts it): while it runs, each file download the user started
 * that completes or fails shows its name and how it ended in a notification of its own.
 */
public class ServiceDownloadNC extends Service implements FileDownloadListener {

    @Override
    public void onCreate() {
        super.onCreate();
        FileDownloadManager.getInstance().addListener(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        FileDownloadManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDownloadChanged(FileDownloadInfor downloadInfor, int status) {
        if (downloadInfor == null || downloadInfor.mAutoDownload || (status != STATUS_COMPLETE && status != STATUS_ERROR)) {
            return;
        }
        Notification.Builder builder = new Notification.Builder(this).setSmallIcon(Util.getNotificationIconId())
                .setContentTitle(downloadInfor.mShowName).setAutoCancel(true)
                .setContentText(getString(status == STATUS_COMPLETE ? R.string.download_text_success : R.string.download_net_error_tips));
        if (Build.VERSION.SDK_INT >= 26) {
            builder.setChannelId(NotificationChannels.getChannelId(NotificationChannels.TYPE_PROGRESS));
        }
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        manager.notify(downloadInfor.getFilePath().hashCode(), builder.build());
    }
}
