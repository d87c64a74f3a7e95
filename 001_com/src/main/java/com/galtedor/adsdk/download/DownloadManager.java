/*
 * Coordinates APK downloads for ad requests. startDownload first launches a package that is
 * already installed or installs an APK that is already downloaded; otherwise it steers an existing
 * task by its state, or builds a new task, binds it to its request and notification listener, and
 * registers it in TaskRegistry. Pause, resume and cancel go through updateTaskState and
 * cancelTask, which look tasks up by url and keep the notification for the url-derived id in step.
 * Per-task state lives in the task's tags: a TaskBinding under task.b() and a TaskState2 under key
 * 100000. init must supply a Context before downloads, notifications or toasts can work.
 */
package com.galtedor.adsdk.download;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.galtedor.adsdk.base.DownloadAdData;
import com.galtedor.adsdk.base.DownloadInfo2;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.comm.PackageUtils;
import com.galtedor.adsdk.comm.SdkLog;
import com.galtedor.adsdk.comm.thread.ThreadPoolManager;
import com.galtedor.adsdk.ext.permission.ContextHelper;
import com.galtedor.okdownload.c;
import com.galtedor.okdownload.h_2;

import java.io.File;

/**
 * 下载管理类
 */
public class DownloadManager {

    /**
     * Results of startDownload: ERROR for a null request, NO_ELIGIBLE when an exception escapes,
     * INSTALLED when the package was launched, DOWNLOAD_FINISH when an existing file went to
     * install, DOWNLOAD_TASK_HAD when a task for the url exists, NEW_TASK when one was created.
     */
    public enum DownloadResult {
        ERROR,
        NO_ELIGIBLE,
        INSTALLED, //安装状态
        DOWNLOAD_FINISH, // 下载完成
        DOWNLOAD_TASK_HAD, //任务已经存在
        NEW_TASK //新增任务成功
    }

    /**
     * Values kept in the task tag under key 100000: pauseTask and suspendTask write PAUSE,
     * markDeleted writes DELETE, and isDeleted reads the tag back.
     */
    enum TaskState2 {
        NULL,
        DOWNLOADING,
        PAUSE,
        DELETE
    }

    /**
     * Application context, set once by init and null until then.
     */
    private Context context;

    private static class InstanceHolder {

        private static final DownloadManager INSTANCE = new DownloadManager();
    }

    private DownloadManager() {
        com.galtedor.okdownload.i.g.b.b(Log.VERBOSE);
    }

    public static DownloadManager getInstance() {
        return InstanceHolder.INSTANCE;
    }


