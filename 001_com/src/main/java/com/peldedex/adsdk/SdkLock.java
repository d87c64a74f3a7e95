package com.peldedex.adsdk;

/**
 * Lock of AdSdk.start, so a start and the end of an init do not cross.
 */
public final class SdkLock {
    private SdkLock() {
    }
}
