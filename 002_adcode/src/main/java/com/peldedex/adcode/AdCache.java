/*
 * Process-wide static slots with no methods of their own, holding the app's identity and settings,
 * an eCPM range and device values; every reader sees the one shared copy, whatever code writes it.
 */
package com.peldedex.adcode;

public class AdCache {

    public static String token;
    public static String userId;
    public static String channel;
    public static String appId;
    public static String appName;
    public static boolean debug;
    public static String userAgent;

    /**
     * Lower and upper eCPM bounds, both 0.0 until something assigns them.
     */
    public static double minEcpm;
    public static double maxEcpm;

    // Device values the app's CustomController handed over, kept after the first read.
    public static String androidId;
    public static String ip;
    public static String oaid;
    public static String macAddress;
    public static String imei;
    public static String hashedId;
    public static double latitude;
    public static double longitude;

}
