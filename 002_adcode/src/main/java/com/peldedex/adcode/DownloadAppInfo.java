package com.peldedex.adcode;

/**
 * What the download confirmation (DownloadConfirmDialog) tells of an ad's app.
 */
public class DownloadAppInfo {
    public String description;
    public String appSize;
    public String versionName;
    public String appName;
    public String developerName;
    public String iconUrl;
    public String privacyUrl;
    public String permissionsUrl;
    public String functionDescUrl;
}
