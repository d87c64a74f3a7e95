/* Stand-in for the JD ad SDK (com.jd.ad): only the members the project calls. */
package com.jd.ad.sdk.bl.initsdk;

public class JADYunSdkConfig {
    public String appId;
    public JADPrivateController privateController;

    public static class Builder {
        private final JADYunSdkConfig config = new JADYunSdkConfig();

        public Builder setAppId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder setPrivateController(JADPrivateController controller) {
            config.privateController = controller;
            return this;
        }

        public JADYunSdkConfig build() {
            return config;
        }
    }
}
