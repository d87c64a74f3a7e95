/* Stand-in for the Baidu ad SDK (com.baidu.mobads.sdk.api): only the members the project calls. */
package com.baidu.mobads.sdk.api;

import java.util.HashMap;
import java.util.Map;

/** The extras, download confirm policy and size an ad request is made with. */
public class RequestParameters {
    public final Map<String, String> extras;
    public final int downloadAppConfirmPolicy;
    public final int width;
    public final int height;

    private RequestParameters(Builder builder) {
        extras = builder.extras;
        downloadAppConfirmPolicy = builder.policy;
        width = builder.width;
        height = builder.height;
    }

    public static class Builder {
        private final Map<String, String> extras = new HashMap<>();
        private int policy;
        private int width;
        private int height;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public Builder addExtra(String key, String value) {
            extras.put(key, value);
            return this;
        }

        public Builder downloadAppConfirmPolicy(int policy) {
            this.policy = policy;
            return this;
        }

        public RequestParameters build() {
            return new RequestParameters(this);
        }
    }
}
