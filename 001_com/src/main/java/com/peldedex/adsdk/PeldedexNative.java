package com.peldedex.adsdk;

/**
 * Settings the app may give before the SDK's init: an app id used while the config has none, and whether downloads
 * ask a second confirmation.
 */
public class PeldedexNative {
    public static String sTempAppId;
    public static boolean sSecondaryConfirm;
}
