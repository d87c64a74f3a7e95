/*
 * Cleans up after an app install that one of this SDK's downloads brought in. onReceive takes the
 * installed package name from the broadcast, drops repeats of the same package that arrive close
 * together, and picks where the work runs. On API 26 and later the receiver does the work on a
 * background task. Below 26 it hands the work to DownloadService, and falls back to that same task
 * if the service call throws. The task finds the finished download record for the package, tells
 * the ad instance that asked for it, deletes the APK, removes the record and cancels its
 * notification.
 */
package com.ap.android.trunk.sdk.ad.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;

import com.ap.android.trunk.sdk.ad.api.APIBaseAD;
import com.ap.android.trunk.sdk.ad.download.DownloadCompleteDb;
import com.ap.android.trunk.sdk.ad.download.DownloadItem;
import com.ap.android.trunk.sdk.ad.service.DownloadService;
import com.ap.android.trunk.sdk.core.APCore;
import com.ap.android.trunk.sdk.core.utils.LogUtils;
import com.ap.android.trunk.sdk.core.utils.TaskExecutor;

import java.io.File;
import java.util.List;

public class APKInstallReceiver extends BroadcastReceiver {
    private Context context;
    private NotificationManager notificationManager;

        private static final String TAG = "APKInstallReceiver";
    private static final int DUPLICATE_INTERVAL_MS = 2 * 1000;
        /**
         * Static, so the last package and time are shared by every instance of this receiver in
         * the process.
         */
        private static String lastInstalledPackage;
        private static long lastInstallTime;

    public APKInstallReceiver() {
    }

        @Override
    public void onReceive(Context context, Intent intent) {
        // The data URI has the form package:name, so its scheme-specific part is the bare package
        // name.
        String pkg = intent.getData().getSchemeSpecificPart();
            LogUtils.i(TAG, "reveive installed app package: " + pkg);

        this.context = context;
        APCore.setContext(context);
        notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        long now = System.currentTimeMillis();
            // the same package reported again within the interval is a duplicate broadcast
            if (lastInstalledPackage != null && lastInstalledPackage.equals(pkg) && lastInstallTime < now
                    && (now - lastInstallTime <= DUPLICATE_INTERVAL_MS)) {
            LogUtils.i(TAG, "receive same pkg install broadcast in a very short time, treat it as a duplicate " +
                        "broadcast and do not handle it.");
            return;
        } else {
            // Only handled broadcasts move the reference time. With the first at 10000 ms, a
            // repeat at 11500 (gap 1500) is dropped, and one at 12500 (gap 2500) is handled.
            lastInstallTime = now;
            lastInstalledPackage = pkg;
        }

        if (Build.VERSION.SDK_INT >= 26) {
            LogUtils.i(TAG, "current device's os version is larger than or equal to 26, use receiver itself to handle" +
                    " this install brodcast.");
            TaskExecutor.execute(new HandleApkInstalledTask(), new String[]{pkg});
        } else {
            LogUtils.i(TAG, "current device's os version is smaller than 26, use background service to handle this " +
                    "install broadcast.");

            // The service path may throw, so the catch retries the same package on the receiver's
            // own task.
            try {
                DownloadService.handleApkInstalled(context, pkg);
            } catch (Exception e) {
                LogUtils.w(TAG, e.toString());
                LogUtils.i(TAG, "something went wrong when trying to start a service to handle the install complete " +
                        "event, using receiver itself to handle this install broadcast");
                TaskExecutor.execute(new HandleApkInstalledTask(), new String[]{pkg});
            }
        }
        }

    /**
     * A non-static inner class, so it can reach the notificationManager field that onReceive sets
     * before starting the task.
     */
    private class HandleApkInstalledTask extends AsyncTask<String, Void, Void> {
        @Override
        protected Void doInBackground(String... strings) {
            // Without a database instance there is nothing to match, so the task ends with no
            // cleanup.
            if (DownloadCompleteDb.getInstance() == null) {
                return null;
            }
            String packageName = strings[0];

            List<DownloadItem> list = DownloadCompleteDb.getInstance().findByPackageName(packageName);
            if (list != null && list.size() != 0) {
                // 如果多于一个 获取第一个匹配的
                DownloadItem item = list.get(0);
                LogUtils.i(TAG, "match item:" + item);
                APIBaseAD API = APIBaseAD.findByRequestId(item.getRequestId());

                LogUtils.i(TAG, "安装完成，当前获取到的实例：" + API + ", requestID : " + item.getRequestId());
                // If no live ad instance matches the request id, only the callback is skipped and
                // the file, record and notification are still cleaned up.
                if (API != null) {
                    API.onApkInstalled(item.getPackageName(), item.getRequestId());
                }
                File file = new File(item.getApkPath());
                LogUtils.i(TAG, "delete apk file:" + file.getAbsolutePath() + ", result:" + file.delete());

                LogUtils.i(TAG, "remove match item from db.");
                DownloadCompleteDb.getInstance().remove(item);

                LogUtils.i(TAG, "remain downloaditems: " + DownloadCompleteDb.getInstance().getAll());

                // The notification id is stored as a string and must parse as an int to cancel the
                // notification.
                notificationManager.cancel(Integer.parseInt(item.getNotificationId()));
            } else {
                LogUtils.i(TAG, "no match item in download complete db, finish.");
            }
            return null;
        }
    }
}
