package com.peldedex.adcode;

/** Whether JadSdkAdapter has set the newer JD SDK (JadYunSdk) up in this process. */
public class JadInitState {
    public static boolean initialized;
}
