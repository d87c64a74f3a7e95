package com.peldedex.adsdk;

/**
 * Build of the SDK's public API (the plugin has its own version, Starmsgadfy.getPluginVer). The plugin reads the
 * app's settings only from the builds that offer them: the second download confirmation from 29107, the direct
 * download networks from 29145, limited personal ads from 29267; this API offers all three.
 */
public final class PeldedexSDK {
    public static final int SDK_VERSION = 29267;

    private PeldedexSDK() {
    }

    public static int getSdkVersion() {
        return SDK_VERSION;
    }
}
