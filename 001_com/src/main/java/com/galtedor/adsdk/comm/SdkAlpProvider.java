package com.galtedor.adsdk.comm;

/**
 * The "alp" value the host may hand the SDK to send (encrypted) with ad requests; none until the host sets it.
 */
public class SdkAlpProvider {
    private static final SdkAlpProvider instance = new SdkAlpProvider();
    private volatile String sdkAlp;

    public static SdkAlpProvider getInstance() {
        return instance;
    }

    public String getSdkAlp() {
        return sdkAlp;
    }

    public void setSdkAlp(String sdkAlp) {
        this.sdkAlp = sdkAlp;
    }
}
