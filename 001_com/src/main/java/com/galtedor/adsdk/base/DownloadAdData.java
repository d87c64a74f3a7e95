package com.galtedor.adsdk.base;

import com.galtedor.adsdk.comm.AdLog;

import java.io.Serializable;

public class DownloadAdData implements Serializable {

    public String adId;
    public int identity;
    public int trackingType;
    public String appName;
    public String packageName;
    public String privacyUrl;
    public String permission;
    public String permissionUrl;
    public String publisher;
    public String appVersion;
    public String appInfo;
    public String appInfoUrl;
    public String title;
    public String desc;
    public String downloadUrl;
    /**
     * The constructor always overwrites this default with ad.getLandPageUrl(), which may be null.
     */
    public String landPageUrl = "";
    public String iconUrl;
    public String imageUrl;
    public boolean showDownloadNotify = true;

    public DownloadAdData(BaseAdData ad) {
        identity = ad.getIdentity();
        trackingType = ad.tacking_type;
        appName = ad.getAppName();
        packageName = ad.getPackage();
        AdLog.debug("MhDownload", "packageName= " + packageName);
        privacyUrl = ad.getPrivacyUrl();
        permission = ad.getPermission();
        permissionUrl = ad.getPermissionUrl();
        publisher = ad.getPublisher();
        appVersion = ad.getAppVersion();
        appInfo = ad.getAppInfo();
        appInfoUrl = ad.getAppInfoUrl();
        title = ad.getTitle();
        desc = ad.getDesc();
        downloadUrl = ad.getDownloadUrl();
        landPageUrl = ad.getLandPageUrl();
        iconUrl = ad.getIconUrl();
        showDownloadNotify = ad.isShowDownloadNotify;
        imageUrl = ad.isVideo() ? ad.getVideoCoverUrl() : ad.getImgUrl();
    }

    public void setAdId(String id) {
        this.adId = id;
    }

    public boolean isDirectDownload() {
        // True only when the tracking type copied from the ad is 1.
        return trackingType == 1;
    }

    /**
     * Maps adId to the file name, imageUrl to the icon and appName to the title. A null adId
     * passes through as a null file name.
     */
    public DownloadInfo2 toDownloadInfo() {
        // 组装downloadInfo
        return new DownloadInfo2.Builder()
                .setFileName(adId)
                .setIconUrl(imageUrl)
                .setDownloadLink(downloadUrl)
                .setTitle(appName)
                .setPkgName(packageName)
                .setShowNotify(showDownloadNotify)
                .setAdInfo(this)
                .build();
    }


}
