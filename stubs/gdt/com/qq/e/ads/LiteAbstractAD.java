package com.qq.e.ads;

/**
 * Stand-in for the GDT (Tencent) ad SDK's base of its ads: the address of the downloadable app's details.
 * Not the vendor's code.
 */
public abstract class LiteAbstractAD {
    /** Filled by the stand-in ads that offer an app. */
    protected String apkInfoUrl;

    public String getApkInfoUrl() {
        return apkInfoUrl;
    }
}
