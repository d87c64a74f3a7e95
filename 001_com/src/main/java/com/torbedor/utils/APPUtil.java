package com.torbedor.utils;

/**
 * The build's identity for the utils library: UtilsInit sets it at start.
 */
public class APPUtil {
    public static String APPLICATION_ID = "";
    public static int VERSION_CODE;
    public static String VERSION_NAME = "";
    public static boolean IS_DEBUG;
    public static String CUSTOMER_ID = "";
    public static String INNER_VERSION_CODE = "";
    public static boolean IS_DG_CONFIG;
}
