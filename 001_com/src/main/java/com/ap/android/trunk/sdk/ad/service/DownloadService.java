package com.ap.android.trunk.sdk.ad.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.IBinder;

import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.download.DownloadCompleteDb;
import com.ap.android.trunk.sdk.ad.download.DownloadItem;
import com.ap.android.trunk.sdk.ad.utils.WebViewPathReporter;
import com.ap.android.trunk.sdk.core.utils.CoreUtils;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.SmallFileLoadListener;

import java.io.File;
import java.util.List;

/**
 * Downloads the APK a landing page offers (reporting the page path that led there), records it
 * and tells the user it is ready; on older systems it also handles the install of such an APK.
 */
public class DownloadService extends Service {
    private static final String TAG = "DownloadService";
    private static final String ACTION_DOWNLOAD = "com.ap.android.trunk.sdk.ad.DOWNLOAD";
    private static final String ACTION_INSTALLED = "com.ap.android.trunk.sdk.ad.INSTALLED";
    private static final String CHANNEL_ID = "ap_download";

    public static void start(Context context, String url, WebViewPathReporter.WebTrackInfo info) {
        context.startService(new Intent(context, DownloadService.class).setAction(ACTION_DOWNLOAD)
                .putExtra("url", url).putExtra("track", info));
    }

    public static void handleApkInstalled(Context context, String packageName) {
        context.startService(new Intent(context, DownloadService.class).setAction(ACTION_INSTALLED)
                .putExtra("package", packageName));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && ACTION_DOWNLOAD.equals(intent.getAction())) {
            download(intent.getStringExtra("url"), (WebViewPathReporter.WebTrackInfo) intent.getSerializableExtra("track"));
        } else if (intent != null && ACTION_INSTALLED.equals(intent.getAction())) {
            final String packageName = intent.getStringExtra("package");
            new Thread(new Runnable() {
                @Override
                public void run() {
                    installed(packageName);
                }
            }).start();
        }
        return START_NOT_STICKY;
    }

    private void download(final String url, final WebViewPathReporter.WebTrackInfo info) {
        WebViewPathReporter.reportWebPath(info);
        CoreUtils.downloadFile(this, url, new SmallFileLoadListener() {
            @Override
            public void success(File savedFile) {
                PackageInfo packageInfo = getPackageManager().getPackageArchiveInfo(savedFile.getAbsolutePath(), 0);
                if (packageInfo == null || DownloadCompleteDb.getInstance() == null) {
                    LogUtils.w(TAG, "downloaded file is no apk: " + savedFile);
                    return;
                }
                int notificationId = url.hashCode();
                DownloadCompleteDb.getInstance().add(new DownloadItem(packageInfo.packageName,
                        info != null ? info.getLandingId() : null, savedFile.getAbsolutePath(), String.valueOf(notificationId)));
                notifyDownloaded(notificationId, packageInfo.packageName);
            }

            @Override
            public void failed(String reason) {
                LogUtils.w(TAG, "download failed: " + reason);
            }
        });
    }

    private void notifyDownloaded(int notificationId, String packageName) {
        NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(this, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(this);
        }
        builder.setSmallIcon(android.R.drawable.stat_sys_download_done).setContentTitle(packageName).setContentText("下载完成");
        manager.notify(notificationId, builder.build());
    }

    private void installed(String packageName) {
        DownloadCompleteDb db = DownloadCompleteDb.getInstance();
        List<DownloadItem> items = db == null ? null : db.findByPackageName(packageName);
        if (items == null || items.isEmpty()) {
            return;
        }
        DownloadItem item = items.get(0);
        APIBaseAD ad = APIBaseAD.findByRequestId(item.getRequestId());
        if (ad != null) {
            ad.onApkInstalled(item.getPackageName(), item.getRequestId());
        }
        new File(item.getApkPath()).delete();
        db.remove(item);
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(Integer.parseInt(item.getNotificationId()));
    }
}
