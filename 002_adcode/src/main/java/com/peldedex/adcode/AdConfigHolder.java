package com.peldedex.adcode;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The preferences the placement configs and their values are stored in.
 */
public class AdConfigHolder {
    public static final AdConfigHolder INSTANCE = new AdConfigHolder();

    public SharedPreferences getConfig() {
        return AdSdkState.getContext().getSharedPreferences("_peldedex_sdk_ad_cfg", Context.MODE_PRIVATE);
    }
}
