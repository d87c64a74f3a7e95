/*
 * Holds the parameters of one download: link, title, icon, file name, package, notification switch
 * and the DownloadAdData it came from. Instances are made through the nested Builder, whose
 * setters can be called in any order before build passes every value to the constructor. The class
 * is Serializable and so is the DownloadAdData it holds, so the pair can be serialized together.
 */
package com.galtedor.adsdk.base;

import java.io.Serializable;

public class DownloadInfo2 implements Serializable {

    private String downloadLink, title, iconUrl, fileName, pkgName;
    private DownloadAdData adInfo;
    /**
     * The initializer is always replaced, because the constructor assigns showNotify from its
     * argument.
     */
    private boolean showNotify = true;

    /**
     * showNotify comes first, ahead of the five strings. Build depends on this order, and swapping
     * two of the same-typed string arguments would compile but mix up the fields.
     */
    public DownloadInfo2(boolean showNotify, String downloadLink, String title, String iconUrl, String fileName, String pkgName, DownloadAdData adInfo) {
        this.downloadLink = downloadLink;
        this.title = title;
        this.iconUrl = iconUrl;
        this.fileName = fileName;
        this.pkgName = pkgName;
        this.adInfo = adInfo;
        this.showNotify = showNotify;
    }

    public String getDownloadLink() {
        return downloadLink;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public DownloadAdData getAdInfo() {
        return adInfo;
    }


    public String getPackageName() {
        return pkgName;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        // Leaves out adInfo and showNotify.
        return "DownloadInfo{" +
                "mDownloadLink='" + downloadLink + '\'' +
                ", mTitle='" + title + '\'' +
                ", mIconUrl='" + iconUrl + '\'' +
                ", mFileName='" + fileName + '\'' +
                ", mPkgName='" + pkgName + '\'' +
                '}';
    }

    public boolean isShowNotify() {
        return showNotify;
    }

    /**
     * Strings not set stay null in the built object, while showNotify defaults to true unless
     * setShowNotify(false) is called.
     */
    public static class Builder {

        private String fileName, title, iconUrl, downloadLink, pkgName;
        private boolean showNotify = true;
        private DownloadAdData adInfo;


        public Builder setAdInfo(DownloadAdData adInfo) {
            this.adInfo = adInfo;
            return this;
        }


        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setShowNotify(boolean showNotify) {
            this.showNotify = showNotify;
            return this;
        }

        public DownloadInfo2 build() {
            return new DownloadInfo2(showNotify, downloadLink, title, iconUrl, fileName, pkgName, adInfo);
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setIconUrl(String iconUrl) {
            this.iconUrl = iconUrl;
            return this;
        }

        public Builder setDownloadLink(String downloadLink) {
            this.downloadLink = downloadLink;
            return this;
        }

        public Builder setPkgName(String pkgName) {
            this.pkgName = pkgName;
            return this;
        }

    }
}
