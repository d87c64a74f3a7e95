/* Stand-in for the Kuaishou ad SDK (com.kwad.sdk.api): only the members the project calls. */
package com.kwad.sdk.api;

public class SdkConfig {
    private String appId;

    public String getAppId() {
        return appId;
    }

    public static class Builder {
        private final SdkConfig config = new SdkConfig();

        public Builder appId(String appId) {
            config.appId = appId;
            return this;
        }

        public Builder showNotification(boolean show) {
            return this;
        }

        public SdkConfig build() {
            return config;
        }
    }
}
