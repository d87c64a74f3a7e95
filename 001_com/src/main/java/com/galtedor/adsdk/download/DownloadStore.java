package com.galtedor.adsdk.download;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.galtedor.adsdk.InstallAppDialogActivity;
import com.galtedor.adsdk.comm.AdLog;
import com.galtedor.adsdk.comm.ApkInstaller;
import com.galtedor.adsdk.comm.PackageUtils;

import java.io.File;
import java.util.Map;

/**
 * Remembers the apps the SDK downloaded (file name by url) and reminds to install one that is downloaded but not
 * installed: when the app comes to the foreground, at most MAX_REMINDS times per download.
 */
public class DownloadStore {
    private static final String PREFS = "galtedor_download_store";
    private static final String FILE = "file:";
    private static final String COUNT = "count:";
    static final int MAX_REMINDS = 3;
    private static final DownloadStore instance = new DownloadStore();
    private SharedPreferences prefs;
    private Context context;
    private volatile boolean pending;

    public static DownloadStore getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (prefs == null && context != null) {
            this.context = context.getApplicationContext();
            prefs = this.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    public void saveFileName(String url, String fileName) {
        if (prefs != null) {
            prefs.edit().putString(FILE + url, fileName).apply();
        }
    }

    /** Keeps how often the download of url was reminded (count) when its task leaves the registry. */
    public void saveTask(String taskUrl, String url, int count) {
        if (prefs != null) {
            prefs.edit().putInt(COUNT + url, count).apply();
        }
    }

    /** Whether a reminder waits for the next screen. */
    public boolean isPending() {
        return pending;
    }

    /** The app went to the background: remind again when it comes back. */
    public void onBackground() {
        pending = true;
    }

    /** A screen was resumed while the reminders are off: nothing is shown, the next start reminds. */
    public void onResume() {
        pending = true;
    }

    /** The url of a downloaded, not installed app still to be reminded of, or null. */
    String findUninstalled() {
        if (prefs == null) {
            return null;
        }
        for (Map.Entry<String, ?> e : prefs.getAll().entrySet()) {
            if (!e.getKey().startsWith(FILE)) {
                continue;
            }
            String url = e.getKey().substring(FILE.length());
            File apk = ApkInstaller.getApkFile(context, String.valueOf(e.getValue()));
            if (!apk.exists() || prefs.getInt(COUNT + url, 0) >= MAX_REMINDS) {
                continue;
            }
            String pkg = ApkInstaller.getApkPackageName(context, apk.getAbsolutePath());
            if (pkg != null && !PackageUtils.isInstalled(context, pkg)) {
                return url;
            }
        }
        return null;
    }

    /**
     * With reminders on, looks for an app to remind of; showNow starts the install dialog over the current screen.
     */
    public void refresh(boolean enabled, boolean showNow) {
        if (!enabled || prefs == null) {
            return;
        }
        String url = findUninstalled();
        pending = false;
        if (url == null || !showNow) {
            return;
        }
        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
        if (activity == null || ActivityTracker.getInstance().isDialogActivity(activity)) {
            pending = true;
            return;
        }
        File apk = ApkInstaller.getApkFile(context, prefs.getString(FILE + url, ""));
        String pkg = ApkInstaller.getApkPackageName(context, apk.getAbsolutePath());
        prefs.edit().putInt(COUNT + url, prefs.getInt(COUNT + url, 0) + 1).apply();
        AdLog.info("MhDownload", "remind install " + pkg);
        activity.startActivity(InstallAppDialogActivity.createIntent(activity, NotifyHelper.getNotifyId(url), null,
                PackageUtils.getAppName(context), pkg, apk.getAbsolutePath()));
    }
}
