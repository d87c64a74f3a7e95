package com.peldedex.adcode;

import android.content.Context;

/**
 * What SdkBootstrap.init records for the crash reports: the holder, the context and when init ran.
 */
public class SdkRuntime {
    public static AbstractAdHolder adHolder;
    public static Context context;
    public static String initTime;
}
