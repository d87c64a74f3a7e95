package com.peldedex.adcode;

import android.view.View;

import java.util.List;

/**
 * Hears an own native ad load of NativeAdManager: the loaded ads (each a NativeAdManager.NativeAdData2), why
 * none came, and each ad's show (its view bound on screen, AdBindTask) and click.
 */
public interface NativeAdListener {
    void onNativeAdLoad(List<NativeAdContainer2> ads);

    void onError(int code, String message);

    void onAdShow(NativeAdContainer2 ad);

    void onAdClicked(NativeAdContainer2 ad, View view);
}
