package com.peldedex.adcode;

import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * The linked CSJ SDK's version as a number, its digits read together (e.g. "5.1.0.0" gives
 * 5100); 0 when it cannot be read.
 */
public class CsjSdkVersion {
    public static final int version = read();

    private static int read() {
        try {
            return Integer.parseInt(TTAdSdk.getAdManager().getSDKVersion().replaceAll("\\D", ""));
        } catch (Throwable e) {
            return 0;
        }
    }
}
