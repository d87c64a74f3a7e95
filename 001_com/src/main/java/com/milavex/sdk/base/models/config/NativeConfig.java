package com.milavex.sdk.base.models.config;

import java.io.Serializable;

/**
 * Cache size and load timeout (seconds) of one ad kind; null when the server leaves them out.
 */
public class NativeConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    public Integer cacheTop;
    public Integer ad_load_timeout;

    public static class Builder {
        private final NativeConfig value = new NativeConfig();

        public Builder cacheTop(int cacheTop) { value.cacheTop = cacheTop; return this; }
        public Builder ad_load_timeout(int seconds) { value.ad_load_timeout = seconds; return this; }
        public NativeConfig build() { return value; }
    }
}
