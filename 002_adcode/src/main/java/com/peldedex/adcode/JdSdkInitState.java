package com.peldedex.adcode;

/** Whether JdAdAdapter has set the JD SDK (JADYunSdk) up in this process. */
public class JdSdkInitState {
    public static boolean initialized;
}
