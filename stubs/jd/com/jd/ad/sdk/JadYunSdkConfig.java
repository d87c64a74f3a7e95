/* Stand-in for the JD ad SDK's newer generation (com.jd.ad.sdk.JadYunSdkConfig): only the members the project calls. */
package com.jd.ad.sdk;

import com.jd.ad.sdk.bl.initsdk.JADPrivateController;

public class JadYunSdkConfig {
    public String appId;
    public JADPrivateController customController;

    public static class Builder {
        private final JadYunSdkConfig config = new JadYunSdkConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setCustomController(JADPrivateController controller) {
            config.customController = controller;
            return this;
        }

        public JadYunSdkConfig build() {
            return config;
        }
    }
}
