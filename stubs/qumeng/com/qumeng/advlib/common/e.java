/* Stand-in for the Qumeng ad SDK and its plugin loader (com.qumeng.advlib, plugin): only the members the project calls. */
package com.qumeng.advlib.common;

/** Versions of the SDK shell (b) and of the core it expects (c_3). */
public class e {
    public static String b = "";
    public static String c_3 = "";
}
