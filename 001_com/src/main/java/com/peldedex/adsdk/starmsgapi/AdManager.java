package com.peldedex.adsdk.starmsgapi;

import android.content.Context;

/**
 * Returned by AdSdk.getAdManager; ad loads go through the PeldedexAdNative it creates.
 */
public interface AdManager {
    PeldedexAdNative createAdNative(Context context);

    int getSdkVersion();
}
