package com.torbedor.net;

/**
 * Checks of the net layer.
 */
public class NetUtil {
    public static boolean isEmptyNull(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }
}
