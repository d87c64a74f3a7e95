package com.galtedor.adsdk.comm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import java.io.File;

/**
 * The SDK's folders (files, downloads, cache) and the install of downloaded apps.
 */
public class ApkInstaller {

    /** The SDK's own folder under the app's files ("galtedor"), made when missing. */
    public static File getDirectory(Context context) {
        File dir = new File(context.getFilesDir(), "galtedor");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /** Where the SDK keeps its saved values: the app's external files folder, else its files folder. */
    public static File getStorageDir(Context context) {
        File dir = context.getExternalFilesDir(null);
        return dir != null ? dir : context.getFilesDir();
    }

    /** Where downloaded apps go. */
    public static File getDownloadDir(Context context) {
        File dir = new File(getStorageDir(context), "download");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "galtedor");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    public static File getApkFile(Context context, String fileName) {
        return new File(getDownloadDir(context), fileName);
    }

    /** The file name of a download: the package name when known, else the hash of the url, with ".apk". */
    public static String getFileName(String url, String packageName) {
        return (TextUtils.isEmpty(packageName) ? PackageUtils.hash(url) : packageName) + ".apk";
    }

    /** The package name inside an apk file, null when it cannot be read. */
    public static String getApkPackageName(Context context, String apkPath) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            return info == null ? null : info.packageName;
        } catch (Exception e) {
            return null;
        }
    }

    public static String getApkPackageName(Context context, File apk) {
        return apk == null ? null : getApkPackageName(context, apk.getAbsolutePath());
    }

    public static Intent createInstallIntent(Context context, String packageName, File apk) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = androidx.core.content.FileProvider.getUriForFile(context, context.getPackageName() + ".galtedor.fileprovider", apk);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }

    public static boolean install(Context context, String packageName, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            AdLog.warn("galtedor_install", "install " + packageName + " fail " + e);
            return false;
        }
    }

    /** Opens the system installer for an apk; with checkPackage, only when the file is a readable apk. */
    public static boolean installApk(Context context, File apk, boolean checkPackage) {
        if (apk == null || !apk.exists()) {
            return false;
        }
        String packageName = getApkPackageName(context, apk);
        if (checkPackage && packageName == null) {
            return false;
        }
        return install(context, packageName, createInstallIntent(context, packageName, apk));
    }

    /** Whether a downloaded apk waits to be installed: the file is there and its app is not installed. */
    public static boolean isToInstall(Context context, String packageName, File apk) {
        return apk != null && apk.exists() && !PackageUtils.isInstalled(context, packageName);
    }

    /** Whether the app of a download request is downloaded and waits to be installed. */
    public static boolean isPending(Context context, com.galtedor.adsdk.base.DownloadInfo2 info) {
        if (context == null || info == null) {
            return false;
        }
        File apk = getApkFile(context, getFileName(info.getDownloadLink(), info.getPackageName()));
        return isToInstall(context, info.getPackageName(), apk);
    }

    /** Installs the app of a download at once when its apk is already downloaded and waits; false when there is none. */
    public static boolean startAutoInstall(Context context, String url, String packageName) {
        File apk = getApkFile(context, getFileName(url, packageName));
        return isToInstall(context, packageName, apk) && installApk(context, apk, false);
    }
}
