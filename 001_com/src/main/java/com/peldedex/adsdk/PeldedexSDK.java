package com.peldedex.adsdk;

/**
 * Version of the SDK's public API, which ships with the plugin of the same version.
 */
public final class PeldedexSDK {
    public static final int SDK_VERSION = 20121;

    private PeldedexSDK() {
    }

    public static int getSdkVersion() {
        return SDK_VERSION;
    }
}
