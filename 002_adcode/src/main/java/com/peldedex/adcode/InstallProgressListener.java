/*
 * Turns download and install events into a status code and button text for a weakly held state
 * listener. Each callback fetches the listener first and does nothing when it is unset or already
 * collected, so statusText only changes while someone is listening. onInstalled checks whether the
 * downloaded archive's package is present on the device before choosing its code.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.liulishuo.okdownload.DownloadTask;

import java.io.File;
import java.lang.ref.WeakReference;

public class InstallProgressListener implements DownloadStatusListener {

    // 使用弱引用避免内存泄漏
    public WeakReference<DownloadStateListener> listener;
    /**
     * Holds the last text sent to the listener; it is left unchanged when no listener is present.
     */
    public String statusText;

    public InstallProgressListener() {

    }

    public void onStart() {
        DownloadStateListener listenerNow = getListener();
        if (listenerNow != null) {
            statusText = ButtonTexts.getDefaultText();
            listenerNow.onStateChanged(0, statusText);
        }
    }

    @Override
    public void onInstalled(DownloadTask task) {
        DownloadStateListener listenerNow = getListener();
        if (listenerNow != null) {
            statusText = ButtonTexts.getInstallText();
            // installed stays false unless every step succeeds: app context and file present, file
            // is a regular file, archive parses, and the package manager finds that package.
            boolean installed = false;
            Context context = AdSdkState.appContext;
            File file = task.getFile();
            if (context != null && file != null) {
                try {
                    if (file.exists() && file.isFile()) {
                        String path = file.getPath();
                        String packageName;
                        try {
                            PackageInfo archiveInfo = context.getPackageManager().getPackageArchiveInfo(path, 1);
                            if (archiveInfo != null) {
                                packageName = archiveInfo.packageName;
                            } else {
                                packageName = null;
                            }
                        } catch (Exception e) {
                            packageName = null;
                        }
                        // A lookup failure here, including the case where the package is not
                        // installed, is caught below and leaves installed false.
                        if (context.getPackageManager().getPackageInfo(packageName, 0) != null) {
                            installed = true;
                        }
                    }
                } catch (Exception e) {
                    // 检查失败时按未安装处理
                }
            }
            // Sends code 1 when the package was found and 8 otherwise, both with the install text.
            listenerNow.onStateChanged(installed ? 1 : 8, statusText);
        }
    }

    @Override
    public void onDownloadStarted(DownloadTask task) {
        DownloadStateListener listenerNow = getListener();
        if (listenerNow != null) {
            statusText = ButtonTexts.getPausedText();
            listenerNow.onStateChanged(32, statusText);
        }
    }

    @Override
    public void onDownloadUpdated(DownloadTask task, long downloadedLength, int progress) {
        DownloadStateListener listenerNow = getListener();
        if (listenerNow != null) {
            // Example: progress 45 appends "45%" to the progress text and sends code 4;
            // onProgressPercent builds the same text from a bare percentage without a task.
            statusText = ButtonTexts.getProgressText() + progress + "%";
            listenerNow.onStateChanged(4, statusText);
        }
    }

    public void onProgressPercent(int percent) {
        DownloadStateListener listenerNow = getListener();
        if (listenerNow != null) {
            statusText = ButtonTexts.getProgressText() + percent + "%";
            listenerNow.onStateChanged(4, statusText);
        }
    }

    /**
     * Returns null when no reference was set or its target has been collected.
     */
    public final DownloadStateListener getListener() {
        return listener != null ? listener.get() : null;
    }
}
