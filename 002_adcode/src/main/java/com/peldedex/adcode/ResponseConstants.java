package com.peldedex.adcode;

/**
 * Values the ad response handling keeps: json is the cached JSON array whose items the ad request sends as extra
 * data; legacyKey the key of the older response format.
 */
public class ResponseConstants {
    public static String json;
    public static String legacyKey;
}
