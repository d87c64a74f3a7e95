package com.ap.android.trunk.sdk.core.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The ids the SDK tells its server: app and channel ids saved at init, and a device id.
 */
public class DeviceIdentity {
    private static final String PREFS = "ap_device_identity";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static void saveAppId(Context context, String appId) {
        prefs(context).edit().putString("app_id", appId).apply();
    }

    public static void saveChannelId(Context context, String channelId) {
        prefs(context).edit().putString("channel_id", channelId).apply();
    }

    /**
     * A random id made on first use and kept.
     */
    public static synchronized String getUuid(Context context) {
        String uuid = prefs(context).getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            prefs(context).edit().putString("uuid", uuid).apply();
        }
        return uuid;
    }

    /**
     * The Android ID, or the kept random id where the system gives none.
     */
    public static String getDeviceId(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return TextUtils.isEmpty(androidId) ? getUuid(context) : androidId;
    }
}
