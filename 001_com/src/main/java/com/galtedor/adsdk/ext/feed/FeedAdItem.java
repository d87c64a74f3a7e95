package com.galtedor.adsdk.ext.feed;

import android.content.Context;

/**
 * One feed ad of another network as the host shows it: texts, pictures, the app it advertises (actionType 1 is a
 * download), the prices it was loaded at, and the network's own ad object (feedAd).
 */
public class FeedAdItem {
    private final Context context;
    private String title;
    private String description;
    private String imageUrl;
    private String iconUrl;
    private String buttonText;
    private String appName;
    private String appVersion;
    private String developerName;
    private String permissionUrl;
    private String privacyUrl;
    private String functionDescUrl;
    private String appId;
    private String placementId;
    private String adSource;
    private String requestId;
    private String extraInfo;
    private long appSize;
    private int actionType;
    private int isVideo;
    private int imageType;
    private int imageWidth;
    private int imageHeight;
    private int videoWidth;
    private int videoHeight;
    private com.galtedor.adsdk.ext.model.AdReportInfo reportInfo;
    private com.galtedor.adsdk.ext.model.AdConfig config;
    private org.json.JSONObject extInfo;
    private Object feedAd;
    private String name;
    private String codeId;
    private String posId;
    private int volumeType;
    private int videoDuration;

    public FeedAdItem(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public String getDeveloperName() {
        return developerName;
    }

    public void setDeveloperName(String developerName) {
        this.developerName = developerName;
    }

    public String getPermissionUrl() {
        return permissionUrl;
    }

    public void setPermissionUrl(String permissionUrl) {
        this.permissionUrl = permissionUrl;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public String getFunctionDescUrl() {
        return functionDescUrl;
    }

    public void setFunctionDescUrl(String functionDescUrl) {
        this.functionDescUrl = functionDescUrl;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getAdSource() {
        return adSource;
    }

    public void setAdSource(String adSource) {
        this.adSource = adSource;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public void setExtraInfo(String extraInfo) {
        this.extraInfo = extraInfo;
    }

    public long getAppSize() {
        return appSize;
    }

    public void setAppSize(long appSize) {
        this.appSize = appSize;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public int getIsVideo() {
        return isVideo;
    }

    public void setIsVideo(int isVideo) {
        this.isVideo = isVideo;
    }

    public int getImageType() {
        return imageType;
    }

    public void setImageType(int imageType) {
        this.imageType = imageType;
    }

    public int getImageWidth() {
        return imageWidth;
    }

    public void setImageWidth(int imageWidth) {
        this.imageWidth = imageWidth;
    }

    public int getImageHeight() {
        return imageHeight;
    }

    public void setImageHeight(int imageHeight) {
        this.imageHeight = imageHeight;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public void setVideoWidth(int videoWidth) {
        this.videoWidth = videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }

    public void setVideoHeight(int videoHeight) {
        this.videoHeight = videoHeight;
    }

    public com.galtedor.adsdk.ext.model.AdReportInfo getReportInfo() {
        return reportInfo;
    }

    public void setReportInfo(com.galtedor.adsdk.ext.model.AdReportInfo reportInfo) {
        this.reportInfo = reportInfo;
    }

    public com.galtedor.adsdk.ext.model.AdConfig getConfig() {
        return config;
    }

    public void setConfig(com.galtedor.adsdk.ext.model.AdConfig config) {
        this.config = config;
    }

    public org.json.JSONObject getExtInfo() {
        return extInfo;
    }

    public void setExtInfo(org.json.JSONObject extInfo) {
        this.extInfo = extInfo;
    }

    public Object getFeedAd() {
        return feedAd;
    }

    public void setFeedAd(Object feedAd) {
        this.feedAd = feedAd;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getPosId() {
        return posId;
    }

    public void setPosId(String posId) {
        this.posId = posId;
    }

    public int getVolumeType() {
        return volumeType;
    }

    public void setVolumeType(int volumeType) {
        this.volumeType = volumeType;
    }

    public int getVideoDuration() {
        return videoDuration;
    }

    public void setVideoDuration(int videoDuration) {
        this.videoDuration = videoDuration;
    }
}
