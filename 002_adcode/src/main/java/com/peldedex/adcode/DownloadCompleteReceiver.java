/*
 * Listens for a finished system download and hands the result to a callback. Only the broadcast
 * whose download id matches the one given at construction is handled. When the downloaded file's
 * own package name can be read, it replaces the stored one. On Android N and later the file URI is
 * turned into a content URI from the app's file provider before onAdRedirect receives the package
 * name and URI. Every exception is swallowed, so a failure just means no callback.
 */
package com.peldedex.adcode;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.peldedex.adsdk.content.PeldedexFileProvider;

import java.io.File;

/**
 * 下载完成事件监听
 *
 */
@Deprecated
public class DownloadCompleteReceiver extends BroadcastReceiver {
    public String packageName;

    public boolean installStarted = false;
    public long downloadId;
    public AdConfigEntry callback;

    public DownloadCompleteReceiver(long downloadId, String packageName, AdConfigEntry callback) {
        this.packageName = packageName;
        this.downloadId = downloadId;
        this.callback = callback;
    }

    @Override
    public void onReceive(Context ctx, Intent intent) {
        if (intent == null) return;

        try {
            String action = intent.getAction();
            if (action == null || ctx == null) {
                return;
            }
            if (DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)) {
                Context appContext = ctx.getApplicationContext();
                // A missing extra gives -1, so a broadcast without an id is ignored unless
                // downloadId is also -1.
                long completedId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                if (this.downloadId == completedId) {
                    Uri u = AdUtils.getDownloadedUri(appContext, completedId);
                    // Read the package name from the downloaded APK
                    if (u != null && u.getPath() != null) {
                        String filePath = u.getPath();
                        String packageName = null;

                        try {
                            PackageManager pm = appContext.getPackageManager();
                            PackageInfo info = pm.getPackageArchiveInfo(filePath, PackageManager.GET_ACTIVITIES);

                            if (info != null) {
                                packageName = info.packageName;
                            }
                        } catch (Exception ignore) {
                        }
                        // The stored name is replaced when the archive yielded a non-empty name,
                        // or when none was stored; so a null stored name may stay null.
                        if (this.packageName == null || !TextUtils.isEmpty(packageName)) {
                            this.packageName = packageName;
                        }
                    }
                    if (null != this.callback) {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && u != null && u.getPath() != null) {
                            File file = new File(u.getPath());
                            String authority = ctx.getPackageName() + ".PeldedexFileProvider";
                            u = PeldedexFileProvider.getUriForFile(ctx, authority, file);
                        }
                        if (null != u) {

                            this.callback.onAdRedirect(this.packageName, u);
                        }
                    }
                }
            }
        } catch (Throwable ignore) {
        }
    }
}
