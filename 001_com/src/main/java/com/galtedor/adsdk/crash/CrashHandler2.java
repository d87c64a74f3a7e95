/*
 * Installs itself as the process-wide default uncaught-exception handler when CrashSwitch allows
 * monitoring, and remembers the handler it replaced. On a crash it passes the throwable to
 * CrashReporter.handleCrash and then forwards it to that remembered handler. Installation also
 * schedules a one-shot timer task. That task uploads up to five saved crash files or, when none
 * remain, deletes leftover zip archives. init must run with a non-null Context before any crash,
 * because uncaughtException and the timer task both read the stored context.
 */
package com.galtedor.adsdk.crash;

import android.content.Context;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.CrashSwitch;
import com.galtedor.adsdk.comm.SdkLog;

import java.io.File;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 存储 记录系统态未被捕获的错误 日志
 */
public class CrashHandler2 implements Thread.UncaughtExceptionHandler {

    private static final String logTag = GaltedorSDK.TAG + "MhCrash";
    /**
     * Created lazily on the first getInstance call and kept for the life of the process.
     */
    private static CrashHandler2 instance;
    private Context context;
    /**
     * The handler that was the default before init installed this one; it may be null when none
     * was set.
     */
    private Thread.UncaughtExceptionHandler defaultHandler;

    private CrashHandler2() {

    }

    public static CrashHandler2 getInstance() {
        if (instance == null) {
            instance = new CrashHandler2();
        }
        return instance;
    }


    /**
     * Runs the task on a new Timer thread after 20 ms, so init returns without waiting on file
     * listing or uploads.
     */
    private void scheduleUploads() {
        try {
            TimerTask task = new TimerTask() {
                @Override
                public void run() {
                    try {
                        AdLog.debug(logTag, "TimerTask==" + Thread.currentThread().getName());
                        // 查看文件目录
                        List<File> files = CrashReporter.listCrashFiles(context);
                        // Example: with seven crash files, the first five (index 0 to 4) are
                        // queued and the return at index 5 leaves two for a later run.
                        // zipAndUpload is asynchronous, so this loop only queues work. It passes
                        // immediate 0, whereas handleCrash passes 1 for a crash it has just saved.
                        if (files != null && files.size() > 0) {
                            boolean uploadEnable = CrashSwitch.isUploadEnabled(context);
                            if (uploadEnable) {
                                SdkLog.warn(logTag, "cs upload");
                                int index = 0;
                                for (File file : files) {
                                    if (index > 4) {
                                        return;
                                    }
                                    CrashReporter.zipAndUpload(context, file, 0);
                                    index++;
                                }
                            } else {
                                SdkLog.warn(logTag, "cs not need upload");
                            }
                        } else {
                            // Zips are deleted only when no source crash file is left, so an
                            // archive whose source still waits for upload is kept.
                            List<File> zipFiles = CrashReporter.listZipFiles(context);
                            if (zipFiles != null && zipFiles.size() > 0) {
                                for (File zipFile : zipFiles) {
                                    try {
                                        boolean result = zipFile.delete();
                                        SdkLog.debug(logTag, "delete " + zipFile.getName() + " =" + result);
                                    } catch (Exception e) {

                                    }
                                }
                            }
                        }
                    } catch (Throwable e) {

                    }
                }
            };
            Timer timer = new Timer();
            timer.schedule(task, 20);
        } catch (Exception e) {

        }
    }

    public void init(Context context) {
        SdkLog.debug(logTag, "init");
        try {
            // Stored even when null; a later crash or upload then works with a null context.
            this.context = context;
            if (context == null) {
                SdkLog.debug(logTag, "cr context is null not match");
            } else {
                final boolean monitorEnable = CrashSwitch.isMonitorEnabled(context);
                if (monitorEnable) {
                    SdkLog.debug(logTag, "cr monitor exe");
                    Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
                    // Guards against a repeated init: re-installing would make defaultHandler
                    // point at this object, and a crash would then call itself. Instead, the
                    // handler and the upload schedule are left as they are.
                    if (previous == this) {
                        SdkLog.debug(logTag, "cr Default Handler equal this");
                    } else {
                        AdLog.debug(logTag, "set Exception Handler");
                        defaultHandler = previous;
                        Thread.setDefaultUncaughtExceptionHandler(this);
                        scheduleUploads();
                    }
                } else {
                    SdkLog.debug(logTag, "cr not exe");
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        SdkLog.error(logTag, "------uncaughtException---start----", e);
        CrashReporter.handleCrash(context, e);
        // Forwards only when a previous handler exists and is not the current default. This avoids
        // calling back into a handler that may itself have chained to this one.
        if (defaultHandler != null && defaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            SdkLog.warn(logTag, "------uncaughtException---exe----");
            defaultHandler.uncaughtException(t, e);
        }
        SdkLog.warn(logTag, "------uncaughtException---end----");
    }


}
