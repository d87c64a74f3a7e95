/* Stand-in for the UBiX ad SDK (com.ubix.ssp.open): only what the AnyThink adapters use. Init with an empty app id
   and loads of an empty placement fail; other loads answer on the main thread with one ad priced 100 (fen). */
package com.ubix.ssp.open.manager;

import android.content.Context;
import android.text.TextUtils;

import com.ubix.ssp.open.AdError;
import com.ubix.ssp.open.AdLoadCallbackListener;
import com.ubix.ssp.open.interstitial.UBiXInterstitialManager;
import com.ubix.ssp.open.nativee.UBiXNativeManager;
import com.ubix.ssp.open.nativee.express.UBiXNativeExpressManager;

public class UBiXAdManager {
    private static String appId;

    public static void init(Context context, String appId, AdLoadCallbackListener listener) {
        if (TextUtils.isEmpty(appId)) {
            listener.onError(new AdError(4000, "app id is empty"));
            return;
        }
        UBiXAdManager.appId = appId;
        listener.onSuccess();
    }

    public static boolean isInited() {
        return appId != null;
    }

    public static UBiXInterstitialManager createInterstitialAd() {
        return new UBiXInterstitialManager();
    }

    public static UBiXNativeManager createNativeAd() {
        return new UBiXNativeManager();
    }

    public static UBiXNativeExpressManager createNativeExpressAd() {
        return new UBiXNativeExpressManager();
    }
}
