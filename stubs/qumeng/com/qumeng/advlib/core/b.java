/* Stand-in for the Qumeng ad SDK and its plugin loader (com.qumeng.advlib, plugin): only the members the project calls. */
package com.qumeng.advlib.core;

/** The bootstrap of the core; holds the core library's version. */
public class b {
    public static String aisdk_lib_version = "stand-in";
}
