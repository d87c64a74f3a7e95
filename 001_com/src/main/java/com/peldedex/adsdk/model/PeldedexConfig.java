package com.peldedex.adsdk.model;

import com.peldedex.adsdk.controller.CustomController;

import java.util.Map;

/**
 * The app's settings for the SDK's init: its app id and user id, the privacy controller and extra user data.
 */
public class PeldedexConfig {
    private final String appId;
    private final String userId;
    private final int sids;
    private final CustomController customController;
    private final Map<String, Object> extraUserData;
    private final int[] directDownloadNetworkTypes;
    private final boolean limitPersonalAds;

    private PeldedexConfig(Builder builder) {
        this.appId = builder.appId;
        this.userId = builder.userId;
        this.sids = builder.sids;
        this.customController = builder.customController;
        this.extraUserData = builder.extraUserData;
        this.directDownloadNetworkTypes = builder.directDownloadNetworkTypes;
        this.limitPersonalAds = builder.limitPersonalAds;
    }

    public String getAppId() {
        return appId;
    }

    public String getUserId() {
        return userId;
    }

    public int getSids() {
        return sids;
    }

    public CustomController getCustomController() {
        return customController;
    }

    public Map<String, Object> getExtraUserData() {
        return extraUserData;
    }

    /** The network types (wifi, 4g, ...) on which an app download starts without asking. */
    public int[] getDirectDownloadNetworkTypes() {
        return directDownloadNetworkTypes;
    }

    public boolean isLimitPersonalAds() {
        return limitPersonalAds;
    }

    public static class Builder {
        private String appId;
        private String userId;
        private int sids;
        private CustomController customController;
        private Map<String, Object> extraUserData;
        private int[] directDownloadNetworkTypes;
        private boolean limitPersonalAds;

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setSids(int sids) {
            this.sids = sids;
            return this;
        }

        public Builder setCustomController(CustomController customController) {
            this.customController = customController;
            return this;
        }

        public Builder setExtraUserData(Map<String, Object> extraUserData) {
            this.extraUserData = extraUserData;
            return this;
        }

        public Builder setDirectDownloadNetworkTypes(int... types) {
            this.directDownloadNetworkTypes = types;
            return this;
        }

        public Builder setLimitPersonalAds(boolean limitPersonalAds) {
            this.limitPersonalAds = limitPersonalAds;
            return this;
        }

        public PeldedexConfig build() {
            return new PeldedexConfig(this);
        }
    }
}
