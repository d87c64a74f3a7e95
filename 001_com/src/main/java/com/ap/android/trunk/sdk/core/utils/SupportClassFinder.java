package com.ap.android.trunk.sdk.core.utils;

/**
 * Finds ActivityCompat in AndroidX or the old support library, whichever the app carries.
 */
public class SupportClassFinder {

    public static Class<?> getActivityCompatClass() {
        Class<?> clazz = RefUtils.getClass("androidx.core.app.ActivityCompat");
        return clazz != null ? clazz : RefUtils.getClass("android.support.v4.app.ActivityCompat");
    }
}
