package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.os.Build;

public class OsInfo {

    public static String getOsVersion(Context context) {
        return Build.VERSION.RELEASE;
    }
}
