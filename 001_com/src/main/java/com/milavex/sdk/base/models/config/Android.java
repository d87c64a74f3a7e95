package com.milavex.sdk.base.models.config;

import java.io.Serializable;

/**
 * Android-only settings; apk_expired_time is in seconds.
 */
public class Android implements Serializable {
    private static final long serialVersionUID = 1L;
    public boolean disableUpAppInfo;
    public int disable_up_oaid;
    public boolean enable_permission;
    public Integer apk_expired_time;
    public boolean disable_boot_mark;
    public boolean oaid_api_is_disable;
    public boolean enable_report_crash;

    public static class Builder {
        private final Android value = new Android();

        public Builder disableUpAppInfo(boolean v) { value.disableUpAppInfo = v; return this; }
        public Builder disable_up_oaid(int v) { value.disable_up_oaid = v; return this; }
        public Builder enable_permission(boolean v) { value.enable_permission = v; return this; }
        public Builder apk_expired_time(int v) { value.apk_expired_time = v; return this; }
        public Builder disable_boot_mark(boolean v) { value.disable_boot_mark = v; return this; }
        public Builder oaid_api_is_disable(boolean v) { value.oaid_api_is_disable = v; return this; }
        public Builder enable_report_crash(boolean v) { value.enable_report_crash = v; return this; }
        public Android build() { return value; }
    }
}
