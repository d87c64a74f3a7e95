package com.ap.android.trunk.sdk.ad.download;

/**
 * An APK the SDK downloaded and is waiting to see installed.
 */
public class DownloadItem {
    private final String packageName;
    private final String requestId;
    private final String apkPath;
    private final String notificationId;

    public DownloadItem(String packageName, String requestId, String apkPath, String notificationId) {
        this.packageName = packageName;
        this.requestId = requestId;
        this.apkPath = apkPath;
        this.notificationId = notificationId;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getRequestId() {
        return requestId;
    }

    public String getApkPath() {
        return apkPath;
    }

    public String getNotificationId() {
        return notificationId;
    }

    @Override
    public String toString() {
        return "DownloadItem{" + packageName + ", " + requestId + ", " + apkPath + ", " + notificationId + "}";
    }
}
