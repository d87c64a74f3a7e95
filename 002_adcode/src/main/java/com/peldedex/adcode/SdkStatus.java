package com.peldedex.adcode;

/**
 * The SDK's state as the loaders and controllers check it: whether init has run and the SDK's
 * context is there; state is 1 once AdSdkInitializer2 has run. code and fullSdkCount are read by
 * the loaders' callbacks only.
 */
public final class SdkStatus {
    public static int code;
    public static int state;
    public static int fullSdkCount;

    private SdkStatus() {
    }

    public static boolean isInitialized() {
        return AdSdkInitializer2.initialized.get();
    }

    public static boolean isAvailable() {
        return isInitialized() && AdSdkState.appContext != null;
    }
}
