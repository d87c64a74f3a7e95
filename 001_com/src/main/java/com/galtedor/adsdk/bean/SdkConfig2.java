/*
 * Holds a switch-style configuration: on/off ints for each ad type and feature, package lists,
 * label and extra lists, and two server URLs. Each boolean getter compares its int with a fixed
 * value. Most test for 1, isPermissionRequired accepts 0 or 3, and isReserved always answers
 * false. Lists are stored and returned as the same objects the constructor received, so changes
 * made by the caller after construction show through.
 */
package com.galtedor.adsdk.bean;

import com.galtedor.adsdk.GaltedorSDK;
import com.galtedor.adsdk.comm.AdLog;

import java.util.List;

public class SdkConfig2 {
    public static final String LOG_TAG = GaltedorSDK.TAG +"mhgcfg";

    private List<String> labelList;
    private List<String> listedPackages;
    private String serverUrl;
    private String backupUrl;
    private List<String> allowedPackages;
    private List<String> extraList;

    // Switches are enabled when set to 1
    private int splashEnabled;
    private int interstitialEnabled;
    private int bannerEnabled;
    private int rewardEnabled;
    private int logEnabled;
    private int videoEnabled;
    private int reserved;
    private int clipEnabled;
    private int trackEnabled;
    private int downloadEnabled;
    private int nativeEnabled;
    private int permissionRequired;

    /**
     * The parameters are not in field order. splash comes first, then log, video, reward and
     * reserved, and interstitial and banner come last after the lists. Since most are ints,
     * swapping two would compile silently.
     */
    public SdkConfig2(int splashEnabled, int logEnabled,
                      int videoEnabled,
                      int rewardEnabled,
                      int reserved,

                      int clipEnabled,
                      int trackEnabled,
                      int downloadEnabled,
                      int nativeEnabled,

                      int permissionRequired,

                      List<String> labelList,
                      List<String> listedPackages,
                      String serverUrl,
                      String backupUrl,
                      List<String> allowedPackages,
                      List<String> extraList,
                      int interstitialEnabled,
                      int bannerEnabled
    ) {
        this.splashEnabled = splashEnabled;
        this.rewardEnabled = rewardEnabled;
        this.logEnabled = logEnabled;
        this.videoEnabled = videoEnabled;
        this.reserved = reserved;
        this.clipEnabled = clipEnabled;
        this.trackEnabled = trackEnabled;
        this.downloadEnabled = downloadEnabled;
        this.nativeEnabled = nativeEnabled;
        this.permissionRequired = permissionRequired;
        this.labelList = labelList;
        this.listedPackages = listedPackages;
        this.serverUrl = serverUrl;
        this.backupUrl = backupUrl;
        this.allowedPackages = allowedPackages;
        this.extraList = extraList;
        this.interstitialEnabled = interstitialEnabled;
        this.bannerEnabled = bannerEnabled;
    }

    public List<String> getAllowedPackages() {
        return allowedPackages;
    }

    /**
     * A null or empty list, or any exception, gives false. Otherwise the result is plain
     * List.contains.
     */
    public boolean isPackageListed(String pkg) {
        try {
            if (listedPackages == null || listedPackages.isEmpty()) {
                return false;
            }
            return listedPackages.contains(pkg);
        } catch (Exception e) {
        }
        return false;
    }

    public List<String> getLabelList() {
        return labelList;
    }

    public String getServerUrl() {
        return  serverUrl;
    }

    public String getBackupUrl() {
        return backupUrl;
    }

    public boolean isSplashEnabled(){
        return splashEnabled == 1;
    }

    public boolean isBannerEnabled() {
        return bannerEnabled == 1;
    }

    public boolean isInterstitialEnabled() {
        return interstitialEnabled == 1;
    }

    public boolean isPermissionRequired(){
        AdLog.debug(LOG_TAG, "ext_sdk_init_permissions:"+permissionRequired);
        // Only 0 and 3 count as required. For example, 1 or 2 gives false. The raw value is logged
        // on each call.
        return permissionRequired == 0 || permissionRequired == 3;
    }

    public boolean isVideoEnabled() {
        return videoEnabled == 1;
    }
    public boolean isNativeEnabled() {
        return nativeEnabled == 1;
    }

    public boolean isRewardEnabled() {
        return rewardEnabled == 1;
    }

    public boolean isLogEnabled() {
        return  logEnabled == 1;
    }

    public boolean isDownloadEnabled() {
        return downloadEnabled == 1;
    }

    public boolean isReserved() {
        // Returns false whatever value the reserved field holds.
        return false;
    }

    public boolean isClipEnabled() {
        return clipEnabled == 1;
    }
    public boolean isTrackEnabled() {
        return trackEnabled == 1;
    }
}
