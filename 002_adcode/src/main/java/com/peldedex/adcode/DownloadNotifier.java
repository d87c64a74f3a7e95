/*
 * Shows and updates one download notification built from a custom RemoteViews layout, whose layout
 * and view ids are looked up by name. The constructor builds the notification with two broadcast
 * intents carrying the ad data. On Android 13 and later it also asks the current activity for the
 * notification permission if it is missing. updateProgress fills in the title, bar and text, then
 * posts after the app icon load reports back. updateStatus switches the labels by whether the task
 * is complete and reuses the total from the last progress update.
 */
package com.peldedex.adcode;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.widget.RemoteViews;

import java.util.Locale;
import java.util.UUID;

/**
 * 应用下载通知
 */
public class DownloadNotifier {

    public Context context;
    public RemoteViews remoteViews; // 通知栏下载的布局
    public Notification notification; // 通知栏
    public AdConfigData adInfo;
    public NotificationManager notificationManager;
    public long totalBytes;

    public DownloadNotifier(Context context, AdConfigData adInfo) {
        this.adInfo = adInfo;
        this.context = context;
        int layoutId = ViewUtils.getLayoutResId("starmsgad_notify_download");
        int tvStatus = ViewUtils.getViewId("tv_status");
        // view_type 2 is bound to the tv_status view; view_type 1 is handed to buildNotification.
        PendingIntent intentpause = createPendingIntent(context, 2);
        PendingIntent intentinstall = createPendingIntent(context, 1);
        remoteViews = new RemoteViews(this.context.getPackageName(), layoutId);
        remoteViews.setOnClickPendingIntent(tvStatus, intentpause); // 设置通知栏中控件intent
        // The manager is fetched once and kept in the field, since notifyById and the image
        // callback use it.
        notification = AdUtils.buildNotification(notificationManager = getNotificationManager(), remoteViews, intentinstall);
        try {
            int currentApiVersion = Build.VERSION.SDK_INT;
            if (currentApiVersion >= Build.VERSION_CODES.TIRAMISU) {
                // The permission request needs an activity; without a current one nothing is
                // asked, and any error here is swallowed so construction still completes.
                if (!ViewUtils.hasPermission(this.context, Manifest.permission.POST_NOTIFICATIONS)) {
                    Activity currentActivity = ActivityTracker.getCurrentActivity();
                    if (currentActivity != null) {
                        ViewUtils.requestPermissions(currentActivity, new String[]{Manifest.permission.POST_NOTIFICATIONS}, 0);
                    }
                }
            }
        } catch (Throwable t) {
        }
    }

    public final PendingIntent createPendingIntent(Context context, int viewType) {
        Intent intent = new Intent("notification_download_click");
        intent.putExtra("bean", adInfo);
        intent.putExtra("view_type", viewType);
        // A random request code keeps each PendingIntent distinct, so one intent's extras do not
        // replace another's.
        int ri = UUID.randomUUID().hashCode();
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // Android 12 requires a mutability flag, so FLAG_IMMUTABLE replaces FLAG_UPDATE_CURRENT
        // there, and the stored context is used instead of the argument.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            flags = PendingIntent.FLAG_IMMUTABLE;
            return PendingIntent.getBroadcast(this.context, ri, intent, flags);
        } else {
            return PendingIntent.getBroadcast(context, ri, intent, flags);
        }
    }

    /**
     * When the task is complete, the bar and text show totalBytes of totalBytes, taken from the
     * last updateProgress (0 if none came); in both cases the status labels change and the
     * notification is reposted under the task id.
     */
    public void updateStatus(com.liulishuo.okdownload.DownloadTask u) {
        int uid = u.getId(); // 任务ID
        boolean completed = AdUtils.getStatus(u) == DownloadState.COMPLETED;
        int tvStatus = ViewUtils.getViewId("tv_status");
        if (completed) {
            String progressText = formatSize(totalBytes) + "/" + formatSize(totalBytes);
            // 下载完成将进度条设置为满值
            remoteViews.setProgressBar(ViewUtils.getViewId("pb_percent"), (int) totalBytes, (int) totalBytes, false);
            // 设置进度描述
            remoteViews.setTextViewText(ViewUtils.getViewId("tv_progress_desc"), progressText);
        }
        remoteViews.setTextViewText(ViewUtils.getViewId("tv_download_status"), completed ? "处理中" : "下载中");
        remoteViews.setTextViewText(tvStatus, completed ? "立即安装" : "继续下载");
        notifyById(uid);
    }

    /**
     * Decimal units: exp is floor(log1000(bytes)), picking k, M, G, T, P or E. Example: 1,500,000
     * gives exp 2, 'M' and "1.5 MB"; 999 stays "999 B". Any long fits, since Long.MAX_VALUE gives
     * exp 6.
     */
    public final String formatSize(long bytes) {
        int unit = 1000;
        if (bytes < unit) {
            return bytes + " B";
        }
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        String pre = ("kMGTPE").charAt(exp - 1) + "";
        return String.format(Locale.ENGLISH, "%.1f %sB", bytes / Math.pow(unit, exp), pre);
    }

    /**
     * 给通知发送下载进度
     *
     * @param current 当前进度
     * @param total   总大小
     */
    public void updateProgress(final int notificationId, long current, long total) {
        // Kept for updateStatus, which draws the finished bar from it.
        totalBytes = total;
        // Example: 512,000 of 2,048,000 bytes reads "512.0 kB/2.0 MB".
        String progressText = formatSize(current) + "/" + formatSize(total);
        String title = adInfo.packageName;
        remoteViews.setTextViewText(ViewUtils.getViewId("tv_title"), title);
        remoteViews.setProgressBar(ViewUtils.getViewId("pb_percent"), (int) total, (int) current, false);
        remoteViews.setTextViewText(ViewUtils.getViewId("tv_progress_desc"), progressText);
        remoteViews.setTextViewText(ViewUtils.getViewId("tv_download_status"), "正在下载");
        int tvStatus = ViewUtils.getViewId("tv_status");
        remoteViews.setTextViewText(tvStatus, "暂停");
        ImageLoader ta = new ImageLoader();
        ta.url = adInfo.iconUrl;
        // The notification is posted once the image load reports back: here with the icon, and
        // from onLoadResult when no bitmap arrived.
        ta.loadListener = new BitmapCallback() {
            @Override
            public void onBitmapLoaded(Bitmap b) {
                if (b != null) {
                    remoteViews.setImageViewBitmap(ViewUtils.getViewId("iv_icon"), b);
                }
                if (notification != null) {
                    notificationManager.notify(notificationId, notification);
                }
            }
        };
        ta.callback = new ViewLoadListener() {
            @Override
            public void onLoadResult(boolean res) {
                // When the load fails, the fallback view iv_icon2 is shown in place of iv_icon.
                remoteViews.setViewVisibility(ViewUtils.getViewId("iv_icon"), res ? View.VISIBLE : View.GONE);
                remoteViews.setViewVisibility(ViewUtils.getViewId("iv_icon2"), res ? View.GONE : View.VISIBLE);
                if (!res) {
                    notifyById(notificationId);
                }
            }
        };
        ImageLoader.startLoad(ta);
    }

    /**
     * Does nothing when building the notification gave null.
     */
    public final void notifyById(final int notificationId) {
        if (notification != null) {
            notificationManager.notify(notificationId, notification);
        }
    }

    /**
     * Falls back to the system service without storing it; the constructor stores the result
     * itself.
     */
    public NotificationManager getNotificationManager() {
        NotificationManager nm = notificationManager;
        if (nm == null) {
            return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return nm;
    }
}
