/*
 * Turns one download's callbacks into SDK reports and an on-screen progress notification. Start,
 * progress, pause, deletion and completion events are forwarded to DownloadReporter, and progress
 * is also drawn into a custom RemoteViews notification. setupNotification must run first: it
 * creates the notification manager, the channel, the progress builder and the pause and cancel
 * broadcast intents that later callbacks update. Progress callbacks redraw under a throttle, and
 * the end callback branches on its cause. On COMPLETED the downloaded file goes to ApkInstaller,
 * and a completion notification whose tap opens InstallAppDialogActivity replaces the progress
 * one.
 */
package com.galtedor.adsdk.download;

import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.NotificationCompat;

import com.galtedor.adsdk.InstallAppDialogActivity;
import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.R;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.comm.PackageUtils;
import com.galtedor.adsdk.comm.image.BitmapCallback;
import com.galtedor.adsdk.comm.image.ImageLoaderImpl;
import com.galtedor.adsdk.view.slide.DpConverter;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;

/**
 * Notification state lives per instance and is tied to the one URL passed to setupNotification;
 * the icon bitmap also arrives through the BitmapCallback it implements.
 */
public class DownloadNotificationListener extends com.galtedor.okdownload.i.l.b implements BitmapCallback {
    /**
     * Stays null until setupNotification runs, and every notify, update and cancel call in this
     * class goes through it.
     */
    public NotificationManager notificationManager;

    /**
     * Held weakly so the bitmap can be reclaimed; showCompleteNotification checks it and reloads
     * from iconUrl when it has been cleared.
     */
    private WeakReference<Bitmap> iconBitmapRef;
    /**
     * Holds the anonymous callback created by showCompleteNotification, and each such call
     * replaces it.
     */
    private BitmapCallback bitmapCallback;

    private Context context;
    /**
     * The 100 default is replaced in the constructor by 50dp converted to pixels, the size
     * requested for the progress-notification icon.
     */
    private int iconSize = 100;
    private NotificationCompat.Action pauseAction;
    private boolean showToast = false;
    private boolean showNotification = false;
    private String taskName;
    private NotificationCompat.Builder progressBuilder;
    private NotificationCompat.Builder completedBuilder;
    private RemoteViews progressViews;
    private RemoteViews completedViews;
    private String downloadUrl;
    private String fileName;
    private String iconUrl;
    /**
     * Starts at -1 so the first computed percent always differs and passes the first half of the
     * throttle test.
     */
    private int lastPercent = -1;
    private long lastUpdateTime = 0;
    /**
     * 0 before any progress, 1 once progress has arrived, 2 after the end callback; any value
     * other than 1 bypasses the 200 ms throttle.
     */
    private int progressState = 0;
    /**
     * Byte total taken from info.h() as an int; it stays 0 if that callback never ran or its read
     * threw.
     */
    private int totalSize;

    public DownloadNotificationListener(Context context) {
        this.context = context.getApplicationContext();
        iconSize = DpConverter.dp2px(context, 50f);
        showToast = GaltedorSDK.getInstance().isShowDownloadToast();
    }


    @Override
    public void a(@NonNull com.galtedor.okdownload.c task, @NonNull com.galtedor.okdownload.i.d.b info, boolean fromBreakpoint,
            @NonNull com.galtedor.okdownload.i.l.c.b.b_2 model) {
        AdLog.i("MhDownload", "infoReady " + info + " " + fromBreakpoint + " " + model.b());
        try {
            // A failed read is swallowed, keeping the previous totalSize.
            totalSize = (int) info.h();
        } catch (Exception e) {
        }
    }

    @Override
    public void b(@NonNull com.galtedor.okdownload.c task, int i, @NonNull Map<String, List<String>> map) {
        AdLog.i("MhDownload", "---connectStart---");
    }

