package com.milavex.sdk.base.models.config;

/**
 * The config server's answer: code 200 with a config, or an error message.
 */
public class SdkConfigResponse {
    public int code;
    public String error_message;
    public SdkConfig config;
}
