/*
 * Single-bit flags naming download scenes (bits 0 and 1) and INSTALL_BITS (bit 8, value 256).
 */
package com.peldedex.adsdk.ads.download;

/**
 * 场景枚举
 */
@Deprecated
public interface ApkDownloadScene {
    int SCENES_AD_OR_NATIVE_LANDING_PAGE = 1<<0;
    int SCENES_WEB_LANDING_PAGE = 1<<1;
    int INSTALL_BITS = 1 << 8;
}
