package com.peldedex.adcode;

/**
 * The SDK's settings, read once per process: channel, version, app key and the ad server's host,
 * which the "peldedex.adserver.host" setting names.
 */
public class SdkSettings {
    public static final String channel = AdSdkState.getChannel();
    public static final String version = AdSdkState.sdkVersion;
    public static String host = System.getProperty("peldedex.adserver.host");
    public static final String appKey = AdSdkState.getAppId();
}