    /**
     * Bound to the main looper, so toasts are shown on the UI thread; only what == 1 is handled,
     * with msg.obj as the toast text, and an obj of another type is caught.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            try {
                if (msg.what == 1) {
                    try {
                        String text = (String) msg.obj;
                        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
            }
        }
    };


    /**
     * A null builder is skipped; a later notify with the same id replaces the earlier
     * notification.
     */
    private void showNotification(int notifyId, NotificationCompat.Builder builder) {
        if (builder != null) {
            try {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(notifyId, builder.build());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    public Context getContext() {
        return context;
    }

    /**
     * The public entry points differ only in the flags they pass: download sets none,
     * downloadWithFlag passes deeplinkSuc, downloadSilently sets shouldNotify, downloadPaused sets
     * isPaused, and downloadAndNotify sets both isPaused and shouldNotify.
     */
    public DownloadResult download(DownloadInfo2 downloadRequest) {
        return startDownload(downloadRequest, false, false, false, false);
    }


    public DownloadResult downloadWithFlag(DownloadInfo2 downloadRequest, boolean deeplinkSuc) {
        return startDownload(downloadRequest, deeplinkSuc, false, false, false);
    }

    /**
     * The checks run in a fixed order and the first match returns: installed package, existing APK
     * file, registered task, new task. isPaused toggles an existing task. isUpdateAndPause
     * suppresses both the request report and the start report, and shouldNotify enables the
     * request report.
     */
    public DownloadResult startDownload(DownloadInfo2 downloadRequest, boolean deeplinkSuc, boolean isPaused, boolean isUpdateAndPause, boolean shouldNotify) {
        try {
            AdLog.i("MhDownload", "---------download----------------");
            if (downloadRequest == null) {
                AdLog.i("MhDownload", "---------download--------null--------");
                return DownloadResult.ERROR;
            }
            String url = downloadRequest.getDownloadLink();
            String fileName = ApkInstaller.getFileName(url, downloadRequest.getPackageName());
            DownloadAdData downloadAdData = downloadRequest.getAdInfo();
            // The request report uses the ad's trackingType, or 0 when the request carries no ad
            // data.
            if (shouldNotify && !isUpdateAndPause) {
                if (downloadAdData != null) {
                    DownloadReporter.getInstance().onDownloadRequested(url, downloadAdData.trackingType);
                } else {
                    DownloadReporter.getInstance().onDownloadRequested(url, 0);
                }
            }
            File downloadDir = ApkInstaller.getApkFile(context, fileName);
            String pkg = downloadRequest.getPackageName();
            AdLog.d("MhDownload", "apk pkg= " + pkg + "  fileName=" + fileName);
            // An installed package takes priority over everything else: its launch intent, if any,
            // is started and no task is touched.
            if (!TextUtils.isEmpty(pkg)) {
                if (PackageUtils.isInstalled(context, pkg)) {
                    try {
                        AdLog.d("MhDownload", "installed pkg= " + pkg + "  start activity");
                        Intent intent = PackageUtils.getLaunchIntent(context, pkg);
                        if (intent != null) {
                            context.startActivity(intent);
                        }
                    } catch (Throwable e) {
                    }
                    return DownloadResult.INSTALLED;
                }
            }
            // A non-empty package name read from the file at the expected path means a complete
            // APK is already there.
            String apkPackageName = ApkInstaller.getApkPackageName(context, downloadDir);
            AdLog.d("MhDownload", "not install pkg= " + apkPackageName);
            if (!TextUtils.isEmpty(apkPackageName)) {
                if (downloadDir != null) {
                    //安装文件存在,先删除掉通知
                    c task = TaskRegistry.getInstance().takeTask(url);
                    // The task is taken out of the registry and its notification is cleared before
                    // installing, so the url no longer maps to a task.
                    if (task != null) {
                        AdLog.d("MhDownload", "removeNotification id" + task.b());
                        getInstance().removeNotification(url);
                        task.f();
                    }
                    // After a successful install call, saveFileName maps the url to the package
                    // name; if the call fails, isToInstall is tried, and if that also fails
                    // control falls through to the task lookup below.
                    if (ApkInstaller.installApk(context, downloadDir, true)) {
                        AdLog.d("MhDownload", "installApkForFileExit= " + pkg);
                        if (downloadRequest.getAdInfo() != null) {
                            DownloadReporter.getInstance().onApkExists(url, pkg, downloadRequest.getAdInfo().trackingType, downloadRequest.getAdInfo());
                        }
                        saveFileName(url, pkg);
                        return DownloadResult.DOWNLOAD_FINISH;
                    }
                    boolean result = ApkInstaller.isToInstall(context, pkg, downloadDir);
                    if (result) {
                        AdLog.i("MhDownload", "isToInstall   pkg= " + pkg + "   fileName=" + downloadDir.getAbsolutePath());
                        return DownloadResult.DOWNLOAD_FINISH;
                    }
                }
            }
            c task = TaskRegistry.getInstance().getTask(url);
            AdLog.i("MhDownload", "---------download-------getDownloadTask---------");
            if (task != null) {
                h_2.a_2 state = h_2.a(task);
                h_2.a_2 completedState = h_2.c(task);
                AdLog.i("MhDownload", "---------download----------------" + state + "    completedStatus==" + completedState);
                // 1、已经在任务中 正在下载中
                if (state == h_2.a_2.RUNNING) {
                    // A running task is paused through updateTask only when isPaused is set;
                    // otherwise it is left alone.
                    AdLog.i("MhDownload", "---------download-------正在下载---------" + url);
                    //关闭
                    if (isPaused) {
                        AdLog.i("MhDownload", "---------download-------修改暂停---------" + url);
                        updateTask(url, task.b(), true);
                    }
                } else if (state == h_2.a_2.IDLE) {
                    //2、任务存在  但未在运行
                    AdLog.i("MhDownload", "---------download-------正在暂停---重修恢复下载------" + url);
                    // Afterwards, isPaused resumes the task through updateTask(..., false), which
                    // calls startDownload again with isPaused false, so this branch recurses at
                    // most once.
                    restartTask(task, getTaskBinding(task), downloadRequest, url, pkg, isUpdateAndPause);
                    //更新下
                    if (isPaused) {
                        AdLog.i("MhDownload", "---------download-------修改下载---------" + url);
                        updateTask(url, task.b(), false);
                    }
                } else {
                    //3、这种是有已经存在的任务。。。准备执行
                    if (completedState == h_2.a_2.IDLE) {
                        //重新启动任务
                        AdLog.i("MhDownload", "---------download-------继续下载---------" + completedState);
                        // For any other state the completed-state check decides: IDLE or UNKNOWN
                        // rebinds the task, any other value leaves it, and every path returns
                        // DOWNLOAD_TASK_HAD.
                        restartTask(task, getTaskBinding(task), downloadRequest, url, pkg, isUpdateAndPause);
                    } else if (completedState == h_2.a_2.UNKNOWN) {
                        AdLog.i("MhDownload", "---------download-------新任务---------" + completedState);
                        restartTask(task, getTaskBinding(task), downloadRequest, url, pkg, isUpdateAndPause);
                    }
                }
                return DownloadResult.DOWNLOAD_TASK_HAD;
            }

            //任务不存在  重新创建任务
            if (!TaskRegistry.getInstance().containsTask(url)) {
                // getTask returns null for an empty url without looking in the map, so this map
                // check is what separates an already registered empty key from a new one.
                AdLog.i("MhDownload", "----download ---new task------------" + url);
                c newTask = new c.a_2(url, ApkInstaller.getDownloadDir(context))
                        .a(fileName).b(200).b(false)
                        .a(1).a(true).a();
                AdLog.i("MhDownload", "----download ---new task----1--------" + url);
                // The notifier gets the url-derived id, so later pause, resume and cancel calls,
                // which recompute the id from the url, reach the same notification.
                DownloadNotificationListener notifier = new DownloadNotificationListener(context);
                notifier.setupNotification(downloadRequest.isShowNotify(), NotifyHelper.getNotifyId(url), url, downloadRequest.getTitle(), downloadRequest.getIconUrl(), fileName);
                AdLog.i("MhDownload", "----download ---new task------------" + url);
                // The binding is stored under task.b() before restartTask runs, because
                // restartTask and later lookups read it back from that tag; the task joins the
                // registry only after that.
                TaskBinding taskBinding = new TaskBinding(newTask, downloadRequest, notifier);
                newTask.a(newTask.b(), taskBinding);
                restartTask(newTask, taskBinding, downloadRequest, url, pkg, isUpdateAndPause);
                TaskRegistry.getInstance().addTask(newTask);
                return DownloadResult.NEW_TASK;
            }
            AdLog.i("MhDownload", "----download ---exist------------");
            //任务已经存在
            return DownloadResult.DOWNLOAD_TASK_HAD;
        } catch (Exception e) {
            e.printStackTrace();
            return DownloadResult.NO_ELIGIBLE;
        }
    }


    /**
     * Marks the task PAUSE, then passes the binding's listener to task.a. A non-null task with a
     * null binding throws here, and startDownload turns that into NO_ELIGIBLE. The start report
     * goes out only when isUpdateAndPause is false and the ad data is a direct download.
     */
    private void restartTask(c task, TaskBinding binding, DownloadInfo2 deeplinkRequest, String url, String pkg, boolean isUpdateAndPause) {
        if (task != null) {
            pauseTask(task);
            task.a(binding.getListener());
        }
        if (!isUpdateAndPause) {
            try {
                //上报
                DownloadAdData adData = deeplinkRequest.getAdInfo();
                if (adData != null) {
                    if (adData.isDirectDownload()) {
                        DownloadReporter.getInstance().onDownloadStart(url, pkg, adData.trackingType, adData);
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * 停止任务
     */
    private void stopTask(c task) {
        if (task != null) {
            task.f();
        }
    }

    /**
     * The file handle is read on the caller's thread. Deletion is queued on the main looper and
     * then handed to the thread pool, so it runs after messages already posted and never blocks
     * the main thread. A failed delete is ignored.
     */
    private void deleteApkFile(final c task) {
        try {
            final File apkFile = task.g();
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    ThreadPoolManager.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (apkFile != null) {
                                    apkFile.delete();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns false for a null task and for a PAUSE tag or no tag.
     */
    public boolean isDeleted(c task) {
        return task != null && TaskState2.DELETE == task.a(100000);
    }


    // 100000 为保存任务状态的 tag key
    public void markDeleted(c task) {
        task.a(100000, TaskState2.DELETE);
    }

    /**
     * Returns the request from the TaskBinding under task.b(), or null when that tag is missing or
     * has another type; getTaskBinding and getNotifier below follow the same rule.
     */
    private DownloadInfo2 getDownloadRequest(c task) {
        Object tag = task.a(task.b());
        if (tag instanceof TaskBinding) {
            return ((TaskBinding) tag).getDownloadInfo();
        }
        return null;
    }

    private DownloadNotificationListener getNotifier(c task) {
        TaskBinding taskBinding = getTaskBinding(task);
        return taskBinding != null ? taskBinding.getListener() : null;
    }

    private TaskBinding getTaskBinding(c task) {
        Object binding = task.a(task.b());
        if (binding instanceof TaskBinding) {
            return (TaskBinding) binding;
        }
        return null;
    }


    /**
     * Only the first call with a non-null context takes effect. It keeps the application context,
     * so no activity is held, and initializes DownloadStore with it.
     */
    public void init(Context context) {
        try {
            if (context != null && this.context == null) {
                this.context = context.getApplicationContext();
                DownloadStore.getInstance().init(this.context);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Unregisters the task; with a non-empty url, the store also records task.e(), the url and
     * count.
     */
    public void detachTask(c task, String url, int count) {
        if (task != null) {
            TaskRegistry.getInstance().removeTask(task);
            if (!TextUtils.isEmpty(url)) {
                DownloadStore.getInstance().saveTask(task.e(), url, count);
            }
        }
    }

    public void postToMain(Runnable runnable) {
        try {
            mainHandler.post(runnable);
        } catch (Exception e) {
        }
    }


    /**
     * Passes -1 as the notification id, so nothing is cleared when no task is registered.
     */
    public void cancel(String url) {
        cancelTask(url, -1);
    }

    /**
     * 取消后删除文件
     */
    public void cancelTask(String url, int notificationId) {
        c task = TaskRegistry.getInstance().getTask(url);
        AdLog.i("MhDownload", notificationId + "cancel  url==" + url);
        if (task != null) {
            //取消正在运行的任务
            AdLog.i("MhDownload", "task != null");
            h_2.a_2 state = h_2.a(task);
            // An UNKNOWN state leaves only bookkeeping: the record, the notification and the
            // registry entry are cleared.
            if (state == h_2.a_2.UNKNOWN) {
                //已经取消
                DownloadReporter.getInstance().updateRecord(task.e(), "");
                getInstance().removeNotification(url);
                TaskRegistry.getInstance().removeTask(task);
                return;
            }
            h_2.a_2 pausedState = h_2.a_2.IDLE;
            //先标记为删除
            this.markDeleted(task);
            this.stopTask(task);
            // In the IDLE state the record, notification and registry entry are also cleared here;
            // in any other state the file is removed but those three are left as they are.
            if (state == pausedState) {
                //是暂停状态 直接删除文件
                try {
                    com.galtedor.okdownload.e.j().e().a(task.b());
                    com.galtedor.okdownload.e.j().a().d(task.b());
                    this.deleteApkFile(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                DownloadReporter.getInstance().updateRecord(task.e(), "");
                getInstance().removeNotification(url);
                TaskRegistry.getInstance().removeTask(task);
            } else {
                //其他状态直接删除文件  删除文件不影响原来步骤
                try {
                    com.galtedor.okdownload.e.j().e().a(task.b());
                    com.galtedor.okdownload.e.j().a().d(task.b());
                    this.deleteApkFile(task);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            //直接删除notification
            //不是取消状态不处理
            SdkLog.i("MhDownload", "=====else===removeNotification===" + notificationId);
            if (notificationId != -1) {
                try {
                    DownloadReporter.getInstance().updateRecord(url, "");
                    getInstance().removeNotification(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 更改状态
     */
    public void updateTask(String url, int notificationId, boolean isPaused) {
        updateTaskState(url, notificationId, isPaused, false);
    }

    /**
     * Acts only when a registered task has both a notifier and a request in its binding. Pausing
     * updates the notification, marks the task PAUSE and stops it. Resuming updates the
     * notification, reposts its progress builder and restarts through startDownload with
     * shouldNotify as isUpdateAndPause, so a true value skips reporting.
     */
    public void updateTaskState(String url, int notificationId, boolean isPaused, boolean shouldNotify) {
        AdLog.i("MhDownload", "----updateTask-------" + url);
        c task = TaskRegistry.getInstance().getTask(url);
        // Recomputed from the url and never below 16666, so the -1 check in the no-task branch
        // always passes.
        final int notifyId = NotifyHelper.getNotifyId(url);
        if (task != null) {
            DownloadNotificationListener notifier = this.getNotifier(task);
            TaskBinding taskBinding = this.getTaskBinding(task);
            DownloadInfo2 downloadRequest = this.getDownloadRequest(task);
            if (notifier != null && downloadRequest != null) {
                if (!h_2.b(task)) {
                    NotificationCompat.Builder builder = notifier.getProgressBuilder();
                    if (isPaused) {
                        //暂停
                        AdLog.i("MhDownload", "----updateTask-----暂停--");
                        notifier.showPaused(url);
                        this.suspendTask(task);
                        this.stopTask(task);
                    } else {
                        //恢复
                        notifier.showResumed(url);
                        AdLog.i("MhDownload", "----updateTask---恢复----");
                        this.showNotification(notifyId, builder);
                        this.startDownload(downloadRequest, false, false, shouldNotify, false);
                    }
                } else {
                    //下载完成
                    AdLog.w("MhDownload", "----updateTask----下载完成 不需要处理--");
                }
            }
        } else {
            //不是取消状态不处理
            SdkLog.i("MhDownload", "==updateTask===else======" + notifyId);
            if (notifyId != -1) {
                try {
                    DownloadReporter.getInstance().updateRecord(url, "");
                    getInstance().removeNotification(url);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

    }

    /**
     * Stores a value only when both strings are non-empty; startDownload passes the package name
     * as the value.
     */
    public void saveFileName(String url, String fileName) {
        if (!TextUtils.isEmpty(fileName) && !TextUtils.isEmpty(url)) {
            DownloadStore.getInstance().saveFileName(url, fileName);
        }
    }

    public DownloadResult downloadSilently(DownloadInfo2 request, boolean deeplinkSuc) {
        return startDownload(request, deeplinkSuc, false, false, true);
    }


    /**
     * pauseTask and suspendTask write the same PAUSE value to the state tag, overwriting any
     * DELETE mark.
     */
    public void pauseTask(c task) {
        task.a(100000, TaskState2.PAUSE);
    }

    /**
     * The id is derived from the url, so it matches the notification created for that url's task.
     */
    public void removeNotification(String url) {
        try {
            int notificationId = NotifyHelper.getNotifyId(url);
            AdLog.i("MhDownload", "----removeNotification---id---" + notificationId);
            NotificationManager notificationManager = (NotificationManager) ContextHelper.getContext(context).getSystemService(Context.NOTIFICATION_SERVICE);
            NotifyHelper.cancelNotify(notificationManager, notificationId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DownloadResult downloadPaused(DownloadInfo2 request, boolean deeplinkSuc) {
        return startDownload(request, deeplinkSuc, true, false, false);
    }

    public void suspendTask(c task) {
        task.a(100000, TaskState2.PAUSE);
    }

    public DownloadResult downloadAndNotify(DownloadInfo2 request, boolean deeplinkSuc) {
        return startDownload(request, deeplinkSuc, true, false, true);
    }

}
