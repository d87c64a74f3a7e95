/*
 * Drives ad APK downloads through OkDownload and the shared AdEventDispatcher, as the single
 * instance held by InstanceHolder. Each operation rebuilds a DownloadTask from the info's url and
 * a file name from AdReporter, then checks its status and breakpoint through AdUtils. It then
 * installs a finished file, reports progress and enqueues, or cancels. Listeners live in
 * per-file-name lists that addTaskListener and removeTaskListener maintain. The first createTask
 * call registers a receiver for notification clicks.
 */
package com.peldedex.adcode;

import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.OkDownload;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadManager {
    public Context context;
    public EventReporter listener;
    public AdEventDispatcher taskMap;
    public DownloadNotificationReceiver receiver;

    /**
     * The context comes from AdSdkState when InstanceHolder is first referenced, so that state
     * must be ready by then. OkDownload.with() sets up the library instance early.
     */
    public DownloadManager() {
        this.context = AdSdkState.getContext();
        this.taskMap = new AdEventDispatcher();
        OkDownload.with();
    }

    public void resumeDownload(AdConfigData downloadInfo) {
        DownloadTask task = createTask(AdReporter.getFileName(downloadInfo.versionName), downloadInfo.downloadUrl);
        DownloadState state = AdUtils.getStatus(task);
        // A running task only gets a toast and is not enqueued a second time.
        if (state == DownloadState.RUNNING) {
            AdUtils.showToast(this.context, "下载中");
            return;
        }
        BreakpointInfo breakpoint = AdUtils.getBreakpoint(task);
        // A completed task with no breakpoint left is installed and reported finished, and the
        // notification whose id equals the task id is cancelled.
        if (state == DownloadState.COMPLETED && breakpoint == null) {
            ApkInstaller.installApkFile(this.context, task.getFile());
            this.taskMap.dispatchFinish(downloadInfo, task);
            cancelNotification(task.getId());
            return;
        }
        // Progress is the saved offset over the total as a truncated percentage; for example, 512
        // of 2048 bytes gives 25. Without a breakpoint, both values stay 0.
        long totalLength = 0;
        int progress = 0;
        if (breakpoint != null) {
            totalLength = breakpoint.getTotalLength();
            progress = (int) ((((float) breakpoint.getTotalOffset()) * 1.0f / ((float) totalLength)) * 100.0f);
        }
        // Listeners get the current progress before the task is enqueued, and the reporter is told
        // a download started.
        this.taskMap.dispatchProgress(downloadInfo, task, totalLength, progress);
        if (this.listener != null) {
            this.listener.reportDownStart();
        }
        task.enqueue(new NotifyingDownloadListener(this.context, downloadInfo, this.taskMap));
    }

    public final DownloadTask createTask(String fileName, String url) {
        // The notification-click receiver is registered once, on the first task creation, and is
        // kept for the manager's lifetime.
        if (this.receiver == null) {
            Context ctx = this.context;
            DownloadNotificationReceiver receiver2 = new DownloadNotificationReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("notification_download_click");
            // From API 34 a runtime-registered receiver needs an export flag.
            // RECEIVER_NOT_EXPORTED is read reflectively, and 4 is kept if the read fails.
            if (Build.VERSION.SDK_INT >= 34) {
                int flag = 4;
                try {
                    Class<?> contextCls = Class.forName("android.content.Context");
                    flag = contextCls.getDeclaredField("RECEIVER_NOT_EXPORTED").getInt(null);
                    String verInfo = "flag get value Context.RECEIVER_NOT_EXPORTED success:" + flag;
                } catch (Exception e) {
                }
                ctx.registerReceiver(receiver2, filter, flag);
            } else {
                ctx.registerReceiver(receiver2, filter);
            }
            this.receiver = receiver2;
        }
        Context ctx = this.context;
        // The external cache is preferred. getExternalCacheDir returns null when that storage is
        // unavailable, and the internal cache is the fallback.
        File cacheDir = ctx.getExternalCacheDir();
        if (cacheDir == null) {
            cacheDir = ctx.getCacheDir();
        }
        return new DownloadTask(url, Uri.fromFile(cacheDir), 0, 4096, 16384, 65536, 2000, true, 64, null, fileName, false, false, null, null, null);
    }

    /**
     * Before cancelling, listeners get dispatchPlay. A file that already finished is installed
     * instead, as in resumeDownload.
     */
    public void pauseDownload(AdConfigData downloadInfo) {
        DownloadTask task = createTask(AdReporter.getFileName(downloadInfo.versionName), downloadInfo.downloadUrl);
        String verInfo = "pauseDownload,taskID:" + task.getId();
        BreakpointInfo breakpoint = AdUtils.getBreakpoint(task);
        if (AdUtils.getStatus(task) == DownloadState.COMPLETED && breakpoint == null) {
            ApkInstaller.installApkFile(this.context, task.getFile());
            this.taskMap.dispatchFinish(downloadInfo, task);
            cancelNotification(task.getId());
            return;
        }
        this.taskMap.dispatchPlay(downloadInfo, task);
        OkDownload.with().downloadDispatcher().cancel(task);
    }

    public void startDownload(AdConfigData downloadInfo) {
        String apkName = AdReporter.getFileName(downloadInfo.versionName);
        DownloadTask task = createTask(apkName, downloadInfo.downloadUrl);
        // Unlike resume and pause, any COMPLETED status triggers install here, whether or not a
        // breakpoint remains.
        if (AdUtils.getStatus(task) == DownloadState.COMPLETED) {
            ApkInstaller.installApkFile(this.context, task.getFile());
            this.taskMap.dispatchFinish(downloadInfo, task);
            cancelNotification(task.getId());
            return;
        }
        String verInfo = task.getId() + ",fileName:";
        String msg = apkName + ",url:\n";
        task.enqueue(new NotifyingDownloadListener(this.context, downloadInfo, this.taskMap));
    }

    public DownloadTask getTask(AdConfigData headerInfo) {
        return createTask(AdReporter.getFileName(headerInfo.versionName), headerInfo.downloadUrl);
    }

    public void addTaskListener(AdData2 adData, DownloadStatusListener listener2) {
        String url = adData.downloadUrl;
        String version = adData.packageName;
        // Both url and packageName must be non-empty, or nothing is registered.
        if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(version)) {
            // Listeners for the same file name share one list, and duplicates are not filtered
            // out.
            String apk = AdReporter.getFileName(url);
            AdEventDispatcher dispatcher = this.taskMap;
            List<DownloadStatusListener> listeners;
            if (dispatcher.listeners.containsKey(apk)) {
                listeners = (List) dispatcher.listeners.get(apk);
                listeners.add(listener2);
            } else {
                listeners = new ArrayList<>();
                listeners.add(listener2);
            }
            dispatcher.listeners.put(apk, listeners);
            // pendingKeys holds the key with its dots removed; for example, app.v2.apk is stored
            // as appv2apk.
            dispatcher.pendingKeys.add(apk.replace(".", ""));
        }
    }

    public void cancelNotification(int i) {
        try {
            // Failures to reach NotificationManager are ignored.
            NotificationManager manager = (NotificationManager) this.context.getSystemService("notification");
            if (manager != null) {
                manager.cancel(i);
            }
        } catch (Exception ignored) {
        }
    }

    public void removeTaskListener(AdData2 adData, DownloadStatusListener listener2) {
        String url = adData.downloadUrl;
        if (!TextUtils.isEmpty(url)) {
            String apk = AdReporter.getFileName(url);
            AdEventDispatcher dispatcher = this.taskMap;
            // The key's list is removed once its last listener is gone. The EventReporter is
            // cleared whenever the url is non-empty, even if the key was never registered.
            if (dispatcher.listeners.containsKey(apk)) {
                List<DownloadStatusListener> listeners = (List) dispatcher.listeners.get(apk);
                if (listeners.contains(listener2)) {
                    listeners.remove(listener2);
                }
                if (listeners.size() <= 0) {
                    dispatcher.listeners.remove(apk);
                }
            }
            this.listener = null;
        }
    }

    /**
     * The manager is built when InstanceHolder is first referenced.
     */
    public static class InstanceHolder {
        public static DownloadManager instance = new DownloadManager();
    }
}