    @Override
    public void a(@NonNull com.galtedor.okdownload.c task) {
        AdLog.i("MhDownload", "---taskStart---");
        // The task's e() value is the key handed to DownloadReporter and NotifyHelper throughout
        // this class.
        DownloadReporter.getInstance().onTaskStart(task.e(), "");
        if (showToast) {
            // Cleared before posting, so the toast appears only on the first start this instance
            // sees, not after a resume.
            showToast = false;
            DownloadManager.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    try {
                        // taskName is formatted into the message and is null if setupNotification
                        // has not run yet.
                        String toastStr = context.getResources().getString(R.string.mh_start_download_title, taskName);
                        Toast.makeText(context, toastStr, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    }

    @Override
    public void a(@NonNull com.galtedor.okdownload.c task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> map) {

    }

    @Override
    public void a(@NonNull com.galtedor.okdownload.c task, int i, long increaseLength, @NonNull com.galtedor.okdownload.g_2 speed) {

    }

    @Override
    public void a(@NonNull com.galtedor.okdownload.c task, int i, com.galtedor.okdownload.i.d.a_2 info,
            @NonNull com.galtedor.okdownload.g_2 speed) {

    }

    @SuppressLint("StringFormatMatches")
    @Override
    public void a(@NonNull com.galtedor.okdownload.c task, long currentOffset, @NonNull com.galtedor.okdownload.g_2 speed) {
        // Float division gives e.g. 5,000,000 / 20,000,000 → 25. With totalSize 0 the result is
        // Infinity, cast to Integer.MAX_VALUE and clamped to 100 below, or NaN, cast to 0, when
        // the offset is also 0.
        int percent = (int) (((float) currentOffset / totalSize) * 100);
        AdLog.i("MhDownload", "progress " + currentOffset + "   percent==" + percent);
        percent = Math.min(percent, 100);
        long currentUpdate = System.currentTimeMillis();
        long updateTimeCut = currentUpdate - lastUpdateTime;
        // Redraws only when the percent changed and the last redraw is over 200 ms old, or the
        // percent is above 90 or below 5, or this is the first progress since start or end.
        // Example: 40% arriving 150 ms after a 39% redraw is skipped.
        if (lastPercent != percent && (updateTimeCut > 200 || percent > 90 || percent < 5 || progressState != 1)) {
            DownloadReporter.getInstance().onProgress(task.e(), percent);
            try {
                // progressViews is created in the same setup call as progressBuilder, so this
                // check covers both.
                if (showNotification && progressBuilder != null) {
                    // The bar's max and value are raw bytes, not the percent; currentOffset is
                    // cast to int to fit.
                    progressViews.setProgressBar(R.id.mh_download_progress, totalSize, (int) currentOffset, false);
                    progressViews.setTextViewText(R.id.mh_download_size, String.format(context.getString(R.string.mh_downloading_progress_value), PackageUtils.formatSize(totalSize)));
                    progressViews.setTextViewText(R.id.mh_download_percent_num, percent + "%");
                    // Relabels the button as "暂停" (pause) on every redraw, undoing the "继续" set by
                    // showResumed once bytes flow again.
                    progressViews.setTextViewText(R.id.mh_notify_pause, "暂停");
                    try {
                        int notifyId = NotifyHelper.getNotificationId(task.e());
                        NotifyHelper.logNotify(notifyId, "progress");
                        NotifyHelper.updateNotify(notificationManager, notifyId, progressBuilder);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }

            // Timestamp is taken after the notify call, so time spent updating counts toward the
            // next 200 ms window.
            lastUpdateTime = System.currentTimeMillis();
        }
        // Updated even when the redraw was skipped. A skipped 40% therefore keeps blocking redraws
        // until the percent moves to 41.
        lastPercent = percent;
        progressState = 1;

    }

    @Override
    public void a(@NonNull com.galtedor.okdownload.c task, @NonNull com.galtedor.okdownload.i.e.a_2 cause,
            @Nullable Exception realCause, @NonNull com.galtedor.okdownload.g_2 speed) {
        AdLog.i("MhDownload", "taskEnd " + cause + " " + realCause + ",taskSpeed=" + speed.a());
        // Resetting both fields lets the first progress after a restart redraw at once.
        lastPercent = -1;
        progressState = 2;
        switch (cause) {
            case SAME_TASK_BUSY: {
                SdkLog.i("DownloadListener", "taskEnd SAME_TASK_BUSY ");
                AdLog.i("MhDownload", "taskEnd SAME_TASK_BUSY  ");
            }
            break;

            case ERROR: {
                // An error is handled like a pause: it is reported as paused and the button is
                // relabeled.
                resetTaskState(task.e());
                String coreStr = "taskEnd error mFileName = " + fileName;
                AdLog.i("MhDownload", coreStr);
            }
            break;
            case FILE_BUSY: {
                SdkLog.i("DownloadListener", "taskEnd FILE_BUSY");
                AdLog.i("MhDownload", "taskEnd FILE_BUSY");
            }
            break;
            case PRE_ALLOCATE_FAILED: {
                SdkLog.i("DownloadListener", "taskEnd PRE_ALLOCATE_FAILED");
                AdLog.i("MhDownload", "taskEnd PRE_ALLOCATE_FAILE");
            }
            break;
            case CANCELED: {
                AdLog.i("MhDownload", "taskEnd, canceled  id==" + task.b());
                // A cancel that DownloadManager marks as deleted removes the report, notification
                // and registry entry. Any other cancel is treated as a pause.
                if (DownloadManager.getInstance().isDeleted(task)) {
                    DownloadReporter.getInstance().onDeleted(task.e(), "");
                    DownloadManager.getInstance().removeNotification(task.e());
                    TaskRegistry.getInstance().removeTask(task);
                } else {
                    resetTaskState(task.e());
                }
                AdLog.i("MhDownload", "taskEnd, canceled");
            }
            break;
            case COMPLETED: {
                AdLog.i("MhDownload", "download  COMPLETED ");
                // 100 is reported before completion, since the throttled progress path may have
                // skipped the final percent.
                DownloadReporter.getInstance().onProgress(task.e(), 100);
                DownloadReporter.getInstance().onCompleted(task.e());
                if (context == null) {
                    SdkLog.e("DownloadListener", "context == nul ");
                    return;
                }
                // The package name is read from the downloaded file itself and reused for the
                // install intent, for detaching the task and for the completion dialog.
                String packageName = ApkInstaller.getApkPackageName(context, task.g().getAbsolutePath());
                Intent intent = ApkInstaller.createInstallIntent(context, packageName, task.g());
                ApkInstaller.install(context, packageName, intent);

                SdkLog.i("DownloadListener", "file = " + task.g());
                SdkLog.i("DownloadListener", "taskEnd, done " + com.galtedor.okdownload.h_2.b(task));

                DownloadManager.getInstance().detachTask(task, packageName, task.b());
                int notifyId = NotifyHelper.getNotificationId(task.e());
                // The id is computed from task.e() and used by showCompleteNotification to cancel
                // the progress notification.
                showCompleteNotification(notifyId, packageName, task.g().getAbsolutePath());
            }
            break;
            default:
                break;
        }
    }

    @SuppressLint("WrongConstant")
    private PendingIntent createActivityPendingIntent(Intent intent) {
        // Each call uses the uptime as its request code so that FLAG_UPDATE_CURRENT does not
        // overwrite another pending intent. Two calls in the same millisecond share a code, and
        // the int cast wraps after about 24.8 days of uptime.
        int requestCode = (int) SystemClock.uptimeMillis();
        PendingIntent pendingIntent = null;
        // FLAG_IMMUTABLE is requested only from API 23. If it throws, or on older versions, the
        // null check below retries with FLAG_UPDATE_CURRENT alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                pendingIntent = PendingIntent.getActivity(context, requestCode, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getActivity(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    @SuppressLint("WrongConstant")
    private PendingIntent createBroadcastPendingIntent(Intent intent) {
        // Uses the same uptime request-code and immutable-then-fallback scheme as
        // createActivityPendingIntent, but for broadcasts.
        int requestCode = (int) SystemClock.uptimeMillis();
        PendingIntent pendingIntent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent,
                        PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (pendingIntent == null) {
            pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        }
        return pendingIntent;
    }

    private void showCompleteNotification(int notifyId, String packageName, String path) {
        try {
            // The progress notification is removed first, under the getNotificationId id, before
            // the completion notification is posted.
            NotifyHelper.cancelNotify(notificationManager, notifyId);
            NotifyHelper.logNotify(notifyId, "取消通知");
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Built once per instance; later calls reuse the builder and views and only refresh
            // the icon, texts and content intent.
            if (completedBuilder == null) {
                completedBuilder = new NotificationCompat.Builder(context);
                // channel id 由图标地址生成
                String channelId = PackageUtils.getChannelId(iconUrl);

                completedViews = new RemoteViews(context.getPackageName(), R.layout.mh_notification_download_completed);

                completedBuilder.setOnlyAlertOnce(true)
                        .setOngoing(true).setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setSmallIcon(R.drawable.mh_sdk_status_download)
                        .setAutoCancel(true)
                        .setContent(completedViews);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Matches the channel created in setupNotification from the same icon URL; the
                    // channel is not created here.
                    completedBuilder.setChannelId(channelId);
                }
            }
            if (completedBuilder != null) {
                boolean needLoadImage = true;
                // The bitmap stored by onBitmapLoaded is reused if the weak reference still holds
                // it; otherwise the icon is loaded again asynchronously.
                if (iconBitmapRef != null) {
                    Bitmap bitmap = iconBitmapRef.get();
                    if (bitmap != null) {
                        needLoadImage = false;
                        completedViews.setImageViewBitmap(R.id.mh_download_icon, bitmap);
                    }
                }
                if (needLoadImage) {
                    bitmapCallback = new BitmapCallback() {
                        @Override
                        public void onBitmapLoaded(Bitmap bitmap) {
                            try {
                                if (completedViews != null) {
                                    completedViews.setImageViewBitmap(R.id.mh_download_icon, bitmap);
                                    // The late icon is reposted under the getNotifyId(downloadUrl)
                                    // id, the same one the completion notification uses below.
                                    int notifyId = NotifyHelper.getNotifyId(downloadUrl);
                                    NotifyHelper.updateNotify(notificationManager, notifyId, completedBuilder);
                                    NotifyHelper.logNotify(notifyId, "下载完成更新图片");
                                }
                            } catch (Exception e) {

                            }
                        }
                    };
                    ImageLoaderImpl imageLoader = new ImageLoaderImpl(bitmapCallback, null, 0, 0);
                    imageLoader.load(iconUrl);
                }
                // Overwrites the parameter: the completion notification is posted under
                // getNotifyId(downloadUrl), while the cancellation above used
                // getNotificationId(task.e()).
                notifyId = NotifyHelper.getNotifyId(downloadUrl);
                AdLog.i("MhDownload", "download finish NotifyId=" + notifyId + "   url=" + downloadUrl);
                String coreStr = context.getResources().getString(R.string.mh_download_complete_content, taskName);
                completedViews.setTextViewText(R.id.mh_download_progress_name, coreStr);
                completedViews.setTextViewText(R.id.mh_download_size, PackageUtils.formatSize(totalSize));
                // Tapping the notification opens InstallAppDialogActivity with the id, icon URL,
                // message, package name and file path.
                PendingIntent pendingIntent = createActivityPendingIntent(InstallAppDialogActivity.createIntent(context, notifyId, iconUrl,
                        coreStr, packageName, path));
                completedBuilder.setContentIntent(pendingIntent);
                try {
                    NotifyHelper.updateNotify(notificationManager, notifyId, completedBuilder);
                    NotifyHelper.logNotify(notifyId, "下载完成");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setupNotification(boolean showNotification, int downloadNotifyId, String downloadUrl, String taskName, String icon, String fileName) {
        // Must run before any progress or end callback; the notification fields they read are all
        // assigned here.
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        this.downloadUrl = downloadUrl;
        this.taskName = taskName;
        this.showNotification = showNotification;
        this.fileName = fileName;
        this.iconUrl = icon;
        // channel id 由图标地址生成
        String channelId = PackageUtils.getChannelId(icon);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // One high-importance channel named "下载" (download) is registered per icon-derived id.
            NotificationChannel channel = new NotificationChannel(channelId, "下载", NotificationManager.IMPORTANCE_HIGH);
            channel.enableLights(true);
            channel.setLightColor(Color.GREEN);
            notificationManager.createNotificationChannel(channel);
        }

        progressBuilder = new NotificationCompat.Builder(context);

        progressViews = new RemoteViews(context.getPackageName(), R.layout.mh_notification_download_progress);

        String coreStr = context.getString(R.string.mh_downloading_title);
        if (!TextUtils.isEmpty(icon)) {
            // This listener is the loader's callback, so onBitmapLoaded keeps the result for the
            // completion notification. With an empty icon nothing loads and iconBitmapRef stays
            // null.
            ImageLoaderImpl imageLoader = new ImageLoaderImpl(this, progressViews, iconSize, iconSize);
            imageLoader.load(icon);
        }
        progressViews.setTextViewText(R.id.mh_download_progress_name, taskName);
        progressViews.setTextViewText(R.id.mh_download_progress_status, "已下载");

        // When showNotification is false the builder stays unconfigured and no pause or cancel
        // intents exist; the progress and pause/resume paths check the same flag.
        if (this.showNotification) {
            progressBuilder.setOnlyAlertOnce(true)
                    .setOngoing(true).setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentTitle(coreStr + taskName)
                    .setContentText(coreStr)
                    .setSmallIcon(R.drawable.mh_sdk_status_download)
                    .setStyle(new androidx.core.app.NotificationCompat.DecoratedCustomViewStyle())
                    .setContent(progressViews);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                progressBuilder.setChannelId(channelId);
            }

            Intent pauseIntent = new Intent();
            pauseIntent.setClass(context, NotificationPauseReceiver.class);
            // The file name, URL and notify id ride as extras to NotificationPauseReceiver.
            pauseIntent.putExtra("download_notify_file_name", this.fileName);
            pauseIntent.putExtra("download_url", downloadUrl);
            pauseIntent.putExtra("download_notify_id", downloadNotifyId);

            PendingIntent pauseSendIntent = createBroadcastPendingIntent(pauseIntent);
            pauseAction = new NotificationCompat.Action.Builder(0, context.getString(R.string.mh_dialog_bt_pause), pauseSendIntent).build();

            // The same broadcast intent also backs the pause button inside the custom layout.
            progressViews.setOnClickPendingIntent(R.id.mh_notify_pause, pauseSendIntent);
            progressViews.setTextViewText(R.id.mh_notify_pause, "暂停");

            Intent cancelIntent = new Intent();
            cancelIntent.setClass(context, NotificationCancelReceiver.class);
            cancelIntent.putExtra("download_url", downloadUrl);
            cancelIntent.putExtra("download_notify_id", downloadNotifyId);

            PendingIntent cancelSendIntent = createBroadcastPendingIntent(cancelIntent);
            // The cancel button sends the URL and notify id to NotificationCancelReceiver.
            progressViews.setOnClickPendingIntent(R.id.mh_notify_cancel, cancelSendIntent);
        }
    }

    /**
     * Returns null until setupNotification has been called.
     */
    public NotificationCompat.Builder getProgressBuilder() {
        return progressBuilder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap) {
        // A null bitmap is ignored, so the previous reference is kept.
        if (bitmap != null) {
            iconBitmapRef = new WeakReference<>(bitmap);
        }
    }

    /**
     * Shared by the ERROR cause and by cancels that are not deletions.
     */
    private void resetTaskState(String downloadUrl) {
        DownloadReporter.getInstance().onPaused(downloadUrl);
        if (showNotification) {
            showResumed(downloadUrl);
        }
    }

    /**
     * Sets the button to "暂停" and reposts the progress notification. It does nothing when
     * notifications are off, and exceptions are swallowed.
     */
    public void showPaused(String downloadUrl) {
        try {
            if (!showNotification) {
                return;
            }
            int downloadNotifyId = NotifyHelper.getNotificationId(downloadUrl);
            if (progressViews != null) {
                progressViews.setTextViewText(R.id.mh_notify_pause, "暂停");
            }
            NotifyHelper.logNotify(downloadNotifyId, "设置 暂停");
            NotifyHelper.updateNotify(notificationManager, downloadNotifyId, progressBuilder);
            NotifyHelper.logNotify(downloadNotifyId, "设置 暂停 success");
        } catch (Exception e) {
        }
    }

    /**
     * Sets the button to "继续" (continue) and reposts the progress notification under the id
     * derived from the given URL; it is a no-op when notifications are off.
     */
    public void showResumed(String downloadUrl) {
        try {
            if (!showNotification) {
                return;
            }
            int downloadNotifyId = NotifyHelper.getNotificationId(downloadUrl);
            if (progressViews != null) {
                progressViews.setTextViewText(R.id.mh_notify_pause, "继续");
            }

            NotifyHelper.logNotify(downloadNotifyId, "设置 继续");
            NotifyHelper.updateNotify(notificationManager, downloadNotifyId, progressBuilder);
            NotifyHelper.logNotify(downloadNotifyId, "设置 继续 success");
        } catch (Exception e) {

        }

    }
}
