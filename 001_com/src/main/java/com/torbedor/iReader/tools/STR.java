package com.torbedor.iReader.tools;

/**
 * String checks of the utils.
 */
public class STR {
    /** True for null, "" and the text "null". */
    public static boolean isEmptyNull(String str) {
        return str == null || str.length() == 0 || "null".equalsIgnoreCase(str);
    }
}
