package com.torbedor.iReader.tools;

/**
 * String checks used across the app.
 */
public class StringUtil {
    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean isEmptyNull(String str) {
        return STR.isEmptyNull(str);
    }

    public static boolean isNullOrEmpty(String str) {
        return isEmpty(str);
    }

    /** Empty or only white space. */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /** Names the file lists skip: hidden ones (".x") and the system's own folders. */
    public static boolean isIgnoredName(String name) {
        return isEmpty(name) || name.startsWith(".") || "LOST.DIR".equalsIgnoreCase(name);
    }
}
