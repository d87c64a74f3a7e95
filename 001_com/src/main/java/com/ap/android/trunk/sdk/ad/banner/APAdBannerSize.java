package com.ap.android.trunk.sdk.ad.banner;

/** The banner sizes (in dp) a banner lays its ads out for. */
public enum APAdBannerSize {
    APAdBannerSize320x50,
    APAdBannerSize468x60,
    APAdBannerSize728x90
}
