package com.galtedor.adsdk.comm;

/**
 * Log of the ad views, downloads and adapters: the same log and switch as SdkLog, under the name they use.
 */
public class AdLog extends SdkLog {
}
