/*
 * Finds a downloaded APK's uri and hands it to the system installer through a view intent.
 * getApkUri and installApkFile turn a download id or a file into a uri, using PeldedexFileProvider
 * on API 24 and up. installApk then starts the install screen, and each method returns false or
 * null instead of throwing.
 */
package com.peldedex.adcode;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.peldedex.adsdk.content.PeldedexFileProvider;

import java.io.File;

public class ApkInstaller extends AdConstantsHolder {
    /**
     * On API 24+, a path whose file no longer exists gives null; otherwise the provider uri
     * replaces the raw one. A null download uri reaches uri.getPath() below and throws, and the
     * catch then makes the result null.
     */
    public static Uri getApkUri(Context context, long downloadId) {
        Uri uri;
        try {
            uri = AdUtils.getDownloadUri( context, downloadId);
            if (uri != null && uri.getPath() != null && Build.VERSION.SDK_INT >= 24 && uri.getPath() != null) {
                File file = new File(uri.getPath());
                if (!file.exists()) {
                    return null;
                }
                uri = PeldedexFileProvider.getUriForFile( context, context.getPackageName() + ".PeldedexFileProvider", file);
            }
            uri.getPath();
        } catch (Exception e) {
            uri = null;
        }
        return uri;
    }

    /**
     * True means the intent was passed to startActivity without an exception, not that
     * installation finished. Null inputs or a launch exception return false.
     */
    public static boolean installApk(Context context, Uri uri) {
        try {
            boolean started;
            if (context == null || uri == null) {
                started = false;
            } else {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setDataAndType(uri, "application/vnd.android.package-archive");
                // This extra flag is added only on API 24+, where the uri comes from the file
                // provider.
                if (Build.VERSION.SDK_INT >= 24) {
                    intent.addFlags(1);
                }
                intent.addFlags(268435456);
                intent.addFlags(67108864);
                context.startActivity(intent);
                started = true;
            }
            return started;
        } catch (Exception e) {
            return false;
        }
    }

    /** Installs a downloaded apk file, shared through the SDK's file provider (DownloadManager). */
    public static boolean installApkFile(Context context, File file) {
        // Any exception while building the uri returns false without attempting the install.
        try {
            Uri uri = Build.VERSION.SDK_INT >= 24
                    ? PeldedexFileProvider.getUriForFile(context, context.getPackageName() + ".PeldedexFileProvider", file)
                    : Uri.fromFile(file);
            return installApk(context, uri);
        } catch (Exception e) {
            return false;
        }
    }
}
