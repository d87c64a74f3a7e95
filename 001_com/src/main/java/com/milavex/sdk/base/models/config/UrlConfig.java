package com.milavex.sdk.base.models.config;

import java.io.Serializable;

public class UrlConfig implements Serializable {
    private static final long serialVersionUID = 1L;
    public String ads;
    public String log;

    public static class Builder {
        private final UrlConfig value = new UrlConfig();

        public Builder ads(String ads) { value.ads = ads; return this; }
        public Builder log(String log) { value.log = log; return this; }
        public UrlConfig build() { return value; }
    }
}
