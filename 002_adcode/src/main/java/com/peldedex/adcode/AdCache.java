package com.peldedex.adcode;

public class AdCache {

    public static String token;
    public static String userId;
    public static String channel;
    public static String appId;
    public static String appName;
    public static boolean debug;
    public static String userAgent;

    public static double minEcpm;
    public static double maxEcpm;

}
