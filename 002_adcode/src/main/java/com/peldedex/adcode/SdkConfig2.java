package com.peldedex.adcode;

public class SdkConfig2 {
    public boolean enabled;
    public AdListener3 listener;
    public long cacheSizeBytes = 32 * 1024 * 1024L; // 32 MB
    public int timeoutMillis = 5000;
    public int threadCount = 20;

    public static boolean setEnabled(SdkConfig2 sdkConfig2, boolean enabled) {
        sdkConfig2.enabled = enabled;
        return enabled;
    }
}
