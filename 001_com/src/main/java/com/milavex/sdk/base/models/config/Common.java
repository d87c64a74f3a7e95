package com.milavex.sdk.base.models.config;

import com.milavex.sdk.base.models.rtb.ExtField;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * Settings shared by every platform; times are in seconds.
 */
public class Common implements Serializable {
    private static final long serialVersionUID = 1L;
    public UrlConfig urlConfig;
    public RvConfig rvConfig;
    public SplashConfig splashConfig;
    public NativeConfig nativeConfig;
    public int configRefresh;
    public boolean is_gdpr_region;
    public int tracking_expiration_time;
    public int tracking_retry_interval;
    public int max_send_log_records;
    public int send_log_interval;
    public boolean disable_up_location;
    public Map<String, ExtField> ext;
    public List<Integer> dc_log_blacklist;

    public static class Builder {
        private final Common value = new Common();

        public Builder urlConfig(UrlConfig v) { value.urlConfig = v; return this; }
        public Builder rvConfig(RvConfig v) { value.rvConfig = v; return this; }
        public Builder splashConfig(SplashConfig v) { value.splashConfig = v; return this; }
        public Builder nativeConfig(NativeConfig v) { value.nativeConfig = v; return this; }
        public Builder configRefresh(int v) { value.configRefresh = v; return this; }
        public Builder is_gdpr_region(boolean v) { value.is_gdpr_region = v; return this; }
        public Builder tracking_expiration_time(int v) { value.tracking_expiration_time = v; return this; }
        public Builder tracking_retry_interval(int v) { value.tracking_retry_interval = v; return this; }
        public Builder max_send_log_records(int v) { value.max_send_log_records = v; return this; }
        public Builder send_log_interval(int v) { value.send_log_interval = v; return this; }
        public Builder disable_up_location(boolean v) { value.disable_up_location = v; return this; }
        public Common build() { return value; }
    }
}
